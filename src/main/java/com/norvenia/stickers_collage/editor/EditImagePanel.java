/*
 * Image editing controls for the focused sticker on the collage: retake, flip, rotate, zoom and
 * nudge. Every button goes through applyButtonAction. For the transform buttons it ends the
 * running collage animation, computes a target rotation or rect, lets the sticker fit it, and
 * starts the resulting animator on the collage view. Retake, both flips and the 90° rotation act
 * on single clicks. The 5° rotations, zoom and arrows go through RepeatTouchListener, so holding
 * them repeats the action, and the boolean result tells the repeater when the sticker hit a limit.
 */
package com.norvenia.stickers_collage.editor;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers_collage.SimpleEditorActivity;
import com.norvenia.stickers_collage.utils.AppUris;

public class EditImagePanel extends EditPanel {

    public EditImagePanel() {
    }

    View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * One linear interpolator shared by every animator that applyAnimatorSettings configures.
     */
    LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Used only for repeated steps (animated false). It shortens the animator to 100 ms, the same
     * length as RepeatRunnable's normal repeat delay, and makes its timing linear.
     */
    private void applyAnimatorSettings(ValueAnimator animator) {
        if(animator != null) {
            animator.setDuration(100);
            animator.setInterpolator(interpolator);
        }
    }

    /**
     * Returns true only when a zoom or nudge could not move the sticker; retake, flip and rotate
     * return false. With no collage view nothing happens, and without a focused sticker (an image
     * sticker for flips) the transform branches are skipped.
     */
    public boolean applyButtonAction(View button, boolean animated) {
        CollageView collageView = getCollageView();
        boolean atLimit = false;
        if(collageView != null) {
            StickerDrawable sticker = getFocusedSticker();
            if(button.getId() == R.id.button_retake) {
                if(getActivity() instanceof SimpleEditorActivity) {
                    ((SimpleEditorActivity) getActivity()).showOverlayPicker();
                }
            } else if((button.getId() == R.id.button_flip_horizontal ||
                    button.getId() == R.id.button_flip_vertical) && sticker instanceof ImageStickerDrawable) {
                collageView.endAnimation();
                ImageStickerDrawable image = (ImageStickerDrawable) sticker;
                float rotation = sticker.getQuadrantRotation();
                // a quarter-turned image swaps the flip axes
                boolean horizontal = (button.getId() == R.id.button_flip_horizontal) ^
                        (rotation == 90f || rotation == 270f);
                // For example, at a rotation of 90 the flip-horizontal button gives true XOR true,
                // which is false, so the vertical flip runs.
                collageView.startAnimator(horizontal ? image.animateFlipHorizontal() : image.animateFlipVertical());
            } else if((button.getId() == R.id.button_rotate_90cw ||
                    button.getId() == R.id.button_rotate_5ccw ||
                    button.getId() == R.id.button_rotate_5cw) && sticker != null) {
                collageView.endAnimation();
                float rotation;
                if(button.getId() == R.id.button_rotate_90cw) {
                    // The 90° step first removes the tilt off the quadrant. For example, rotation
                    // 95 with quadrant rotation 90 gives 90 - (95 - 90) = 85, a step that takes 95
                    // to 180.
                    rotation = 90f - (sticker.getRotation() - sticker.getQuadrantRotation());
                } else {
                    rotation = button.getId() == R.id.button_rotate_5ccw ? -5f : 5f;
                }
                float nextRotation = sticker.rotationPlus(rotation);
                ValueAnimator animator;
                if (sticker.hasClip()) {
                    RectF next = new RectF(sticker.getRect());
                    RectF clipRect = sticker.getClip().getBounds();

                    float clipCenterX = clipRect.centerX();
                    float clipCenterY = clipRect.centerY();
                    // The delta is wrapped into -180..180 for the matrix, so 270 becomes -90.
                    // nextRotation was already computed from the unwrapped value.
                    if (rotation > 180) {
                        rotation -= 360;
                    } else if (rotation < -180) {
                        rotation += 360;
                    }

                    // keep the clip center in place while rotating around the sticker center
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation, next.centerX(), next.centerY());
                    float[] mapped = new float[] {clipCenterX, clipCenterY};
                    matrix.mapPoints(mapped);
                    // Rotating about the sticker center would move the clip center, so the rect is
                    // shifted back by the difference. For example, with the center at (0,0) and
                    // the clip center at (10,0), +90° maps the clip center to (0,10), so the rect
                    // moves by (10,-10).
                    next.offset(clipCenterX - mapped[0], clipCenterY - mapped[1]);

                    RectF fittedBounds = sticker.computeFittedBounds(nextRotation, next);
                    // computeFittedBounds may return null, and then the offset rect is used as the
                    // target unchanged.
                    animator = sticker.animateTo(nextRotation, fittedBounds != null ? fittedBounds : next);
                } else {
                    animator = sticker.animateRotationTo(nextRotation);
                }
                // Repeated steps pass false here and get the short linear timing, while single
                // actions keep the sticker animator's own settings.
                if(!animated) {
                    applyAnimatorSettings(animator);
                }
                collageView.startAnimator(animator);
            } else if((button.getId() == R.id.button_zoom_in || button.getId() == R.id.button_zoom_out) && sticker != null) {
                collageView.endAnimation();
                RectF next = new RectF(sticker.getRect());
                // A positive inset shrinks the rect (zoom out) and a negative one grows it. For
                // example, a 200-wide rect with -0.03 insets -6 per side and becomes 212 wide.
                float px = button.getId() == R.id.button_zoom_out ? 0.03f : -0.03f;
                next.inset(next.width() * px, next.height() * px);
                RectF fittedBounds = sticker.computeFittedBounds(null, next);
                // The fit left the rect unchanged, so the sticker is at its limit. It plays a
                // bounce toward the requested rect and reports the limit.
                if(AppUris.rectsEqual(sticker.getRect(), fittedBounds)) {
                    atLimit = true;
                    collageView.startAnimator(sticker.animateRect(next));
                } else {
                    if(fittedBounds != null)
                        next.set(fittedBounds);
                    ValueAnimator animator = sticker.animateTo(null, next);
                    if(!animated) {
                        applyAnimatorSettings(animator);
                    }
                    collageView.startAnimator(animator);
                }
            } else if((button.getId() == R.id.button_up ||
                    button.getId() == R.id.button_down ||
                    button.getId() == R.id.button_left ||
                    button.getId() == R.id.button_right) && sticker != null) {
                collageView.endAnimation();
                RectF prevRect = sticker.getRect();
                RectF next = new RectF(prevRect);

                // The nudge step is 0.01, or 0.015 while the button is held and repeating.
                float px = 0.01f;
                if(!animated) {
                    px *= 1.5f;
                }

                float dx = button.getId() == R.id.button_left ? -px :
                        button.getId() == R.id.button_right ? px : 0f;
                float dy = button.getId() == R.id.button_up ? -px :
                        button.getId() == R.id.button_down ? px : 0f;
                next.offset(dx, dy);
                RectF fittedBounds = sticker.computeFittedBounds(null, next);
                // blocked starts true when the fit handed back the previous rect unchanged, which
                // means the offset was fully undone.
                boolean blocked = fittedBounds != null && AppUris.rectsEqual(prevRect, fittedBounds);
                // animate only when the fitted bounds kept their size and moved along the pressed direction
                if(!blocked && (fittedBounds != null && !(AppUris.floatsEqual(prevRect.width(), fittedBounds.width()) &&
                        AppUris.floatsEqual(prevRect.height(), fittedBounds.height()) &&
                        ((button.getId() != R.id.button_left && button.getId() != R.id.button_right) || AppUris.floatsEqual(prevRect.top, fittedBounds.top)) &&
                        ((button.getId() != R.id.button_up && button.getId() != R.id.button_down) || AppUris.floatsEqual(prevRect.left, fittedBounds.left)) &&
                        (button.getId() != R.id.button_left || !(prevRect.left <= fittedBounds.left)) &&
                        (button.getId() != R.id.button_right || !(prevRect.left >= fittedBounds.left)) &&
                        (button.getId() != R.id.button_up || !(prevRect.top <= fittedBounds.top)) &&
                        (button.getId() != R.id.button_down || !(prevRect.top >= fittedBounds.top))))) {
                    // For example, pressing right from left 0.20: a fit at left 0.21 of the same
                    // size animates, while a fit at 0.20, one that shrinks the rect, or one that
                    // shifts top counts as a limit. A null fit is never blocked and animates to
                    // the raw offset rect.
                    blocked = true;
                }
                if(blocked) {
                    atLimit = true;
                    collageView.startAnimator(sticker.animateRect(next));
                } else {
                    if(fittedBounds != null)
                        next.set(fittedBounds);
                    ValueAnimator animator = sticker.animateTo(null, next);
                    if(!animated) {
                        applyAnimatorSettings(animator);
                    }
                    collageView.startAnimator(animator);
                }
            }
        }
        return atLimit;
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_panel_edit_image;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_panel_edit_image;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);

        layout.findViewById(R.id.button_retake).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_flip_vertical).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_flip_horizontal).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_rotate_90cw).setOnClickListener(clickListener);

        // These buttons act only through the touch listener; because it returns false, each view
        // still handles the event itself as well.
        layout.findViewById(R.id.button_rotate_5ccw).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_rotate_5cw).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_zoom_in).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_zoom_out).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_left).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_right).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_up).setOnTouchListener(touchListener);
        layout.findViewById(R.id.button_down).setOnTouchListener(touchListener);

        tintIcon(layout.findViewById(R.id.button_flip_vertical));
        tintIcon(layout.findViewById(R.id.button_flip_horizontal));

        return layout;
    }

    /**
     * Although declared after onCreateView, this field initializer runs at construction, before
     * any method can use it. One instance serves all eight hold buttons.
     */
    RepeatTouchListener touchListener = new RepeatTouchListener(this);
}
