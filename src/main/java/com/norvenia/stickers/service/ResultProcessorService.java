/*
 * Renders a sticker composition described in an intent's extras to an image file and announces the
 * outcome through sticky EventBus events. onHandleIntent checks the output path and picks a target
 * size strategy. process wraps the extras in a ResultCallback. processSticker rebuilds the sticker
 * layers from bundles, sizes image loads to the device's memory and screen, and hands everything
 * to StickerRenderer. It runs on an InterruptibleIntentService worker, so a cancel stops the job
 * at its interrupt checks and the partly written file is deleted.
 */
package com.norvenia.stickers.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.WatermarkSticker;
import com.norvenia.stickers.event.ErrorResult;
import com.norvenia.stickers.event.ItemResult;
import com.norvenia.stickers.event.ProductResult;
import com.norvenia.stickers.frames.FrameRenderer;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.Size;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.TargetSizeStrategy;
import com.norvenia.stickers.render.StickerRenderer;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.ImageSizes;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ResultProcessorService extends InterruptibleIntentService {

    public ResultProcessorService() {
        super("ResultProcessorService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            Log.wtf("ResultProcessor", "intent is null");
            return;
        }

        final String path = intent.getStringExtra("com.norvenia.stickers.service.ResultProcessorService.path");
        final Bundle extras = intent.getExtras();

        // AUTO is used unless the caller supplied a strategy.
        TargetSizeStrategy targetSizeStrategy = TargetSizeStrategy.AUTO;
        if (extras.containsKey("com.norvenia.stickers.service.ResultProcessorService.target_size_strategy")) {
            targetSizeStrategy = extras.getParcelable("com.norvenia.stickers.service.ResultProcessorService.target_size_strategy");
        }

        if(path == null || path.length() <= 0) {
            Log.e("ResultProcessor", "Process failed: path=" + path);
            // An empty or missing path is reported as an error event, not as a failure.
            sendError(extras, new IllegalStateException("Can't find two images object"));
        }
        else {
            process(extras, path, targetSizeStrategy);
        }
    }

    void process(final Bundle input, String path, TargetSizeStrategy targetSizeStrategy) {
        // The composition lives in a nested bundle, while the outer extras are attached to every
        // result event.
        Bundle bundle = input.getBundle("EXTRA_COLLAGE");
        ResultListener listener = new ResultCallback(this, input, path);
        processSticker(getApplicationContext(), bundle, path, targetSizeStrategy, listener);
    }

    /**
     * Public and static, it needs only a Context and a listener. It reports through the listener
     * and does not throw: an interrupt ends after deleting the output file, and any other
     * throwable goes to onError.
     */
    public static void processSticker(Context context, Bundle bundle, final String path, TargetSizeStrategy targetSizeStrategy, ResultListener listener) {
        final StickerData sticker = new StickerData();
        try {
            checkInterrupted();

            // -1 marks an unknown memory class when the ActivityManager query fails; the layout
            // and size helpers receive it as is.
            int memoryClass = -1;
            try {
                memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            } catch (Exception e) {
                //do nothing
            }

            Uri imageUri = bundle.getParcelable("image_uri");
            sticker.setLayout(targetSizeStrategy.getLayout(context, imageUri, memoryClass));
            sticker.setUri(imageUri);

            ArrayList<Bundle> content = bundle.getParcelableArrayList("stickers");

            // The count of Image and CroppedImage entries sets the decode size below; entries
            // whose bundle cannot be read are not counted.
            int imageStickers = 0;
            if(content != null){
                for (Bundle item : content) {
                    try{
                        item.setClassLoader(StickerKind.class.getClassLoader());
                        StickerKind stickerKind = item.getParcelable(StickerKind.EXTRA);
                        if(stickerKind == StickerKind.Image || stickerKind == StickerKind.CroppedImage){
                            imageStickers++;
                        }
                    } catch (Throwable throwable) {
                        //a sticker whose bundle can't be read is not counted
                        throwable.printStackTrace();
                    }
                }
            }

            // Stays null when there are no image stickers; the frame and the sticker factory
            // receive it as is.
            ImageLoadCallback imageLoadCallback = null;
            if(imageStickers > 0){
                int imgEdgeLimitFromScreen = DisplayUtils.maxDisplaySide / 2;
                int imgEdgeLimitFromMemory = ImageSizes.getMaxDimension(memoryClass, imageStickers);
                // The cap is the larger of half the longest screen side and the memory-based
                // limit, but never above 3840. Example: a 2400-pixel screen gives 1200; a memory
                // limit of 2000 then yields 2000, and a limit of 5000 yields 3840.
                int maxSide = Math.min(3840, Math.max(imgEdgeLimitFromScreen, imgEdgeLimitFromMemory));
                imageLoadCallback = new ImageLoadCallback(context, maxSide);
            }

            if(bundle.containsKey("collage_frame")) {
                String frameUrl = bundle.getString("collage_frame");
                FrameRenderer frame = new FrameRenderer(context, frameUrl, imageLoadCallback);
                // A missing adjust value reads as 0f.
                frame.setScale(bundle.getFloat("collage_frame_adjust"));
                sticker.setFrame(frame);
            }

            ClipParams clipParams;
            if(bundle.containsKey("clip_params")) {
                clipParams = bundle.getParcelable("clip_params");
            } else {
                // Default clip parameters apply when none were sent; the same object is shared by
                // the layout and every sticker.
                clipParams = new ClipParams();
            }

            sticker.setOpacity(bundle.getFloat("image_adjust"));
            sticker.getLayout().setParams(clipParams);
            ArrayList<StickerDrawable> stickers = new ArrayList<>();
            if(content != null){
                for (Bundle item : content) {
                    // Checked before each sticker, so a cancel takes effect between slow image
                    // loads.
                    checkInterrupted();
                    StickerDrawable drawable = StickerDrawable.createFromBundle(context, item, imageLoadCallback);
                    //don't save the watermark
                    if(!(drawable instanceof WatermarkSticker && WatermarkSticker.WATERMARK_URI.equals(((WatermarkSticker)drawable).getImageUri()))) {
                        drawable.setFocusBorder(false);
                        drawable.setClipParams(clipParams);

                        //cropped images go to the bottom of the sticker list
                        if(drawable instanceof CroppedImageDrawable) {
                            // Inserting at 0 reverses the order among cropped images: cropped A
                            // and then B gives [B, A, ...others].
                            stickers.add(0, drawable);
                        } else {
                            stickers.add(drawable);
                        }
                    }
                }
            }
            long start = System.currentTimeMillis();
            // Renders the set to path and returns the Exif data that is reported with success; the
            // listener is passed along as well.
            ExifInfo exifInfo = StickerRenderer.buildStickerSet(context, memoryClass, path, sticker, listener, stickers);
            sticker.setText(path);
            // A positive version is bumped; otherwise the current time in milliseconds becomes the
            // version.
            if(sticker.getVersion() > 0) {
                sticker.bumpVersion();
            }
            else {
                sticker.setVersion(System.currentTimeMillis());
            }
            // Success is reported before the timing analytics, whose errors are swallowed below,
            // so an analytics error cannot turn a success into an error.
            listener.onSucceeded(sticker, path, exifInfo);

            try {
                Size size = ImageSizes.getFileImageSize(path);
                // Example: a 4000x3000 file gives 12000000 / 1000000 = 12.0 MP as the event label.
                String title = String.format(Locale.US, "%.1f MP", size.height * size.width / 1000000f);
                Analytics.trackTimedEvent(context, "processing_time", title, System.currentTimeMillis() - start);
            } catch (Exception ignored) {
            }
        }
        catch (InterruptedException e) {
            // A cancelled job sends no event; the partly written output is removed instead.
            new File(path).delete();
        }
        catch (Throwable e) {
            e.printStackTrace();
            // Any other throwable becomes an error event, including a RuntimeException from
            // ImageLoadCallback or one thrown by onSucceeded.
            listener.onError(sticker, e);
        }
    }

    final void sendFailed(Bundle extras, int reason, String transactionId, String path) {
        // EventBus keeps sticky posts and delivers them to subscribers that register afterwards.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ProductResult(extras, reason, transactionId, path));
    }

    void sendSucceeded(Bundle extras, String path, final Uri help) {
        // Removing the sticky failure first keeps a later subscriber from receiving an older
        // failure alongside this success.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(ProductResult.class);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ItemResult(extras, path, help));
    }

    void sendError(Bundle extras, Throwable e) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ErrorResult(extras, e));
    }

}
