/*
 * Stands in for the MediaStore images provider with an in-memory SQLite table. addPhoto writes a
 * real JPEG to the cache dir and inserts its row through the content resolver. It also registers
 * an input-stream supplier, so opening the returned uri reads that file. install must run before
 * addPhoto, because the insert goes through the resolver to this provider. query hands selection,
 * arguments and sort order straight to SQLite, so the caller's real query runs against the test
 * rows; delete and update change nothing and return 0.
 */
package com.norvenia.stickers_collage.scheduler;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The device's MediaStore images table, filled by the test: rows and their JPEG files (read through the resolver). */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; SQLiteDatabase.create(null) makes an in-memory database, so each
     * installed provider starts empty.
     */
    private SQLiteDatabase db;

    static void install() {
        // Robolectric creates the provider, calls its onCreate, and registers it under the
        // MediaStore authority.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A photo of the bucket taken minutesAgo; dir names the folder (a path filter may drop it). */
    static Uri addPhoto(Context context, String bucket, String dir, long minutesAgo) throws Exception {
        File folder = new File(context.getCacheDir(), dir);
        folder.mkdirs();
        // createTempFile gives each photo a unique name, so several photos in one folder never
        // overwrite each other.
        final File file = File.createTempFile("photo", ".jpg", folder);
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        // Gives each age its own fill colour. Color(int) uses the low 24 bits as RGB, so
        // minutesAgo 2 gives 2 × 0x2f1d3b = 0x5e3a76.
        graphics.setColor(new Color((int) minutesAgo * 0x2f1d3b));
        graphics.fillRect(0, 0, 300, 200);
        FileOutputStream out = new FileOutputStream(file);
        ImageIO.write(image, "jpg", out);
        out.write(new byte[10000]); // a camera photo's size (the selector skips files under 10000 bytes)
        out.close();
        ContentValues row = new ContentValues();
        // The photo's time taken is now minus its age; 5 minutes ago is 300,000 ms earlier.
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - minutesAgo * 60000);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // The MediaStore column names used here (datetaken, bucket_display_name, _data) match the
        // table's columns exactly. Any other column would make the SQLite insert fail.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The supplier opens a new stream on every call, so the uri can be read more than once.
        // The IOException is rethrown unchecked because the supplier cannot throw checked
        // exceptions.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // _id is INTEGER PRIMARY KEY, so rows get ids 1, 2, 3 … in insert order.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, datetaken INTEGER, bucket_display_name TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored, so every images uri queries the same table.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id, so the first photo becomes EXTERNAL_CONTENT_URI/1. A failed
        // insert gives -1, and the uri then ends in -1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/jpeg, whatever it points to.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
