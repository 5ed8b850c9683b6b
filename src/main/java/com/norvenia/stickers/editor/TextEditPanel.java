/*
 * Edit panel for a focused TextSticker. Its five buttons share one click listener. The font,
 * style, colour and opacity pickers each build a fresh view seeded from the sticker and show it
 * alone in the popup container. The popup field records which picker is open, and updateButtons
 * marks its button as selected. The text itself is edited in an EditTextDialogFragment that
 * reports back through TextEditCallback, after which onDialogDismissed posts the redraw and
 * refresh.
 */
package com.norvenia.stickers.editor;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.R;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.controls.ListColorPicker;
import com.norvenia.stickers.controls.ListFontPicker;
import com.norvenia.stickers.controls.ListTextStylePicker;
import com.norvenia.stickers.controls.OpacityPicker;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.controls.TextStyleSelectListener;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.picker.EditTextDialogFragment;

/**
 * Bottom panel for the focused text sticker: edit the text (EditTextDialogFragment), and pick its
 * font, style, colour and opacity, one picker at a time in the popup area.
 */
public class TextEditPanel extends EditPanel {

    /**
     * Names which picker fills the popup container; only one is shown at a time.
     */
    enum Popups {FontPicker, StylePicker, ColorPicker, OpacityPicker}

    View panelView;
    /**
     * Null when no picker is open; updateButtons compares it to select the matching button.
     */
    Popups popup;
    private ViewGroup popupContainer;
    private final View.OnClickListener clickListener = new PopupButtonClickListener(this);

    /**
     * Null when nothing is focused or the focused sticker is not text; every show method then
     * returns without doing anything.
     */
    TextSticker getFocusedText() {
        StickerDrawable sticker = getFocusedSticker();
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }

    /**
     * Opens the text dialog. A text still showing the placeholder is passed as empty, which the
     * callback reads as the first entry.
     */
    void showTextDialog() {
        TextSticker text = getFocusedText();
        FragmentManager fm = getFragmentManager();
        // show commits a fragment transaction, so it is skipped once the state is saved, as well
        // as when there is no text or no manager.
        if (text == null || fm == null || fm.isStateSaved()) return;
        Bundle args = new Bundle();
        String value = text.getText();
        args.putString(Intent.EXTRA_TEXT, getString(StringRes.add_text).equals(value) ? "" : value);
        args.putParcelable("rectangle", new RectF(text.getRect()));
        EditTextDialogFragment dialog = new EditTextDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(new TextEditCallback(this));
        dialog.show(fm, EditTextDialogFragment.TAG);
    }

    void dismissPopups() {
        popup = null;
        // clearGroup also sets the container to GONE, so the panel shrinks back to its buttons.
        clearGroup(popupContainer);
        updateButtons();
    }

    private void showPopup(Popups which, View picker) {
        popup = which;
        showInGroup(popupContainer, picker);
        updateButtons();
    }

    void showFontPicker() {
        TextSticker text = getFocusedText();
        if (text == null) return;
        // Seeded with the sticker's current typeface id so the picker opens on it.
        ListFontPicker picker = new ListFontPicker(getActivity(), text.getTypefaceId());
        picker.setOnFontChangeListener(new TextSpacingListener(this));
        showPopup(Popups.FontPicker, picker);
    }

    void showStylePicker() {
        final TextSticker text = getFocusedText();
        if (text == null) return;
        ListTextStylePicker picker = new ListTextStylePicker(getActivity(), text.getStyle());
        picker.setOnStyleChangedListener(new TextStyleSelectListener() {
            @Override
            public void onTextStyleSelected(TextStyle style) {
                // The listener keeps the sticker that was focused when the picker opened; each
                // pick is applied at once and redrawn.
                text.setStyle(style);
                notifyEditorChanged();
            }
        });
        showPopup(Popups.StylePicker, picker);
    }

    void showColorPicker() {
        TextSticker text = getFocusedText();
        if (text == null) return;
        ListColorPicker picker = new ListColorPicker(getActivity(), text.getColor());
        picker.setOnColorChangeListener(new TextSizeChangeListener(this, text));
        showPopup(Popups.ColorPicker, picker);
    }

    void showOpacityPicker() {
        TextSticker text = getFocusedText();
        if (text == null) return;
        OpacityPicker picker = new OpacityPicker(getActivity());
        // The slider starts at the alpha taken from the sticker's colour.
        picker.setAlpha(OpacityPicker.alphaOf(text.getColor()));
        // The listener gets the colour as it was when the picker opened, along with the sticker.
        picker.setOnColorChangeListener(new TextOpacityListener(this, text.getColor(), text));
        showPopup(Popups.OpacityPicker, picker);
    }

    /** After the dialog: the collage back to its normal zoom, the panel back on screen. */
    void onDialogDismissed() {
        if (panelView != null) {
            // Posted rather than run here, so both run after the current message, in the order
            // they were posted.
            panelView.post(new DeferredViewInvalidate(this, getCollageView()));
            panelView.post(new PanelRefreshRunnable(this));
        }
    }

    /** Keeps the panel's buttons on screen once the keyboard has gone. */
    void scrollAboveKeyboard() {
        if (panelView != null) {
            // The rect is in the view's own coordinates and covers the whole panel, so parents
            // scroll until all of it is visible.
            panelView.requestRectangleOnScreen(new Rect(0, 0, panelView.getWidth(), panelView.getHeight()));
        }
    }

    private void updateButtons() {
        if (panelView == null) return;
        // Each button is selected exactly when its picker is open, which gives it the accent tint
        // from tintIcon.
        panelView.findViewById(IdRes.font).setSelected(popup == Popups.FontPicker);
        panelView.findViewById(IdRes.style).setSelected(popup == Popups.StylePicker);
        panelView.findViewById(IdRes.color).setSelected(popup == Popups.ColorPicker);
        panelView.findViewById(IdRes.button_opacity).setSelected(popup == Popups.OpacityPicker);
    }

    @Override
    public void onStickerSelected(StickerDrawable sticker) {
        // Any open picker belongs to the previously focused sticker, so a new selection closes it.
        dismissPopups();
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_panel_edit_text;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.stckr_edit_panel_edit_text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout and takes the first snapshot; panelView must be set before the
        // buttons are wired.
        panelView = super.onCreateView(inflater, container, savedInstanceState);
        popupContainer = (ViewGroup) panelView.findViewById(IdRes.popup);
        int[] buttons = {android.R.id.edit, IdRes.font, IdRes.style, IdRes.color, IdRes.button_opacity};
        for (int id : buttons) {
            View button = panelView.findViewById(id);
            // All five ids must exist in the layout, since the result of findViewById is used
            // without a null check.
            button.setOnClickListener(clickListener);
            tintIcon(button);
        }
        // A new text sticker still shows the placeholder: the dialog opens at once to type it.
        TextSticker text = getFocusedText();
        // Only on a fresh creation, so recreating the panel does not open a second dialog.
        if (savedInstanceState == null && text != null && getString(StringRes.add_text).equals(text.getText())) {
            showTextDialog();
        }
        return panelView;
    }
}
