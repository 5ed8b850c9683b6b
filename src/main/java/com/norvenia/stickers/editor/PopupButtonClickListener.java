/*
 * Routes clicks from the text panel's buttons by view id. The edit button opens the text dialog
 * and then closes any popup. The font, style, color and opacity buttons each toggle their own
 * picker: a click closes it if it is the one already shown, and opens it otherwise. Clicks from
 * any other id are ignored.
 */
package com.norvenia.stickers.editor;

import android.view.View;

import com.norvenia.stickers.IdRes;

class PopupButtonClickListener implements View.OnClickListener {
    final TextEditPanel panel;

    PopupButtonClickListener(TextEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == android.R.id.edit) {
            panel.showTextDialog();
            panel.dismissPopups();
        } else if (id == IdRes.font) {
            // panel.popup records which picker is open, so a second click on the same button
            // closes that picker instead of reopening it.
            if (panel.popup == TextEditPanel.Popups.FontPicker) {
                panel.dismissPopups();
            } else {
                panel.showFontPicker();
            }
        } else if (id == IdRes.style) {
            if (panel.popup == TextEditPanel.Popups.StylePicker) {
                panel.dismissPopups();
            } else {
                panel.showStylePicker();
            }
        } else if (id == IdRes.color) {
            if (panel.popup == TextEditPanel.Popups.ColorPicker) {
                panel.dismissPopups();
            } else {
                panel.showColorPicker();
            }
        } else if (id == IdRes.button_opacity) {
            if (panel.popup == TextEditPanel.Popups.OpacityPicker) {
                panel.dismissPopups();
            } else {
                panel.showOpacityPicker();
            }
        }
    }
}
