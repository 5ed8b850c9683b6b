/*
 * Floating plus button whose icon resource comes from an IconResProvider. setMainPlusImage swaps
 * the drawable but carries over the current level, so the open or closed rotation survives an icon
 * change.
 */
package com.norvenia.stickers.editor;

import android.content.Context;
import android.util.AttributeSet;

import com.norvenia.stickers.view.HintedFAB;

/**
 * The editor's plus button. Its icon comes from the IconResProvider; the drawable level turns it
 * (10000 closed, 8750 open) and is kept when the icon changes.
 */
public class PlusControl extends HintedFAB {
    private IconResProvider iconResProvider;

    public PlusControl(Context context) {
        super(context);
    }

    public PlusControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconResProvider(IconResProvider provider) {
        iconResProvider = provider;
        setMainPlusImage();
    }

    public void setMainPlusImage() {
        if (iconResProvider != null) {
            // The level is read before the swap because setImageResource installs a new drawable
            // with its own level; with no drawable yet, 10000 (closed) is used.
            int level = getDrawable() != null ? getDrawable().getLevel() : 10000;
            setImageResource(iconResProvider.getIconRes());
            setImageLevel(level);
        }
    }
}
