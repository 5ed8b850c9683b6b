/*
 * Bottom panel for editing the focused sticker, with buttons for perspective, opacity, reset and
 * both flips, all routed to one StickerEditClickListener. The opacity picker is built anew each
 * time it opens, placed into popupContainer, and fed the focused sticker's alpha.
 * onSaveInstanceState stores the opacity and perspective states as booleans. onCreateView restores
 * them, and perspective is applied only when opacity was not active. Selecting another sticker
 * refreshes the rotate button and the picker value.
 */
package com.norvenia.stickers.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.OpacityPicker;
import com.norvenia.stickers.controls.StickerDrawable;

public class StickerEditPanel extends EditPanel
{
    private ViewGroup popupContainer;
    private ImageView rotateButton;
    private ImageView opacityButton;
    private OpacityPicker opacityPicker;
    /**
     * Package-visible so StickerEditClickListener can toggle the picker; it is true only while
     * showOpacityPicker's picker is meant to be shown.
     */
    boolean opacityActive;
    /**
     * Created at construction and attached to the buttons in onCreateView.
     */
    View.OnClickListener clickListener = new StickerEditClickListener(this);


    /**
     * Toggles the image sticker's perspective flag and always updates the button state, even for
     * non-image stickers.
     */
    void setPerspective(boolean perspective){
        CollageView cv = getCollageView();
        if (cv != null) {
            StickerDrawable sticker = getFocusedSticker();
            if (sticker instanceof ImageStickerDrawable
                    && ((ImageStickerDrawable) sticker).isInPerspective() != perspective) {
                ((ImageStickerDrawable) sticker).setPerspective(perspective);
                cv.invalidate();
            }
            // The button is set to the requested value even when no image sticker changed; nothing
            // happens without a collage.
            updateRotateButton(perspective);
        }
    }

    private void updateRotateButton(boolean selected){
        setChecked(rotateButton, selected);
    }

    private void updateOpacityPicker(){
        if (opacityActive && opacityPicker != null){
            StickerDrawable sticker = getFocusedSticker();
            // Stickers other than image stickers show a fully opaque 255 in the picker.
            int value = sticker instanceof ImageStickerDrawable ? ((ImageStickerDrawable) sticker).getAlpha() : 255;
            opacityPicker.setAlpha(value);
        }
    }
    final void showOpacityPicker(){
        StickerDrawable sticker = getFocusedSticker();
        // Without a focused sticker the picker does not open and opacityActive keeps its previous
        // value.
        if (sticker != null){
            opacityActive = true;
            opacityPicker = new OpacityPicker(getActivity());
            opacityPicker.setOnColorChangeListener(new FocusedStickerOpacityListener(this));
            updateOpacityPicker();
            showInGroup(popupContainer, opacityPicker);
            refreshOpacityButton();
        }
    }
    final void hideOpacityPicker(){
        if (opacityActive){
            opacityActive = false;
            // The picker reference is dropped, and the next showOpacityPicker builds a fresh one.
            opacityPicker = null;
            clearGroup(popupContainer);
            refreshOpacityButton();
        }
    }
    private boolean isInPerspective(){
        StickerDrawable sticker = getFocusedSticker();
        return sticker instanceof ImageStickerDrawable && ((ImageStickerDrawable) sticker).isInPerspective();
    }
    private void refreshRotateButton(){
        updateRotateButton(isInPerspective());
    }
    private void refreshOpacityButton(){
        setChecked(opacityButton, opacityActive);
    }

    @Override
    public void onStickerSelected(StickerDrawable sticker) {
        refreshRotateButton();
        updateOpacityPicker();
    }

    @Override
    public int getTitleResId() {
        return StringRes.edit_panel_edit_sticker;
    }

    @Override
    public int getLayoutResId() {
        return Layouts.stckr_edit_panel_edit_sticker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        popupContainer = (ViewGroup) v.findViewById(IdRes.popup);
        rotateButton = (ImageView) v.findViewById(IdRes.button_3d_rotate);
        opacityButton = (ImageView) v.findViewById(IdRes.button_opacity);
        rotateButton.setOnClickListener(clickListener);
        opacityButton.setOnClickListener(clickListener);
        v.findViewById(IdRes.button_reset).setOnClickListener(clickListener);
        v.findViewById(IdRes.button_flip_vertical).setOnClickListener(clickListener);
        v.findViewById(IdRes.button_flip_horizontal).setOnClickListener(clickListener);

        tintIcon(rotateButton);
        tintIcon(opacityButton);
        tintIcon(v.findViewById(IdRes.button_reset));
        tintIcon(v.findViewById(IdRes.button_flip_vertical));
        tintIcon(v.findViewById(IdRes.button_flip_horizontal));

        // A missing bundle or key leaves opacity off.
        opacityActive = savedInstanceState != null && savedInstanceState.getBoolean("opacity_active");
        if(opacityActive) {
            showOpacityPicker();
        } else if(savedInstanceState != null && savedInstanceState.getBoolean("in_perspective")) {
            setPerspective(true);
        }
        refreshRotateButton();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only when true; a missing key reads back as false in onCreateView.
        if(opacityActive) {
            outState.putBoolean("opacity_active", true);
        }
        if(isInPerspective()) {
            outState.putBoolean("in_perspective", true);
        }
    }
}
