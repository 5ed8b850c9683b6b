/*
 * TextWatcher for EditTextDialogFragment's field. It caps the line count, keeps the apply item in
 * step with whether the text is non-blank, forwards each change to the TextEditListener and shows
 * a one-time hint toast for long single-line text. beforeTextChanged saves the text and where the
 * change starts, and afterTextChanged puts them back when the edit pushed the line count past
 * maxLines.
 */
package com.norvenia.stickers.picker;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.utils.AppUtils;

class TextChangeWatcher implements TextWatcher {

    final EditTextDialogFragment dialog;
    /**
     * Start of the latest change, used as the cursor position when an edit that is too long is
     * reverted.
     */
    private int cursorPosition;
    private String lastText;
    final int maxLines;

    TextChangeWatcher(EditTextDialogFragment dialog, int maxLines) {
        this.dialog = dialog;
        this.cursorPosition = 0;
        this.maxLines = maxLines;
    }

    public void afterTextChanged(Editable s) {
        // Restore the previous text when the line limit is exceeded
        dialog.editText.removeTextChangedListener(this);
        // Example: with maxLines 3, pressing Enter on the third line makes 4 lines, so the text
        // from before that key comes back with the cursor where the Enter went in.
        if (dialog.editText.getLineCount() > maxLines && lastText != null) {
            dialog.editText.setText(lastText);
            dialog.editText.setSelection(cursorPosition);
        }
        dialog.editText.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(s != null) {
            lastText = s.toString();
            cursorPosition = start;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            String text = s.toString();

            Menu menu = this.dialog.toolbar.getMenu();
            if (menu != null) {
                MenuItem menuItem = menu.findItem(IdRes.button_apply);
                if (menuItem != null) {
                    boolean hasText = text != null && text.trim().length() > 0;
                    // Visibility is changed only when it differs, so unchanged states cause no
                    // menu update.
                    if (menuItem.isVisible() != hasText) {
                        menuItem.setVisible(hasText);
                    }
                }
            }

            // Without a listener, the change is neither forwarded nor does the hint toast appear.
            if (this.dialog.listener != null) {
                this.dialog.listener.onTextChanged(text);

                if (!this.dialog.toastShown) {
                    // The hint appears once the text exceeds 20 characters with no line break,
                    // such as 21 letters on one line; after that the flag keeps it off.
                    if (text.length() > 20 && !text.contains("\n")) {
                        this.dialog.toastShown = true;
                        FragmentActivity activity = this.dialog.getActivity();
                        Toast toast = new Toast(activity);
                        // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 + 1), offset down by
                        // dipToPx(50); duration 1 is Toast.LENGTH_LONG.
                        toast.setGravity(49, 0, AppUtils.dipToPx(50));
                        toast.setView(LayoutInflater.from(activity).inflate(Layouts.stckr_enter_notification, null, false));
                        toast.setDuration(1);
                        toast.show();
                    }
                }
            }
        }
    }
}
