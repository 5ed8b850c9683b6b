/*
 * Builds and renders a collage for the image file whose path arrives in the start intent.
 * onHandleIntent checks the path, startProcessing wraps the extras, path and create_uri flag in a
 * ResultHandlerImpl, and processCollage does the work: layout from memory class and display size,
 * image URI, clip parameters and stickers from the extras bundle, rendering through
 * CollageRenderer, then text and revision, the handler's result and a timing report to analytics.
 * The private helpers hand result, success and error events to the default EventBus.
 */
package com.norvenia.stickers_collage.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.analytics.r;
import com.norvenia.stickers.controls.ColorSticker;
import com.norvenia.stickers.controls.Sticker;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers_collage.events.ErrorEvent;
import com.norvenia.stickers_collage.events.ResultEvent;
import com.norvenia.stickers_collage.events.SuccessEvent;
import com.norvenia.stickers_collage.model.Collage;
import com.norvenia.stickers_collage.model.CollageResult;
import com.norvenia.stickers_collage.model.Size;
import com.norvenia.stickers_collage.processing.CollageRenderer;
import com.norvenia.stickers_collage.utils.AnalyticsUtils;
import com.norvenia.stickers_collage.utils.DeviceUtils;
import com.norvenia.stickers_collage.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SimpleResultProcessor extends InterruptibleIntentService {

    public SimpleResultProcessor() {
        super("ResultProcessor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.wtf("ResultProcessor", "intent is null");
        } else {
            // A null or empty path skips processing and sends an ErrorEvent with the extras
            // instead.
            String path = intent.getStringExtra("com.norvenia.photwo.NewResultActivity.path");
            boolean createUri = intent.getBooleanExtra("com.norvenia.stickers_collage.SimpleResultProcessor.create_uri", false);
            Bundle args = intent.getExtras();

            if (path != null && path.length() > 0) {
                startProcessing(args, path, createUri);
            } else {
                Log.e("ResultProcessor", "Process failed: " + "path=" + path);
                postErrorEvent(args, new IllegalStateException("Can't find two images object"));
            }
        }
    }

    void startProcessing(Bundle args, String path, boolean createUri) {
        processCollage(getApplicationContext(), args, path, new ResultHandlerImpl(this, args, path, createUri));
    }

    private void postResultEvent(Bundle args, final int revision, final String text,
                                 String filenameExtra) {
        EventBus.getDefault().d(new ResultEvent(args, revision, text, filenameExtra));
    }

    private void postSuccessEvent(Bundle args, String path, Uri uri) {
        EventBus.getDefault().a(ResultEvent.class);
        EventBus.getDefault().d(new SuccessEvent(args, path, uri));
    }

    private void postErrorEvent(Bundle args, Throwable t) {
        EventBus.getDefault().d(new ErrorEvent(args, t));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void processCollage(Context ctx, Bundle args, String fullBitmap, ResultHandler handler) {
        // Stays -1 when the ActivityManager lookup fails, and that value is passed as is to
        // ImageUtils.getLayoutIndex and CollageRenderer.render.
        int memoryClass = -1;

        Collage collage = new Collage();

        try {
            try {
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                memoryClass = activityManager.getMemoryClass();
            } catch (Exception ex) {
                // memory class stays -1
            }

            collage.setLayout(ImageUtils.getLayoutIndex(memoryClass, DeviceUtils.getDisplaySize(ctx)));

            collage.setImageUri((Uri) args.getParcelable("image_uri"));

            StickerLoader loader = new StickerLoader(ctx);

            // Without a "clip_params" entry a default ClipParams is used; the one instance is
            // shared by the layout and by every sticker.
            ClipParams cp =  args.containsKey("clip_params") ?
                    args.<ClipParams>getParcelable("clip_params") : new ClipParams();

            collage.getLayout().setClipParams(cp);

            ArrayList<Sticker> stickers = new ArrayList<>();
            // A missing "stickers" list leaves the sticker list empty.
            ArrayList<Bundle> stickersBundles = args.getParcelableArrayList("stickers");

            if (stickersBundles != null) {
                for (Bundle bundle : stickersBundles) {
                    Sticker s = Sticker.fromBundle(ctx, bundle, loader);
                    s.setEditable(false);
                    s.setClipParams(cp);

                    // Color stickers are inserted at index 0, so they end up before the rest in
                    // reverse arrival order: bundles for image A, color C1, image B, color C2 give
                    // C2, C1, A, B.
                    if (s instanceof ColorSticker) {
                        // color stickers go to the start of the list
                        stickers.add(0, s);
                    } else {
                        stickers.add(s);
                    }
                }
            }

            // Timing starts after the stickers are loaded, so the reported time covers rendering,
            // revision stamping and the handler's onResult.
            long start = System.currentTimeMillis();

            CollageResult result = CollageRenderer.render(ctx, memoryClass, fullBitmap, collage, handler, stickers);
            collage.setText(fullBitmap);
            // A positive revision is bumped; otherwise the current time in milliseconds becomes
            // the first revision.
            if (collage.getRevision() > 0) {
                collage.incrementRevision();
            } else {
                collage.setRevision(System.currentTimeMillis());
            }

            // Called only after rendering returns; a throw from here still goes to onError below.
            handler.onResult(collage, fullBitmap, result);

            // Any failure in measuring or tracking is swallowed, so it cannot turn a finished
            // result into an error.
            try {
                Size size = ImageUtils.getImageSize(fullBitmap);
                // Example: a 4000x3000 image gives 12000000 / 1000000 = 12.0, so the category is
                // "12.0 MP"; Locale.US keeps the decimal point a dot.
                float mp = (size.height * size.width) / 1000000f;
                String category = String.format(Locale.US, "%.1f MP", mp);

                AnalyticsUtils.getTracker(ctx).a(
                        new r()
                                .b("config_action")
                                .a(System.currentTimeMillis() - start)
                                .a("processing_time")
                                .c(category)
                                .a());
            } catch (Exception ignored) {

            }
        } catch (InterruptedException e) {
            // On interruption the file at the given path is deleted and the handler's onError is
            // not called.
            new File(fullBitmap).delete();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any other Throwable, Errors included, reaches onError with the collage as built so
            // far.
            handler.onError(collage, e);
        }
    }
}
