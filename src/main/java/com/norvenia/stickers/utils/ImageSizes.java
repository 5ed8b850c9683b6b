/*
 * Derives memory budgets from a memory class and reads image dimensions without decoding pixels,
 * using inJustDecodeBounds. It handles file paths, content URIs, assets and package resources. The
 * file and content paths swap width and height unless the orientation is 0 or 180.
 */
package com.norvenia.stickers.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.models.Size;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageSizes {
    
    /**
     * Tiers: 32 or less gives 3 MB, 64 or less gives 5 MB, 128 or less gives 8 MB, anything higher
     * gives 12 MB. For example, 64 returns 5242880.
     */
    public static int getMaxImageBytes(int memoryClass) {
        return (memoryClass <= 32 ?
                        3
                        :
                        memoryClass <= 64 ?
                                5
                                :
                                memoryClass <= 128 ?
                                        8
                                        :
                                        12) * 1024 * 1024;
    }
    
    /**
     * Divides the byte budget by 4 bytes per pixel and by copies, then takes the square-root side.
     * For example, class 48 with 2 copies gives 18874368 / 4 / 2 = 2359296, whose square root is
     * 1536.
     */
    public static int getMaxDimension(int memoryClass, int copies) {
        int wantBytes = (memoryClass <= 32 ?
                6
                :
                memoryClass <= 64 ?
                        18
                        :
                        memoryClass <= 128 ?
                                50
                                :
                                100) * 1024 * 1024 / 4;
        return  (int) Math.sqrt(wantBytes / copies);
    }

    public static Layout createLayout(int memoryClass, float minRatio, int copies) {
        // Height is sqrt(budget / ratio) and width is ratio × height, so w × h approximates the
        // budget value. For example, class 64 with ratio 1 gives w = h = 2289.
        float imageHeight = (float) Math.sqrt(getMaxImageBytes(memoryClass) / (((minRatio)*1f)));
        int w = (int) (minRatio * imageHeight);
        int h = (int) ((1f) * imageHeight);
        return new Layout(w, h, copies);
    }

    public static Size getImageSize(ContentResolver resolver, Uri imageUri) throws FileNotFoundException {
        // File URIs take the EXIF path; every other URI goes through the content resolver.
        if (StickerUris.isFileUri(imageUri)) {
            return getFileImageSize(imageUri.getPath());
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream is = null;
        try {
            is = resolver.openInputStream(imageUri);
            // Decodes only the bounds into outWidth/outHeight; no bitmap is allocated.
            BitmapFactory.decodeStream(is, null, o);
        } finally {
            AppUtils.closeQuietly(is);
        }
        
        final int srcWidth = o.outWidth;
        final int srcHeight = o.outHeight;

        // Orientation comes from the MediaStore column. For example, 4000x3000 with 90 returns
        // 3000x4000.
        int exifOrientation = getExifOrientation(resolver, imageUri);
        return exifOrientation == 0 || exifOrientation == 180 ?
                new Size(srcWidth, srcHeight)
                :
                new Size(srcHeight, srcWidth);
    }

    //for asset
    public static Size getAssetSize(Context context, Uri imageUri) {
        //file:///android_asset/
        String path = imageUri.toString().replace("file:///android_asset/", "");
        // Strips the asset URI prefix so the rest is an asset-relative path.
        return getAssetImageSize(context.getAssets(), path);
    }

    public static Size getAssetImageSize(AssetManager assetManager, String imageName) {
        
        InputStream is = null;
        try {
            try {
                is = assetManager.open(imageName);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, o);
                // Assets get no orientation handling; the raw decoded size is returned.
                return new Size(o.outWidth, o.outHeight);
            } catch (IOException e) {
                e.printStackTrace();
                // Returns null if the asset cannot be opened.
                return null;
            }
        } finally {
            AppUtils.closeQuietly(is);
        }
    }

    //for file
    public static Size getFileImageSize(String fileName) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, o);

        // These names are deliberately crossed and crossed back below. Orientation 0 or 180 yields
        // (outWidth, outHeight), while 90 or 270 yields (outHeight, outWidth).
        final int srcWidth = o.outHeight;
        final int srcHeight = o.outWidth;

        int exifOrientation = getExifRotation(fileName);
        return exifOrientation == 0 || exifOrientation == 180 ?
                new Size(srcHeight, srcWidth)
                :
                new Size(srcWidth, srcHeight);
    }
    
    /**
     * Single-column projection; the orientation is read at index 0.
     */
    private static final String[] orientationColumns = {MediaStore.Images.ImageColumns.ORIENTATION};

    public static int getExifOrientation(ContentResolver resolver, Uri imageUri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(imageUri, orientationColumns, null, null, null);
            // A null cursor, no rows, or a query RuntimeException all give 0.
            return (cursor == null || !cursor.moveToFirst()) ? 0 : cursor.getInt(0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Only the plain 90/180/270 rotation tags map to degrees. Flips, transposes, unknown values
     * and IOException give 0.
     */
    public static int getExifRotation(String pathName) {
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            // We only recognize a subset of orientation tags
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Ignore any error accessing the EXIF
            e.printStackTrace();
        }
        return 0;
    }

    public static Size getResourceImageSize(Context context, Uri resourceUri) throws FileNotFoundException {
        String packageName = resourceUri.getAuthority();
        if(packageName == null) {
            throw new FileNotFoundException("No package provided: " + resourceUri);
        }
        PackageManager pm = context.getPackageManager();
        Resources res;
        try {
            res = pm.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + resourceUri);
        }
        List<String> paths = resourceUri.getPathSegments();
        if(paths == null || paths.isEmpty()) {
            throw new FileNotFoundException("No path segments: " + resourceUri);
        }
        int id;
        if(paths.size() == 1) {
            try {
                id = Integer.parseInt(paths.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource ID: " + resourceUri);
            }
        } else if(paths.size() == 2) {
            String type = paths.get(0);
            String name = paths.get(1);
            // Resolves the name through the target package's resources, not this app's.
            id = res.getIdentifier(name, type, packageName);
        } else {
            throw new FileNotFoundException("More than two path segments: " + resourceUri);
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, o);

        // Resource images get no orientation swap.
        return new Size(o.outWidth, o.outHeight);
    }
}
