/*
 * Callback fired when Back is released in EditTextBackEvent.
 */
package com.norvenia.stickers.view;

public interface OnImeBackListener {
    void onBack();
}
