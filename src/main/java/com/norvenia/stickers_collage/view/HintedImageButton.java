/*
 * ImageButton that attaches a HintHelper to itself at the end of each of its four constructors,
 * after the parent has set the view up.
 */
package com.norvenia.stickers_collage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HintedImageButton extends ImageButton {
    public HintedImageButton(Context context) {
        super(context);

        initHint();
        
    }
    public HintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initHint();
    }

    public HintedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initHint();
    }

    /**
     * The four-argument ImageButton constructor it calls exists only from API 21, so this one can
     * only be used on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HintedImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        
        initHint();
    }

    private void initHint() {
        new HintHelper(this);
    }
}
