/*
 * Horizontal strip of watermark choices for the collage shown by ResultActivity. selectedIndex is
 * shared state: onCreateView sets it from the collage's current watermark, WatermarkClickListener
 * changes it, and WatermarkAdapter reads it to highlight a row. The reveal fields are written by
 * RevealLayoutListener after the first layout and read by createRevealAnimator. Until that layout
 * they are 0, so the closing animator needs the opening one to have run. preloadWatermarks fills
 * Picasso's cache ahead of time so thumbnails can come from the cache.
 */
package com.norvenia.stickers_collage.picker;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.squareup.picasso.Picasso;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.WatermarkSticker;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers.utils.StickerUris;
import com.norvenia.stickers_collage.ResultActivity;

public class WatermarkPickerFragment extends BaseFragment {

    /**
     * 15 entries: index 0 is WatermarkSticker.WATERMARK_URI, followed by watermark_1 to
     * watermark_14. The adapter's item count and all tag indices are positions in this array.
     */
    public static Uri[] watermarks = new Uri[]{
            WatermarkSticker.WATERMARK_URI,
            Uri.parse("sticker://watermark/watermark_1"),
            Uri.parse("sticker://watermark/watermark_2"),
            Uri.parse("sticker://watermark/watermark_3"),
            Uri.parse("sticker://watermark/watermark_4"),
            Uri.parse("sticker://watermark/watermark_5"),
            Uri.parse("sticker://watermark/watermark_6"),
            Uri.parse("sticker://watermark/watermark_7"),
            Uri.parse("sticker://watermark/watermark_8"),
            Uri.parse("sticker://watermark/watermark_9"),
            Uri.parse("sticker://watermark/watermark_10"),
            Uri.parse("sticker://watermark/watermark_11"),
            Uri.parse("sticker://watermark/watermark_12"),
            Uri.parse("sticker://watermark/watermark_13"),
            Uri.parse("sticker://watermark/watermark_14"),
    };
    /**
     * defaultWatermark resolves to watermarks[2], the watermark_2 URI. Static fields are set in
     * textual order, so the array must come before this line.
     */
    private static int defaultIndex = 2;
    public static Uri defaultWatermark = watermarks[defaultIndex];

    RecyclerView recyclerView;
    int revealCenterX;
    int revealCenterY;
    int revealRadius;
    /**
     * Stays 0 when there is no collage view or its current watermark is not in the list.
     */
    int selectedIndex = 0;

    View.OnClickListener itemClickListener = new WatermarkClickListener(this);

    /**
     * RevealLayoutListener reads "revealX" as the x of the reveal centre.
     */
    public static WatermarkPickerFragment newInstance(int revealX) {
        Bundle args = new Bundle();
        args.putInt("revealX", revealX);

        WatermarkPickerFragment fragment = new WatermarkPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * fetch() only loads each local URI into Picasso's cache, with no target view.
     */
    public static void preloadWatermarks(Context context) {
        Picasso picasso = Picasso.with(context);

        for (Uri uri : watermarks) {
            picasso.load(StickerUris.getLocalUri(context, uri))
                    .fetch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.result_panel_watermark, container, false);

        CollageView view = ((ResultActivity) getActivity()).getCollageView();
        if (view != null) {
            Uri currentUri = view.getCurrentWatermark();
            int count = watermarks.length;
            for (int i = 0; i < count; i++) {
                // The first equal entry wins.
                if (watermarks[i].equals(currentUri)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(new WatermarkAdapter(this, inflater));

        // Runs only on a fresh creation, so a restored scroll position is kept. Selections 0 to 2
        // scroll to 0; selections below length - 3 (12) scroll to one before the selection, so 7
        // goes to 6; the last three scroll to the selection itself, so 13 goes to 13.
        if (savedInstanceState == null) {
            int index;
            if (selectedIndex < 3) {
                index = 0;
            } else {
                if (selectedIndex < watermarks.length - 3) {
                    index = selectedIndex - 1;
                } else {
                    index = selectedIndex;
                }
            }
            recyclerView.scrollToPosition(index);
        }

        // The reveal animation exists only from Lollipop on; earlier versions show the strip
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.addOnLayoutChangeListener(new RevealLayoutListener(this));
        }

        return recyclerView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Animator createRevealAnimator() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;

        Animator anim = ViewAnimationUtils.createCircularReveal(recyclerView, revealCenterX, revealCenterY, revealRadius, 0);
        anim.setInterpolator(new DecelerateInterpolator(2));
        anim.setDuration(500);
        return anim;
    }

    /**
     * The selected row gets the selection background and any other row a transparent one; a null
     * view is ignored.
     */
    public void setItemSelected(View v, boolean selected) {
        if (v != null) {
            v.setBackgroundResource(selected ? R.drawable.stckr_edit_panel_bg_grid_item_selected : android.R.color.transparent);
        }
    }
}
