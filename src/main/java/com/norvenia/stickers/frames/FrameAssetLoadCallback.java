/*
 * Receives each frame asset bitmap as it finishes loading and files it into the shared FrameAssets
 * by file name. The pattern and the four edges also get a Paint with a tiling BitmapShader, while
 * the corners are kept as plain bitmaps. Each arriving uri is removed from the pending list shared
 * with FrameAssets, and the assets are marked loaded once that list is empty.
 */
package com.norvenia.stickers.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norvenia.stickers.utils.ImageResultCallback;

import java.util.ArrayList;

class FrameAssetLoadCallback implements ImageResultCallback {
  final FrameAssets assets;
  /**
   * The same list instance that FrameAssets built; it shrinks by one on each delivery.
   */
  final ArrayList pendingUris;

  FrameAssetLoadCallback(FrameAssets assets, ArrayList pendingUris) {
    this.assets = assets;
    this.pendingUris = pendingUris;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap) {
    // ignore
  }

  @Override
  public boolean onBitmapReady(Uri uri, Bitmap bitmap) {
    // Removed before the name checks, so a file with an unrecognised name still counts toward
    // completion.
    pendingUris.remove(uri);
    String loaded = uri.getLastPathSegment();

    if ("pattern.png".equals(loaded)) {
      assets.pattern = bitmap;

      assets.patternPaint = new Paint();
      assets.patternPaint.setStyle(Paint.Style.STROKE);
      // The stroke is as wide as one pattern tile, so stroking a rectangle paints a band one tile
      // thick, centred on its edge.
      assets.patternPaint.setStrokeWidth(assets.pattern.getWidth());
      assets.patternPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    } else if ("left.png".equals(loaded)) {
      assets.leftEdge = bitmap;

      assets.leftPaint = new Paint();
      // Side edges clamp across and repeat down, so the strip tiles along its length. The top and
      // bottom edges do the reverse.
      assets.leftPaint.setShader(new BitmapShader(assets.leftEdge, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT));
    } else if ("top.png".equals(loaded)) {
      assets.topEdge = bitmap;

      assets.topPaint = new Paint();
      assets.topPaint.setShader(new BitmapShader(assets.topEdge, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
    } else if ("right.png".equals(loaded)) {
      assets.rightEdge = bitmap;

      assets.rightPaint = new Paint();
      assets.rightPaint.setShader(new BitmapShader(assets.rightEdge, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT));
    } else if ("bottom.png".equals(loaded)) {
      assets.bottomEdge = bitmap;

      assets.bottomPaint = new Paint();
      assets.bottomPaint.setShader(new BitmapShader(assets.bottomEdge, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
    } else if ("top_left.png".equals(loaded)) {
      assets.topLeftCorner = bitmap;
    } else if ("top_right.png".equals(loaded)) {
      assets.topRightCorner = bitmap;
    } else if ("bottom_left.png".equals(loaded)) {
      assets.bottomLeftCorner = bitmap;
    } else if ("bottom_right.png".equals(loaded)) {
      assets.bottomRightCorner = bitmap;
    }

    // True only for the delivery that empties the list: with nine assets, the ninth arrival
    // returns true and the earlier ones return false.
    assets.loaded = pendingUris.isEmpty();
    return assets.loaded;
  }

  @Override
  public void onDrawableLoaded(Drawable drawable) {
  }
}
