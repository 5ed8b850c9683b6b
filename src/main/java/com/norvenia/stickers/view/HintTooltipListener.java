/*
 * Shows a view's content description as a toast placed next to that view when it is long-pressed.
 * The constructor registers itself as the view's long-click listener, so creating an instance is
 * enough to attach it. A nonzero gravity forces the placement; zero picks one from the view's
 * screen position. Views with an empty description get no toast.
 */
package com.norvenia.stickers.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.norvenia.stickers.utils.AppUtils;

public class HintTooltipListener implements View.OnLongClickListener {

    private final View view;
    private final int gravity;
    /**
     * Gap between the view and the toast, m below.
     */
    private final int margin = AppUtils.dipToPx(16);

    private View.OnLongClickListener delegate;

    public HintTooltipListener(View view, int gravity) {
        this.view = view;
        view.setOnLongClickListener(this);
        this.gravity = gravity;
    }

    private void showTooltip() {
        final CharSequence text = view.getContentDescription();
        if (!TextUtils.isEmpty(text)) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);

            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            final Toast toast = AppUtils.makeToast(context, text, Toast.LENGTH_SHORT);

            // Automatic choice gives TOP|LEFT when the view is at least its own height below the
            // screen top and either sits within one view height of the bottom or starts in the
            // left half; otherwise LEFT.
            final int gravity = this.gravity != 0
                    ? this.gravity
                    : location[1] >= height && (location[1] >= screenHeight - height || location[0] < screenWidth / 2)
                    ? Gravity.TOP | Gravity.LEFT // top | left
                    : Gravity.LEFT; // left

            if (gravity == Gravity.LEFT) {
                // Offsets count from the bottom-right corner. This places the toast's right edge m
                // left of the view and its bottom 16 dp below the view's vertical centre.
                toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT,
                        screenWidth - location[0] + margin,
                        screenHeight - location[1] - height / 2 -AppUtils.dipToPx(16)
                );
            } else {
                // Every gravity other than exactly LEFT lands here, TOP|LEFT included: the toast's
                // right edge sits 3m left of the view's horizontal centre, and its bottom sits m
                // above the view's top.
                toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT,
                        screenWidth - location[0] - width / 2 + margin * 3,
                        screenHeight - location[1] + margin
                );
            }

            toast.show();
        }
    }

    /**
     * Shows the tooltip and returns true, which consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (delegate != null) {
            if (!delegate.onLongClick(v)) {
                showTooltip();
                return true;
            } else {
                return false;
            }
        } else {
            showTooltip();
            return true;
        }
    }

}
