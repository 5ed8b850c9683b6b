/*
 * Creates image files for camera capture and for saved results, and registers finished images with
 * the MediaStore. captureImage launches the system camera to write into a time-stamped DCIM file
 * and returns that file's URI. getMediaStoreUri and copyFileToMediaStore pass files to
 * addToMediaStore, which reuses an existing row for the path or inserts a new one built from EXIF
 * data, then writes the URI and coordinates back into the StickerData it was given. All callers
 * share static state: the Pictures path read at class load, the name formatter, the cached camera
 * check and the result-file counter.
 */
package com.norvenia.stickers.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.norvenia.stickers.R;
import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.Size;
import com.norvenia.stickers.models.StickerData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CameraStorage {

    private static final String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    /**
     * Shared by every generateFileName call, so names made within the same second get a numeric
     * suffix instead of colliding.
     */
    private static DateNameFormatter dateFormatter = new DateNameFormatter("'IMG'_yyyyMMdd_HHmmss");
    /**
     * Null until the first check succeeds, then cached for the process.
     */
    private static Boolean cameraAvailable;
    /**
     * A counter whose parity picks between the two result file names.
     */
    private static int captureCount = 0;

    public static Uri captureImage(Activity context, Fragment fragment, int request) {
        Uri uri = null;
        if (!AppUtils.isExternalStorageAvailable()) {
            AppUtils.showThrottledToast(context, R.string.error_saving, Toast.LENGTH_LONG);
        } else {
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), generateFileName());
                Uri fileUri = Uri.fromFile(file);
                Uri eff = AppUtils.isAtLeastApi24() ? AppUtils.getFileUri(context, file) : fileUri;

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, eff);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, request);
                } else {
                    context.startActivityForResult(intent, request);
                }
                // Set only after the launch succeeded. Null is returned when storage is
                // unavailable or the launch throws, each time with a throttled error toast.
                uri = fileUri;
            } catch (Throwable e) {
                e.printStackTrace();
                AppUtils.showThrottledToast(context, R.string.error_saving, Toast.LENGTH_LONG);
            }
        }
        return uri;
    }

    public static Uri addToMediaStore(ContentResolver resolver, File file, long version, ExifInfo exif, StickerData data) {
        // look up an existing MediaStore entry for the file
        Uri uri = null;
        double latitude = 0;
        double longitude = 0;
        try {
            // Matches the row whose DATA column equals the absolute path, so a file that is
            // already indexed is not inserted twice.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
                        // Coordinates are taken from the row only when both are non-null;
                        // otherwise they stay 0.
                        if (!cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)) && !cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE))) {
                            latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                            longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // insert new entry
        if (uri == null) {
            // Reached only when no row matched; exif is dereferenced here and must not be null.
            int orientation = exif.rotation;

            ContentValues values = new ContentValues(6);
            // A version of 0 means unknown, so the current time is used as the date taken.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, version == 0 ? System.currentTimeMillis() : version);
            values.put(ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(ImageColumns.DATA, file.getAbsolutePath());
            values.put(ImageColumns.ORIENTATION, orientation);
            String fileName = file.getName();
            values.put(ImageColumns.TITLE, fileName);
            values.put(ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            putImageSize(values, data);
            // EXIF coordinates are written only when exactly two values are present, and they
            // replace the zeros that are reported back below.
            if (exif.latLong != null && exif.latLong.length == 2) {
                values.put(MediaStore.Images.ImageColumns.LATITUDE, exif.latLong[0]);
                values.put(MediaStore.Images.ImageColumns.LONGITUDE, exif.latLong[1]);
                latitude = exif.latLong[0];
                longitude = exif.latLong[1];
            }
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable throwable) {
                Log.e("CameraStorage", "Failed to write MediaStore" + throwable);
            }
        }
        // Runs on every path, so after a failed insert the data receives a null URI and zero
        // coordinates. Latitude goes to setAngle and longitude to setRatio.
        data.setSecondaryUri(uri);
        data.setAngle(latitude);
        data.setRatio(longitude);
        return uri;
    }

    public static Uri getMediaStoreUri(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return null;
        }
        String from = uri.getPath();
        StickerData data = new StickerData();
        data.setText(from);
        ExifInfo exif = new ExifInfo(from);
        return addToMediaStore(context.getContentResolver(), new File(from), data.getVersion(), exif, data);
    }

    public static Uri copyFileToMediaStore(Context context, String fileName, String inPath) throws FileNotFoundException {
        // fileName names a subfolder of Pictures, not the image itself; the image gets a generated
        // time-stamped name inside that folder.
        File file = getPictureFile(fileName);
        String path = file.toString();
        // A missing inPath throws FileNotFoundException here; copy errors surface unchecked from
        // copyStreamToFile.
        AppUtils.copyStreamToFile(new FileInputStream(inPath), file);
        StickerData data = new StickerData();
        data.setText(path);
        ExifInfo exif = new ExifInfo(path);
        return addToMediaStore(context.getContentResolver(), file, data.getVersion(), exif, data);
    }

    public static File createResultFile(Context context) {
        // Alternates by call count: the first call gives result.jpg, the second result_.jpg, the
        // third result.jpg again, so consecutive results never share a file.
        return AppUtils.getFilesDirFile(context, captureCount++ % 2 == 0 ? "result.jpg" : "result_.jpg");
    }

    public static File createFileInDir(File dir) {
        dir.mkdirs();
        return new File(dir, generateFileName());
    }

    public static File getPictureFile(String fileName) {
        return createFileInDir(new File(resolvePicturePath(fileName)));
    }

    public static String generateFileName() {
        // Adds .jpg to a name from the shared formatter, which appends _1, _2 and so on for
        // further calls within the same second.
        return dateFormatter.formatName(System.currentTimeMillis()) + ".jpg";
    }

    @TargetApi(16)
    private static void putImageSize(ContentValues values, final StickerData data) {
        // WIDTH and HEIGHT are written only from API 16, and only when the size of the file at
        // data.getText() can be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data != null) {
            Size size = ImageSizes.getFileImageSize(data.getText());
            if (size != null) {
                values.put(ImageColumns.WIDTH, size.width);
                values.put(ImageColumns.HEIGHT, size.height);
            }
        }
    }

    public static void deleteInBackground(File... files) {
        if (files == null || files.length == 0) return;
        // Each call starts its own thread; null or empty input returns without starting one.
        new Thread(new DeleteFilesTask(files)).start();
    }

    /**
     * Returns the available bytes in the pictures directory, or a negative status code.
     */
    public static long getFreeExternalSpace() {
        // -1 covers both unmounted storage and a Pictures directory that is missing or not
        // writable.
        long result = -1;
        String status = Environment.getExternalStorageState();
        Log.d("CameraStorage", "External storage state=" + status);
        // -2 while the storage is still being checked, so callers can tell a temporary state from
        // an unmounted one.
        if (Environment.MEDIA_CHECKING.equals(status)) {
            return -2;
        } else if (Environment.MEDIA_MOUNTED.equals(status)) {
            String picturesDir = CameraStorage.picturesDir;
            File dir = new File(picturesDir);
            dir.mkdirs();
            if (dir.isDirectory() && dir.canWrite()) {
                try {
                    StatFs stat = new StatFs(picturesDir);
                    // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of
                    // 4096 bytes is 4,096,000,000, beyond the int range.
                    result = stat.getAvailableBlocks() * (long) stat.getBlockSize();
                } catch (Exception e) {
                    Log.i("CameraStorage", "Fail to access external storage", e);
                    // -3 marks a failure inside StatFs itself.
                    result = -3;
                }
            }
        } else {
            return -1;
        }
        return result;
    }

    private static String resolvePicturePath(String fileName) {
        return picturesDir + File.separator + fileName;
    }

    public static void deleteFiles(File... files) {
        if (files == null || files.length == 0) return;
        for (File file : files) {
            try {
                // A try per file, so one failure, including a null element, does not stop the
                // rest; the result of delete is not checked.
                file.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isCameraAvailable(Context context) {
        if (cameraAvailable == null) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Checks only whether some activity handles ACTION_IMAGE_CAPTURE.
                cameraAvailable = (intent.resolveActivity(context.getPackageManager()) != null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return cameraAvailable;
    }

}
