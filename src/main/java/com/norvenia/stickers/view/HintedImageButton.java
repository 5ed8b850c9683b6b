/*
 * An image button that shows its content description as a toast on long press. Its LEFT|TOP
 * gravity takes the placement branch above the view.
 */
package com.norvenia.stickers.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class HintedImageButton extends AppCompatImageButton {
    public HintedImageButton(Context context) {
        super(context);
        addTooltip();
    }

    public HintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTooltip();
    }

    public HintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTooltip();
    }

    private void addTooltip() {
        // The listener attaches itself in its constructor; all three constructors call this.
        new HintTooltipListener(this, Gravity.LEFT | Gravity.TOP);
    }
}
