/*
 * Turns a sticker URI into a drawable or bitmap for the collage view, choosing the path by URI
 * kind: pattern, colour, default blurred background, frame asset, or any other image. Colour and
 * blurred-background drawables are built at once, sized by fitDrawable and handed to the callback.
 * The other kinds are loaded through Picasso into one of three Target classes; each removes itself
 * from pendingTargets, checks isReady and only then touches the view. Subclasses supply the
 * context and collage view, and may override the ratio, scale, background colour, transformation
 * and load hooks.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.norvenia.stickers.BoolIds;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.controls.CollageBackgroundDrawable;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers.frames.FrameAssets;

import java.util.ArrayList;

public abstract class BaseStickerLoader implements StickerLoadListener {

    private Integer maxSize;

    // Keeps pending targets referenced until their load completes.
    ArrayList<Target> pendingTargets = new ArrayList<Target>();

    /**
     * Exceptions in the colour branch are shown to the user as a throttled toast; in the frame and
     * image branches they are only printed, and the callback is never called.
     */
    @Override
    public void onStickerLoaded(Uri stickerUri, final StickerDrawable drawableSticker, final ImageResultCallback callback) {
        if (StickerUris.isPatternUri(stickerUri)) {
            // The URI host is used as a drawable resource name; UrlTarget later turns the loaded
            // bitmap into a repeating tile.
            final String patternId = stickerUri.getHost();
            Context context = getContext();
            int resourceId = AppUtils.getDrawableId(context, patternId);
            Target target = new UrlTarget(this, patternId, callback);
            pendingTargets.add(target);
            Picasso.with(context).load(resourceId).into(target);
        } else if (StickerUris.isColorUri(stickerUri)) {
            try {
                Drawable drawable = DrawableFactory.createDrawable(getContext(), stickerUri);
                fitDrawable(getCollageView(), drawable, getScale());
                callback.onDrawableLoaded(drawable);
                getCollageView().invalidate();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showThrottledToast(getContext(), StringRes.error_no_image, Toast.LENGTH_SHORT);
            }
        } else if (StickerUris.defaultBlurredUri.equals(stickerUri)) {
            // The blurred background reads the collage view through CollageViewProvider, so it
            // follows whichever view getCollageView returns at draw time.
            CollageBackgroundDrawable drawable = new CollageBackgroundDrawable(new CollageViewProvider(this), getBackgroundColor());
            drawable.setGravity(Gravity.TOP | Gravity.FILL);
            fitDrawable(getCollageView(), drawable, getScale());
            callback.onDrawableLoaded(drawable);
            getCollageView().invalidate();
        } else if (FrameAssets.isFramesAsset(stickerUri)) {
            try {
                RequestCreator request = Picasso.with(getContext()).load(stickerUri);
                Target target = new UriBitmapTarget(this, callback, stickerUri);
                pendingTargets.add(target);
                request.into(target);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                final Uri src = StickerUris.resolveUri(getContext(), stickerUri);
                // Decoding is capped at getMaxSize, and RGB_565 below stores two bytes per pixel
                // with no alpha, which halves memory against ARGB_8888.
                RequestCreator request = ImageLoader.createRequest(getContext(), src, getMaxSize(getContext()));
                Target target = new StickerBitmapTarget(this, callback, src, drawableSticker);
                pendingTargets.add(target);
                // A subclass can return null here to skip the transformation entirely.
                Transformation transformation = createTransformation(src);
                if (transformation != null) {
                    request.transform(transformation);
                }
                request
                        .error(DrawableRes.stckr_ic_image_corrupted)
                        .config(Bitmap.Config.RGB_565)
                        .into(target);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Transformation createTransformation(Uri src) {
        return new FacesTransformation(getContext(), src);
    }

    /**
     * Called by StickerBitmapTarget after a delivered load, with the drawable passed to
     * onStickerLoaded; the default does nothing.
     */
    protected void onLoaded(Uri uri, StickerDrawable drawable) {
    }

    /**
     * Called by StickerBitmapTarget when Picasso reports a failure.
     */
    protected void onLoadFailed(Uri uri) {
    }

    /**
     * Fits the largest box of the given aspect ratio (width / height) into the display's width and
     * height times scale, sets it as the drawable's bounds and shows the drawable. Portrait
     * example: sides 1080 and 1920, scale 1, ratio 1 gives width 1080 and height 1080; with ratio
     * 0.5 the height would be 2160, more than 1920, so width becomes 960 and height 1920.
     */
    float fitDrawable(StickersImageView view, Drawable image, float scale) {
        float ratio = getAspectRatio();

        final boolean landscape = view.getContext().getResources().getBoolean(BoolIds.landscape);

        int backgroundSide = landscape ? DisplayUtils.maxDisplaySide : DisplayUtils.minDisplaySide;
        int backgroundHeight = !landscape ? DisplayUtils.maxDisplaySide : DisplayUtils.minDisplaySide;

        int width = (int) (backgroundSide * scale);
        int height = (int) (backgroundHeight * scale);

        int calculatedHeight = (int) (width / ratio);

        if (calculatedHeight > height) {
            width = (int) (height * ratio);
        } else {
            height = calculatedHeight;
        }

        image.setBounds(0, 0, width, height);
        view.setImageDrawable(image);
        return ratio;
    }

    /**
     * Loads finish asynchronously, so targets check this before touching the view or resources.
     */
    protected boolean isReady() {
        return getContext() != null && getCollageView() != null;
    }

    public float getAspectRatio() {
        return 1.0f;
    }

    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    protected float getScale() {
        return 1.0f;
    }

    public abstract CollageView getCollageView();

    public abstract Context getContext();

    /**
     * Computed once and cached, so the first context passed decides it. With factor 1 and sides
     * 1080 and 1920: min(1360, max(1080, 1920)) = 1360; with factor 0.5: min(680, max(1080, 960))
     * = 680.
     */
    public int getMaxSize(Context context) {
        if (maxSize == null) {
            float memoryScaleFactor = AppUtils.getMemoryScaleFactor(context);
            maxSize = (int) Math.min(memoryScaleFactor * 1360, Math.max(DisplayUtils.minDisplaySide, memoryScaleFactor * DisplayUtils.maxDisplaySide));
        }
        return maxSize;
    }

}
