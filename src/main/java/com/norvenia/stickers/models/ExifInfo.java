/*
 * Reads an image file's EXIF block to get the clockwise rotation in degrees and, when present, the
 * GPS position plus nine raw GPS tag strings.
 */
package com.norvenia.stickers.models;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifInfo {
    public int rotation;
    public float[] latLong;
    /**
     * Holds the GPS tag strings in a fixed order: latitude, its ref, longitude, its ref, altitude,
     * its ref, date stamp, time stamp and processing method. Entries for absent tags are null.
     */
    String[] gpsTags;

    public ExifInfo() {
    }

    public ExifInfo(String path) {
        load(path);
    }

    public void load(String path) {
        // Only rotation is reset here. latLong and gpsTags keep an earlier load's values when the
        // new file has no GPS data or cannot be read.
        rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);

            // rotation
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                // Any orientation other than these three, including mirrored ones, leaves rotation
                // at 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            // gps
            float[] latlong = new float[2];
            if (exif.getLatLong(latlong)) {
                latLong = latlong;
                gpsTags = new String[9];
                gpsTags[0] = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                gpsTags[1] = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                gpsTags[2] = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                gpsTags[3] = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                gpsTags[4] = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                gpsTags[5] = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                gpsTags[6] = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                gpsTags[7] = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                gpsTags[8] = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            }

        } catch (IOException e) {
            // An unreadable file is only logged, so rotation stays 0.
            e.printStackTrace();
        }
    }
}
