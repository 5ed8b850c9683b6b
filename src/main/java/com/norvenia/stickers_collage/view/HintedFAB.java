/*
 * FloatingActionButton whose every constructor attaches a HintHelper to it after the parent
 * constructor has run.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class HintedFAB extends FloatingActionButton {
    public HintedFAB(Context context) {
        super(context);

        initHint();
    }

    public HintedFAB(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHint();
    }

    public HintedFAB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initHint();
    }

    private void initHint() {
        // The helper is not kept in a field here; it is given only this view.
        new HintHelper(this);
    }
}
