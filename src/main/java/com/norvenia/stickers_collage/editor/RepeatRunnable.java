/*
 * One step of a held button. It marks the press as long and applies the button's action without
 * animation. It then reposts itself on the pressed view after 100 ms, or after 2000 ms when the
 * action reported a limit, until release removes the callback.
 */
package com.norvenia.stickers_collage.editor;

class RepeatRunnable implements Runnable {

    final RepeatTouchListener mRepeatTouchListener;

    RepeatRunnable(RepeatTouchListener repeatTouchListener) {
        this.mRepeatTouchListener = repeatTouchListener;
    }

    @Override
    public void run() {
        if(mRepeatTouchListener.pressedView != null) {
            mRepeatTouchListener.longPressed = true;
            boolean atLimit = mRepeatTouchListener.mEditImagePanel.applyButtonAction(mRepeatTouchListener.pressedView, false);
            mRepeatTouchListener.pressedView.postDelayed(this, atLimit ? 2000 : 100);
        }
    }
}
