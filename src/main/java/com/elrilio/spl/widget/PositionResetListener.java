/*
 * On cancel, sets the layout straight to the position captured at construction; every other
 * animator callback is left to AnimatorListenerBase.
 */
package com.elrilio.spl.widget;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class PositionResetListener extends AnimatorListenerBase
{
    final SplitPaneLayout layout;
    final int position;
    
    PositionResetListener(final SplitPaneLayout layout, final int position) {
        this.layout = layout;
        this.position = position;
    }
    
    @Override
    public void onAnimationCancel(final Animator animator) {
        this.layout.setPosition(this.position);
    }
}
