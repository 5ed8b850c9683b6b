/*
 * Extends the pager title strip so that the inherited views c, b and d become focusable and
 * clickable, each with a listener that holds this strip. View c can also show a rotatable arrow
 * drawable on its right side, but only while position 0 is current and arrows are enabled;
 * setArrowDirection drives a 200 ms animator over 0 to 10000.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norvenia.photo_collada.R;

public class CustomPagerTabStrip extends PagerTitleStrip {
    u callback;
    RotateDrawable arrowDrawable;
    private boolean arrowEnabled = true;
    private com.a.a.q arrowAnimator;

    public CustomPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        c.setFocusable(true);
        c.setOnClickListener(new q(this));
        b.setFocusable(true);
        b.setOnClickListener(new r(this));

        d.setFocusable(true);
        d.setOnClickListener(new s(this));

        // Converts 8 dp to whole pixels for the gap between c's text and the arrow, for example 16
        // px at a display density of 2.
        c.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        arrowDrawable = (RotateDrawable) getResources().getDrawable(R.drawable.select_album_arrow_rotate);
        // The span 0 to 10000 matches the full level range that a Drawable accepts.
        arrowAnimator = com.a.a.q.a(new int[]{0, 10000});
        arrowAnimator.a(200L);
        arrowAnimator.a(new t(this));
    }

    private void setArrowVisibility(boolean show) {
        if (show) {
            c.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        } else {
            c.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    /*default*/ void updateText(int position, PagerAdapter adapter) {
        super.updateText(position, adapter);
        // Recomputed on every text update, so after setArrowEnabled(true) the arrow only returns
        // at the next update, and only for the first page.
        setArrowVisibility(arrowEnabled && position == 0);
    }

    public void setArrowDirection(boolean down) {
        arrowAnimator.b();
        if (down) {
            arrowAnimator.a();
        } else {
            arrowAnimator.k();
        }
    }

    public void setArrowEnabled(boolean enabled) {
        arrowEnabled = enabled;
        if (!arrowEnabled) {
            setArrowVisibility(false);
        }
    }

    public void setCallback(u callback) {
        this.callback = callback;
    }
}
