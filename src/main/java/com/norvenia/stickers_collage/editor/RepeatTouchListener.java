/*
 * Repeat-on-hold touch handling for the image panel. ACTION_DOWN records the view and schedules
 * RepeatRunnable after 300 ms. ACTION_UP runs one animated action only if no repeat has fired, and
 * both UP and CANCEL remove the pending repeat.
 */
package com.norvenia.stickers_collage.editor;

import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {

    final EditImagePanel mEditImagePanel;

    RepeatTouchListener(EditImagePanel editImagePanel) {
        this.mEditImagePanel = editImagePanel;
    }

    boolean longPressed = false;

    View pressedView = null;

    Runnable repeatRunnable = new RepeatRunnable(this);

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_UP) {
            if(!longPressed) {
                mEditImagePanel.applyButtonAction(v, true);
            }
        } else if(action == MotionEvent.ACTION_DOWN) {
            // longPressed is cleared on every down, so a quick tap after a hold still acts on
            // release.
            longPressed = false;
            pressedView = v;
            v.postDelayed(repeatRunnable, 300);
        }
        if(pressedView != null &&
                (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            v.removeCallbacks(repeatRunnable);
        }
        return false;
    }
}
