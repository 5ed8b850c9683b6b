/*
 * Acts as the ContentProvider for the media authority that ChooseScreenTest registers: add stores
 * a row and wires its Uri to read the photo file through the shadow content resolver, insert files
 * new photos under Camera, and query filters the rows by item id, bucket or path and fills in the
 * columns asked for. The rows are static and shared by every instance, so callers clear them
 * before each test.
 */
package com.norvenia.stickers_collage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore for the tests: image rows (id, bucket, file) that queries list in the
 * columns asked for, inserts add rows, and each row's file is what opening its Uri reads.
 */
public class FakeMediaStore extends ContentProvider {
    public static final List<Object[]> rows = new ArrayList<>(); // {id, bucket, path}

    public static Uri add(String bucket, final File file) {
        // The id is the list size after the add, so after clearing the first photo gets id 1 and
        // the Uri ending in images/media/1.
        long id = rows.size() + 1;
        rows.add(new Object[]{id, bucket, file.getAbsolutePath()});
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // Opening the Uri streams the file; if the file is gone, the supplier throws an
        // IllegalStateException wrapping the FileNotFoundException.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A null projection falls back to the id and path columns.
        if (projection == null) {
            projection = new String[]{"_id", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // COUNT(*) with a bucket column lists the albums, without one it counts all photos.
        boolean count = String.join(",", projection).contains("COUNT");
        boolean albums = count && String.join(",", projection).contains("bucket_display_name");
        List<Object> seenBuckets = new ArrayList<>();
        for (Object[] row : rows) {
            // Because && binds tighter than ||, each line is its own reason to skip a row: a
            // single-item Uri (more than three path segments, as in external/images/media/3) whose
            // id differs, a bucket filter naming another bucket, a path filter naming another
            // file, or a count query that already has its row.
            if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(row[0].toString())
                    || selection != null && selection.contains("bucket_display_name = ?") && !row[1].equals(args[0])
                    || selection != null && selection.startsWith("_data=?") && !row[2].equals(args[0])
                    || count && (albums ? seenBuckets.contains(row[1]) : !seenBuckets.isEmpty())) {
                continue;
            }
            // seenBuckets records every kept row, so an album count keeps the first row of each
            // bucket and a plain count keeps only the very first row.
            seenBuckets.add(row[1]);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // COUNT columns hold the total of all rows, not per bucket; bucket_id is the
                // bucket name's hash, and unknown columns get 0. Example: rows Camera, Camera,
                // Trip, Trip queried for albums give two rows, Camera and Trip, each with count 4.
                values[i] = column.equals("_id") ? row[0] : column.equals("_data") ? row[2]
                        : column.equals("bucket_display_name") ? row[1] : column.equals("bucket_id") ? row[1].hashCode()
                        : column.startsWith("COUNT") ? rows.size() : column.equals("mime_type") ? "image/jpeg"
                        : column.equals("title") ? "photo" + row[0] : 0;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every inserted photo lands in the Camera bucket under the DATA path from the values and
        // gets the next id.
        return add("Camera", new File(values.getAsString(MediaStore.Images.ImageColumns.DATA)));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change nothing and report no rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
