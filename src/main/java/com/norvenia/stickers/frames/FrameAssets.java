package com.norvenia.stickers.frames;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;

import com.norvenia.stickers.utils.ImageResultCallback;
import com.norvenia.stickers.utils.StickerLoadListener;

import java.util.ArrayList;

public class FrameAssets {
  public Bitmap pattern;
  public Bitmap leftEdge;
  public Bitmap topEdge;
  public Bitmap rightEdge;
  public Bitmap bottomEdge;
  public Bitmap topLeftCorner;
  public Bitmap topRightCorner;
  public Bitmap bottomLeftCorner;
  public Bitmap bottomRightCorner;
  /**
   * Written by FrameAssetLoadCallback when no uris are left pending.
   */
  boolean loaded = false;
  public Paint patternPaint;
  public Paint leftPaint;
  public Paint topPaint;
  public Paint rightPaint;
  public Paint bottomPaint;

  public FrameAssets(Context context, String frameName, StickerLoadListener listener) {
    try {
      AssetManager manager = context.getAssets();
      String[] frames;
      String path = getFramesPath(frameName);

      frames = manager.list(path);
      // An empty folder starts no loads, so loaded never becomes true.
      ArrayList<Uri> images = new ArrayList<>(frames.length);

      for (int i = 0; i < frames.length; i++) {
        images.add(toAssetUri(getFramePath(frameName, frames[i])));
      }

      // A separate copy, so the callback can remove entries while the loop below still walks
      // images.
      ArrayList<Uri> pendingUris = new ArrayList<>(images);
      ImageResultCallback callback = new FrameAssetLoadCallback(this, pendingUris);

      for (Uri url : images) {
        // The fields stay null until the listener hands each bitmap to the callback, which may
        // happen after the constructor returns.
        listener.onStickerLoaded(url, null, callback);
      }
    } catch (Throwable e) {
      // Failures such as an IOException from listing are only printed, and leave null bitmaps and
      // loaded false.
      e.printStackTrace();
    }
  }

  public static String getFramesPath(String frameName) {
    // For example, "frame5" gives "frames/frame5/3000".
    return "frames/"+frameName+"/3000";
  }

  public static String getFramePath(String frameName, String name) {
    return getFramesPath(frameName) + "/" + name;
  }

  /**
   * Matches file uris whose path starts with android_asset/frames, which is the shape toAssetUri
   * produces for frame files.
   */
  public static boolean isFramesAsset(Uri uri) {
    return uri != null && "file".equals(uri.getScheme()) &&
      uri.getPathSegments().size() > 1 &&
      "android_asset".equals(uri.getPathSegments().get(0)) &&
      "frames".equals(uri.getPathSegments().get(1));
  }

  public static Uri toAssetUri(String path) {
    return Uri.parse("file:///android_asset/" + path);
  }

  public static String getPreviewUri(String frameName) {
    return "file:///android_asset/frames/" +frameName + "/preview_120.png";
  }

  public boolean isLoaded() {
    return loaded;
  }
}
