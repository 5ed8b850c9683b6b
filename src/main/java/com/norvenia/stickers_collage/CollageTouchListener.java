/*
 * Touch handler for the collage view that acts only while an adjust panel or the frame list is
 * open. A touch on a focusable sticker moves focus to it, a touch elsewhere resets to the default
 * panel, and in both cases the event is consumed.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers_collage.editor.ComplexAdjustPanel;
import com.norvenia.stickers_collage.editor.FrameListFragment;

class CollageTouchListener implements View.OnTouchListener {

    final SimpleEditorFragment host;

    CollageTouchListener(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false here, or when no panel matches, lets the view handle the touch itself.
        if (host.isPaused()) return false;

        FragmentManager fm = host.getFragmentManager();
        if (fm == null) return false;

        Fragment f = fm.findFragmentById(R.id.bottom_panel);
        if (f instanceof ComplexAdjustPanel || f instanceof FrameListFragment) {
            StickerDrawable sticker = host.collageView.findFocusableStickerAt(event.getX(), event.getY());
            if (sticker != null) {
                host.collageView.focusSticker(sticker);
                host.collageView.invalidate();
            } else {
                host.resetBottomPanel();
            }
            return true;
        }
        return false;
    }
}
