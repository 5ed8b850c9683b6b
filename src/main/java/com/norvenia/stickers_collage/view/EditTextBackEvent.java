/*
 * EditText that reports a released back key to an OnImeBackListener in the pre-IME stage, before
 * the input method handles it.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBackEvent extends EditText {

    private OnImeBackListener backListener;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is taken, and only when a listener is set; that event is
        // consumed, while every other event, including the back press itself, goes to
        // dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && backListener != null) {
            backListener.onImeBack();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Passing null turns the interception off.
     */
    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        backListener = listener;
    }
}
