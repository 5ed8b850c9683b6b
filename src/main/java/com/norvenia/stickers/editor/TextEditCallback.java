/*
 * Handles the results of the text edit dialog for the text panel's focused text sticker.
 * onTextChanged previews each edit live on the sticker. onApply and onCancel first tell the panel
 * the dialog is gone, then keep, restore or remove the sticker. Every handler returns at once if
 * the panel's activity is dead.
 */
package com.norvenia.stickers.editor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.picker.TextEditListener;
import com.norvenia.stickers.utils.AppUtils;

class TextEditCallback implements TextEditListener {
    final TextEditPanel panel;

    TextEditCallback(TextEditPanel panel) {
        this.panel = panel;
    }


    @TargetApi(17)
    @Override
    public void onApply(Bundle dlgState) {
        if (AppUtils.isActivityDead(panel.getActivity())) return;
        panel.onDialogDismissed();
        // A sticker still showing the placeholder string never got real text, so applying the
        // dialog removes it.
        if (panel.getFocusedText() != null && panel.getString(StringRes.add_text).equals(panel.getFocusedText().getText())) {
            panel.getCollageView().removeFocusedSticker();
        } else if (dlgState != null && TextUtils.isEmpty(dlgState.getString(Intent.EXTRA_TEXT))) {
            if (panel.panelView != null) {
                panel.saveChanges();

                // open the style picker a little later
                panel.panelView.postDelayed(new StylePickerOpener(this), 300L);
            }
        }
        // Runs on every path past the activity check, including right after a removal.
        panel.notifyEditorChanged();
    }

    @TargetApi(17)
    @Override
    public void onTextChanged(String text) {
        if (AppUtils.isActivityDead(panel.getActivity())) return;
        TextSticker textSticker = panel.getFocusedText();
        if (textSticker != null) {
            if (text != null) {
                // Trimming first makes whitespace-only input count as empty: "  " becomes "" and
                // then the placeholder.
                text = text.trim();
            }
            if (text == null || text.length() == 0) {
                text = panel.getString(StringRes.add_text);
            }
            textSticker.setText(text);
            if(panel.getCollageView() != null) panel.getCollageView().invalidate();
        }
    }

    @TargetApi(17)
    @Override
    public void onCancel(Bundle dlgState) {
        if (AppUtils.isActivityDead(panel.getActivity())) return;
        panel.onDialogDismissed();
        // The state bundle is read directly here, so this handler needs a non-null dlgState.
        String text = dlgState.getString(Intent.EXTRA_TEXT);
        RectF rect = dlgState.getParcelable("rectangle");
        TextSticker textSticker = panel.getFocusedText();
        // Empty saved text leaves nothing to restore, so the focused sticker is removed and the
        // panel is detached.
        if (TextUtils.isEmpty(text)) {
            if (panel.getCollageView() != null && textSticker != null) {
                panel.getCollageView().removeFocusedSticker();
                panel.getCollageView().invalidate();
            }
            panel.detachPanel();
        } else if (textSticker != null) {
            textSticker.setText(text);
            textSticker.setRectIfChanged(rect);
            if(panel.getCollageView() != null) panel.getCollageView().invalidate();
            panel.notifyEditorChanged();
        }
    }
}
