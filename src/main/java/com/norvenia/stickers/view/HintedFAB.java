/*
 * A floating action button that shows its content description as a toast on long press, always
 * placed by the LEFT rule of HintTooltipListener.
 */
package com.norvenia.stickers.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class HintedFAB extends FloatingActionButton {
    public HintedFAB(Context context) {
        super(context);
        addTooltip();
    }

    public HintedFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTooltip();
    }

    public HintedFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTooltip();
    }

    private void addTooltip() {
        // The listener registers itself on this view in its constructor, so the instance needs no
        // reference.
        new HintTooltipListener(this, Gravity.LEFT);
    }
}
