/*
 * Close-button handler of EditTextDialogFragment: an empty field is shaken sideways, anything else
 * submits the dialog.
 */
package com.norvenia.stickers.picker;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.norvenia.stickers.utils.OscillatingInterpolator;

class CloseClickListener implements View.OnClickListener {

    final EditTextDialogFragment dialog;

    CloseClickListener(EditTextDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Only android.R.id.closeButton is handled; clicks on any other view are ignored.
        if (v.getId() == android.R.id.closeButton) {

            // Shake the empty field instead of submitting it
            if (this.dialog.editText != null && this.dialog.editText.getText().toString().isEmpty()) {
                // Type 1 is Animation.RELATIVE_TO_SELF, so the field moves toward -30% of its own
                // width over 500 ms with OscillatingInterpolator. Whitespace-only text is not
                // empty here and is submitted.
                TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, -0.3f, 1, 0.0f, 1,0.0f);
                animation.setDuration(500l);
                animation.setInterpolator(new OscillatingInterpolator());
                this.dialog.editText.startAnimation(animation);
            } else {
                this.dialog.submit();
            }
        }
    }
}
