/*
 * Frame editing panel. It lists the frames, applies the tapped one to the CollageView, and keeps
 * the collage's outer margin corrected for the frame's thickness. originalParams holds the clip
 * params with the frame offset taken out. applyClipParams copies them into adjustedParams and adds
 * back the offset for the current frame and scale, so the offset is never counted twice.
 * captureChanges and applyChanges carry the frame name and originalParams through a Bundle, and
 * onSaveInstanceState keeps originalParams across recreation so the offset is not removed again.
 */
package com.norvenia.stickers_collage.editor;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.frames.FrameRenderer;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.utils.AppUtils;

public class FrameListFragment extends EditPanel {
    /**
     * A null entry in this array is shown with placeholderDrawable and means no frame.
     */
    String[] frameNames = FrameRenderer.FRAME_NAMES;
    View.OnClickListener itemClickListener = new FrameItemClickListener(this);
    ShapeDrawable placeholderDrawable;
    String selectedFrame;
    RecyclerView frameList;
    private SeekBar adjustSeekBar;
    private ClipParams originalParams = new ClipParams();
    /**
     * A scratch copy that is refilled from originalParams on every apply, so adding the offset
     * never changes originalParams.
     */
    private ClipParams adjustedParams = new ClipParams();
    private boolean autoAdjust = true;
    private Path framePath = new Path();

    public FrameListFragment() {
        // Preview for the "no frame" item: a square outline crossed by a diagonal
        framePath.addRect(0, 0, 100, 100, Path.Direction.CCW);
        framePath.moveTo(0, 0);
        framePath.lineTo(100, 100);

        // The path is laid out in a 100 by 100 space, and PathShape scales it to whatever bounds
        // the drawable gets.
        placeholderDrawable = new ShapeDrawable(new PathShape(framePath, 100f, 100f));
        placeholderDrawable.setIntrinsicHeight(100);
        placeholderDrawable.setIntrinsicWidth(100);
        placeholderDrawable.getPaint().setColor(0xFFFFFFFF);
        placeholderDrawable.getPaint().setStyle(Paint.Style.STROKE);
        // The stroke is 2dp converted to pixels, so the outline looks the same weight on any
        // screen density.
        placeholderDrawable.getPaint().setStrokeWidth(AppUtils.dipToPx(2));
        placeholderDrawable.getPaint().setAntiAlias(true);
    }

    public static float getFrameOffset(CollageView collageView, String frame) {
        return computeFrameOffset(collageView, frame, FrameRenderer.getFrameOffset(frame));
    }

    /**
     * The offset is the frame's offset times the renderer's scale divided by 3000, then divided by
     * the image's long-to-short side ratio. For example, offset 300 at scale 1 gives 0.1, and with
     * 200 by 100 bounds the ratio is 2, so the result is 0.05. A null frame or a missing renderer
     * gives 0.
     */
    private static float computeFrameOffset(CollageView collageView, String frame, int offset) {
        float res = 0;
        if (frame != null) {
            FrameRenderer frameRenderer = collageView.getCollageFrame();
            if (frameRenderer != null) {
                res = offset * frameRenderer.getScale() / 3000.0f;
                Drawable drawable = collageView.getImageDrawable();
                if (drawable != null) {
                    // Empty bounds would divide by zero, so in that case the ratio step is skipped
                    // and the undivided offset is kept.
                    if (drawable.getBounds().width() > 0 && drawable.getBounds().height() > 0) {
                        float imageRatio = (float) drawable.getBounds().width() / (float) drawable.getBounds().height();
                        float frameAspect = Math.max(imageRatio,
                                (float) drawable.getBounds().height() / (float) drawable.getBounds().width());
                        res /= frameAspect;
                    }
                }
            }
        }
        return res;
    }

    boolean isSelectedFrame(String frame) {
        // The two nulls match, so the no-frame entry is highlighted when no frame is set.
        return frame == null ? selectedFrame == null : frame.equals(selectedFrame);
    }

    final void applyClipParams() {
        CollageView collageView = getCollageView();
        if (collageView != null) {
            if (autoAdjust && selectedFrame != null) {
                float comp = FrameListFragment.getFrameOffset(collageView, selectedFrame);
                adjustedParams.copyFrom(originalParams);
                // The frame offset is added back to the stored margin and capped at 1. With a
                // stored 0.25 and an offset of 0.05, the margin becomes 0.3.
                adjustedParams.setOuterMargin(Math.min(1, comp + adjustedParams.getOuterMargin()));
                collageView.setClipParams(adjustedParams);
            } else {
                // With no frame selected, the stored params are used as they are, without any
                // offset.
                collageView.setClipParams(originalParams);
            }
        }
    }

    final void updateAdjustEnabled() {
        // Uses adjustSeekBar, so it may only run after onCreateView has assigned it. Resizing is
        // enabled only while some frame is selected.
        adjustSeekBar.setEnabled(selectedFrame != null);
    }

    @Override
    protected void applyChanges(Bundle captured) {
        CollageView collageView = getCollageView();
        // Restores only from a Bundle written by captureChanges, and only while a collage view
        // exists.
        if (captured != null && captured.containsKey("saved_frame") && collageView != null) {
            selectedFrame = captured.getString("saved_frame");
            originalParams = (ClipParams) captured.getParcelable("original_clip_params");
            collageView.setFrame(selectedFrame);
            // The saved params have the frame offset taken out, so it is added back as on a pick.
            applyClipParams();
        }
    }

    public void setItemSelected(View view, boolean selected) {
        if (view == null || !(view instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view;
        frameLayout.setForeground(view.getResources().getDrawable(selected ?
                R.drawable.stckr_edit_panel_bg_grid_item_selected : R.drawable.stckr_grid_selector));
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_panel_frame;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_panel_frames;
    }

    @Override
    protected Bundle captureChanges() {
        CollageView collageView = getCollageView();
        Bundle res = null;
        if (collageView != null) {
            res = new Bundle();
            // The frame is read from the collage view itself, which can differ from selectedFrame
            // if the view was changed elsewhere.
            res.putString("saved_frame", collageView.getFrame());
            res.putParcelable("original_clip_params", originalParams);
        }
        // Returns null when no collage view is found.
        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On recreation the saved params already have the offset removed, so the stripping below
        // is skipped.
        if (savedInstanceState != null) {
            originalParams = (ClipParams) savedInstanceState.getParcelable("original_clip_params");
        }
        CollageView collageView = getCollageView();
        if (collageView != null) {
            selectedFrame = collageView.getFrame();
            if (savedInstanceState == null) {
                collageView.copyClipParams(originalParams);
                float comp = getFrameOffset(collageView, selectedFrame);
                // Takes out the current frame's offset, floored at 0. With a margin of 0.3 and an
                // offset of 0.05 the stored margin becomes 0.25.
                originalParams.setOuterMargin(Math.max(0, originalParams.getOuterMargin() - comp));
            }
        }
        frameList = (RecyclerView) view.findViewById(android.R.id.list);
        frameList.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false));
        frameList.setAdapter(new FrameListAdapter(this, inflater));
        adjustSeekBar = (SeekBar) view.findViewById(R.id.progress_adjust_size);
        // Default fraction that is handed to the collage view when asking for its current frame
        // scale, or used directly if there is no collage view.
        float progress = 0.5f;
        if (collageView != null) {
            progress = collageView.getFrameAdjustedScale(progress);
        }
        adjustSeekBar.setProgress(FrameRenderer.fractionToPercent(progress));
        // Seek changes update the frame scale and then re-apply the margin, because the offset
        // depends on that scale.
        adjustSeekBar.setOnSeekBarChangeListener(new FrameSeekListener(this));
        updateAdjustEnabled();
        for (int i = 0; i < frameNames.length; i++) {
            String frame = frameNames[i];
            // TextUtils.equals treats two nulls as equal, so the no-frame entry is found when
            // selectedFrame is null.
            if (TextUtils.equals(selectedFrame, frame)) {
                // The scroll is posted rather than run now, so it happens after onCreateView
                // returns, and the task skips it if the fragment has died by then.
                frameList.post(new ScrollToPositionTask(this, i));
                break;
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated view does not strip the frame offset from the margin a second
        // time.
        outState.putParcelable("original_clip_params", originalParams);
    }
}
