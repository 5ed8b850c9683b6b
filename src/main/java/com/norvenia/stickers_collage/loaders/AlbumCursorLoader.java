/*
 * Builds the album list cursor from the external images content provider. A grouped query yields
 * one row per bucket with its image count. A second, aggregate query gives a count and an id that
 * become a single all-images row in a MatrixCursor, which mergeCursors places before the bucket
 * rows. Both queries leave out GIF images when the sample-size GIF check reports no support.
 * Without storage permission, both parts are null and the result falls back to
 * AppUtils.queryExternalImages.
 */
package com.norvenia.stickers_collage.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.squareup.picasso.Customization;
import com.norvenia.stickers.loaders.AbstractCursorLoader;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.AspectRatioPair;

public class AlbumCursorLoader extends AbstractCursorLoader {

    public static final String LOG_TAG = AppUtils.getShortName(AlbumCursorLoader.class);

    /**
     * Other code relies on these positions: 0 bucket id, 1 bucket display name, 2 image count, 3
     * image _ID, which AlbumAdapter uses for the thumbnail.
     */
    private static final String[] PROJECTION = new String[] {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            "COUNT(*) as images_count", BaseColumns._ID};

    public AlbumCursorLoader(Context context, ContentResolver resolver) {
        super(context, resolver);
    }

    /**
     * Both null gives the full external image query; only the first returns the first; only the
     * second returns the second; both give a MergeCursor with the first's rows ahead.
     */
    private Cursor mergeCursors(Cursor additonalCursor1, Cursor additonalCursor2) {
        Cursor result = additonalCursor2;

        if(additonalCursor1 == null && additonalCursor2 == null) {
            result = AppUtils.queryExternalImages(getContext());

        } else if(additonalCursor1 != null) {
            if(additonalCursor2 == null) {
                return additonalCursor1;
            } else {
                return new MergeCursor(new Cursor[] { additonalCursor1, additonalCursor2 });
            }
        }

        return result;
    }

    public Cursor queryAlbums(ContentResolver resolver) {
        Cursor cursorDefault = null;
        Cursor cursorAll = null;
        try {
            MatrixCursor allAlbumsCursor = null;

            if(AspectRatioPair.hasStoragePermission(getContext())) {
                // "1" is an always-true condition for when GIFs need no filtering.
                String where = "1";
                if (!Customization.isGifSupportInSampleSize()) {
                    where = "mime_type != 'image/gif'";
                }
                // closes the provider's WHERE parenthesis so that rows are grouped by bucket
                where += ") GROUP BY (2";
                // With the suffix, a selection of "1" ends up as "(1) GROUP BY (2)" inside the
                // provider's parentheses, grouping by the second projection column; buckets are
                // then ordered by their newest datetaken.
                final String order = "MAX(datetaken) DESC";
                cursorDefault = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, where, null, order);

                where = "bucket_display_name != ?";
                if (!Customization.isGifSupportInSampleSize()) {
                    where += " AND " + "mime_type != 'image/gif'";
                }
                // Without GROUP BY, this query folds every remaining image into one row holding an
                // _ID and the total count; images in the bucket named by the bind argument are
                // excluded.
                String[] fieldsAll = new String[]{MediaStore.Images.Media._ID, "COUNT(*)"};
                String orderAll = MediaStore.Images.Media.DATE_TAKEN + " DESC";

                cursorAll = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fieldsAll, where, new String[]{"Photo Collada"}, orderAll);
                if (cursorAll != null) {
                    if (cursorAll.moveToFirst()) {
                        // single "all images" row placed before the bucket rows
                        Object[] values = {"MAGIC_ALL_NAME", "MAGIC_ALL_NAME", cursorAll.getInt(1), cursorAll.getLong(0)};

                        // Values follow PROJECTION order, so AlbumAdapter reads the marker as the
                        // name, the total as the count and the _ID for the thumbnail;
                        // AlbumItemClickListener turns the marker in column 1 into null.
                        allAlbumsCursor = new MatrixCursor(PROJECTION, 1);
                        allAlbumsCursor.addRow(values);
                        // The notification URI ties this single row to changes in external images.
                        allAlbumsCursor.setNotificationUri(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                }
            }

            return mergeCursors(allAlbumsCursor, cursorDefault);
        }catch (Throwable e) {
            // The error is printed and execution falls through to the fallback return below.
            e.printStackTrace();
        }finally {
            // cursorAll is closed whether or not the query succeeded; its values were copied into
            // the matrix row before the return.
            if(cursorAll != null) {
                AppUtils.closeQuietly(cursorAll);
            }
        }

        // Reached only after an error: the grouped cursor alone, or the full image query if the
        // grouped cursor was never opened.
        return mergeCursors(null, cursorDefault);
    }

    @Override
    public Cursor queryCursor(Object src) {
        // The source object is cast to the ContentResolver that the queries run against.
        final ContentResolver resolver = (ContentResolver) src;
        return queryAlbums(resolver);
    }
}
