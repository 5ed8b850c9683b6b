/*
 * Result screen of the collage flow: it shows the collage from the intent extra, adds a watermark
 * sticker and a share panel, and lets the user swap the watermark through a picker in
 * bottom_panel. Touches go to WatermarkTouchListener, which opens the picker through
 * showWatermarkPanel; leaving it fires ResultBackStackListener, which compares against
 * initialWatermark and saves any change. The collageView, imageLoader and initialWatermark fields
 * are read directly by those helper classes.
 */
package com.norvenia.stickers_collage;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.WatermarkSticker;
import com.norvenia.stickers.utils.StickerEventAdapter;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers_collage.picker.WatermarkPickerFragment;
import com.norvenia.stickers_collage.utils.UserPreferences;

public class ResultFragment extends BaseFragment {
    // main view
    CollageView collageView;
    private Toolbar toolbar;
    private View.OnClickListener backClickListener = new ResultBackClickListener(this);
    private final ResultBackStackListener backStackListener = new ResultBackStackListener(this);

    /**
     * Watermark in place when the picker last opened; null until then.
     */
    Uri initialWatermark;

    // sticker events adapter
    StickerEventAdapter stickerListener = new ResultStickerStateListener(this);

    // image loading
    StickerLoadListener imageLoader = new ResultImageLoader(this);

    private void setupCollage() {
        // The picker's default is kept when the stored value is null, equals
        // WatermarkSticker.WATERMARK_URI, or reading it throws.
        Uri watermarkUri = WatermarkPickerFragment.defaultWatermark;
        try {
            String context = UserPreferences.getLastWatermark(getContext());
            if (context != null && !context.equals(WatermarkSticker.WATERMARK_URI.toString())) {
                watermarkUri = Uri.parse(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        WatermarkSticker watermarkSticker = new WatermarkSticker(getContext(), watermarkUri, imageLoader);
        watermarkSticker.setRectChanged(0f, 0f, 1f, 1f);
        collageView.addSticker(watermarkSticker);
        ((ResultActivity) getActivity()).saveCollageState(collageView);
        // State is saved with the watermark included before the scale runs; true selects the 800
        // ms animation.
        animateStickerScale(collageView, watermarkSticker, true);
    }

    final void showWatermarkPanel(int touchX) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        Fragment mainFragment = manager.findFragmentById(R.id.bottom_panel);

        // Opening only when the picker is not already in bottom_panel keeps repeated taps from
        // stacking panels.
        boolean isPanelShown = (mainFragment instanceof WatermarkPickerFragment);
        if (!isPanelShown) {
            // Captured before the panel opens so ResultBackStackListener can tell whether the pick
            // changed anything.
            initialWatermark = collageView.getCurrentWatermark();

            FragmentTransaction transaction = manager.beginTransaction();
            // Before Lollipop the picker replaces the share panel with custom animations; from
            // Lollipop on it is added over it and later hidden by WatermarkTouchListener through
            // the picker's reveal animator.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                transaction.setCustomAnimations(R.anim.watermark_show, R.anim.share_hide, R.anim.share_show, R.anim.watermark_hide);
                transaction.replace(R.id.bottom_panel, WatermarkPickerFragment.newInstance(touchX), "WatermarkPanel");
            } else {
                transaction.add(R.id.bottom_panel, WatermarkPickerFragment.newInstance(touchX), "WatermarkPanel");
            }
            // The named back stack entry is what a pop undoes, which leaves the share panel in
            // bottom_panel and fires ResultBackStackListener.
            transaction.addToBackStack("WatermarkPanel").commit();
        }
    }

    /**
     * Swaps the watermark image and replays the short scale animation; nothing happens without a
     * watermark sticker or when the URI is unchanged. uri must not be null, since equals is called
     * on it.
     */
    public static void setWatermark(CollageView collageView, Uri uri) {
        WatermarkSticker watermarkSticker = collageView.getWatermarkSticker();
        if (watermarkSticker != null) {
            if (!uri.equals(watermarkSticker.getImageUri())) {
                watermarkSticker.setImageUri(uri);
                animateStickerScale(collageView, watermarkSticker, false);
            }
        }
    }



    /**
     * Scales the sticker from 2 down to 1 through the two helper listeners. Example: the first
     * watermark takes 800 ms; a later swap takes 200 ms if the sticker already has a bitmap, else
     * 400 ms.
     */
    private static void animateStickerScale(CollageView collageView, WatermarkSticker sticker, boolean extendedAnim) {
        if (collageView == null || sticker == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", 2f, 1f));
        animator.addUpdateListener(new ScaleAnimatorUpdateListener(sticker));
        animator.addListener(new StickerScaleAnimatorListener(sticker));

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(extendedAnim ? 800 : sticker.hasBitmap() ? 200 : 400);
        collageView.startAnimator(animator);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_result, container, false);

        // toolbar
        toolbar = (Toolbar) result.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.save_share_collage);
        // back button
        toolbar.setNavigationIcon(R.drawable.stckr_ic_back);
        toolbar.setNavigationOnClickListener(backClickListener);

        // collage view
        collageView = (CollageView) result.findViewById(R.id.collageView);
        collageView.setStickersEnabled(false);
        collageView.setSupportZoom(true);
        collageView.setImageLoader(imageLoader);
        collageView.setOnStickerStateChangeListener(stickerListener);

        // The listener gets the root view so it can find the picker's watermark_root inside it.
        collageView.setOnTouchListener(new WatermarkTouchListener(this, result));

        // One back-stack listener per fragment: an earlier view's registration is dropped first.
        FragmentManager manager = getFragmentManager();
        manager.removeOnBackStackChangedListener(backStackListener);
        manager.addOnBackStackChangedListener(backStackListener);

        // handle intent extras and setup collage
        if (savedInstanceState == null && getActivity().getIntent() != null) {
            // Only on a fresh start with an intent: a recreated fragment neither restores from the
            // extra nor adds a second watermark or share panel.
            collageView.restoreState(getActivity().getIntent().getBundleExtra("EXTRA_COLLAGE"));

            setupCollage();

            manager.beginTransaction().add(R.id.bottom_panel, new SharePanelFragment(), "SharePanel").commit();

            WatermarkPickerFragment.preloadWatermarks(getContext());
        }

        return result;
    }
}
