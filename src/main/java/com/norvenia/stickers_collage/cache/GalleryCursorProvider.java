/*
 * Supplies the gallery image list from MediaStore, either for one album named in the arguments or
 * for every album except one fixed name, and maps each row back to a content URI. In the
 * all-albums view, when a camera exists, a sentinel row goes first and getUri turns it into the
 * capture URI. Selecting an image pins it in RecentHistory and records it there.
 */
package com.norvenia.stickers_collage.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.squareup.picasso.Customization;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.sync2.StickerSource;
import com.norvenia.stickers.utils.AspectRatioPair;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.controls.AlbumPicker;

public class GalleryCursorProvider extends StickerSource {

    public static String bucketNameKey = "bucket_name";

    @Override
    public Cursor query2(Context context, Bundle args) {
        Cursor cursor = null;

        // When AspectRatioPair reports unavailable, or the query yields null, the result comes
        // from AppUtils.queryExternalImages instead.
        if (AspectRatioPair.isAvailable(context)) {
            String bucketName = args != null ? args.getString(bucketNameKey) : null;

            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE
            };

            // With a bucket the filter is equality. Without one it is inequality against the fixed
            // name in selectionArgs, which leaves that album out. GIFs are excluded unless
            // Customization reports sample-size support for them.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    + (bucketName != null ? " = ?" : " != ?")
                    + (Customization.isGifSupportInSampleSize() ?
                    "" : " AND " + MediaStore.Images.Media.MIME_TYPE + " != 'image/gif'");

            String[] selectionArgs = new String[]{bucketName != null ? bucketName : "Photo Collada"};

            String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    orderBy
            );

            // Only the unfiltered view gets the capture row. Its other columns stay null, so
            // canSelect rejects it because its MIME type is not image/png.
            if (cursor != null && bucketName == null && CameraStorage.isCameraAvailable(context)) {
                String[] columnNames = cursor.getColumnNames();
                MatrixCursor dummyCursor = new MatrixCursor(columnNames, 1);
                Object[] row = new Object[columnNames.length];
                // Marker id that getUri maps to the capture item
                row[0] = Integer.MIN_VALUE;
                dummyCursor.addRow(row);
                cursor = new MergeCursor(new Cursor[]{dummyCursor, cursor});
            }
        }

        return cursor == null ? AppUtils.queryExternalImages(context) : cursor;
    }

    @Override
    public Uri getUri(Cursor cursor) {
        // Column 0 is _ID in the projection; Integer.MIN_VALUE is treated as the sentinel row.
        int id = cursor.getInt(0);

        return id == Integer.MIN_VALUE ? StickerSelection.CAPTURE_URI :
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Integer.toString(id));
    }

    @Override
    public boolean canSelect(Context context, Cursor cursor) {
        // Column 3 is MIME_TYPE, so only PNG images are selectable. The column-count check guards
        // cursors with fewer columns.
        return cursor != null && cursor.getColumnCount() > 3 &&
                "image/png".equals(cursor.getString(3));
    }

    @Override
    public boolean isGrouped() {
        return true;
    }

    @Override
    public boolean handleSelection(Context context, Uri uri, boolean checked) {
        // The pin state follows the checkbox. Checking also queues an add to recent history and
        // returns false; unchecking returns true.
        RecentHistory.setPinned(uri, checked);
        if (checked) {
            new RecentHistory(context).addAsync(uri);
            return false;
        }
        return true;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.empty_label;
    }

    @Override
    public String getTitle(Context context, Bundle args) {
        String bucketName = args != null ? args.getString(bucketNameKey) : null;
        return AlbumPicker.getDisplayName(context, bucketName);
    }

}
