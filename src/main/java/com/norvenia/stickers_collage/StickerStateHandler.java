/*
 * Listener on the collage view that keeps the bottom panel in step with sticker focus. Focusing a
 * cropped image, a plain image sticker or a text sticker clears the back stack and shows that
 * kind's panel, unless it is already open, in which case an open EditPanel is handed the sticker.
 * Clearing focus drops a sticker-specific panel or the frame list back to the collage panel. A
 * deleted sticker is removed and reported to the editor helper, and the tap, click and sticker
 * double-tap callbacks are left empty.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickerListener;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.editor.StickerEditPanel;
import com.norvenia.stickers.editor.TextEditPanel;
import com.norvenia.stickers.models.StickerState;
import com.norvenia.stickers_collage.editor.EditImagePanel;
import com.norvenia.stickers_collage.editor.FrameListFragment;

class StickerStateHandler implements StickerListener {

    final SimpleEditorFragment host;

    StickerStateHandler(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        // Uses findStickerAt rather than the focusable lookup the touch listener uses, so a double
        // tap can focus any sticker at that point.
        StickerDrawable sticker = host.collageView.findStickerAt(event.getX(), event.getY());
        if (sticker != null) {
            host.collageView.focusSticker(sticker);
            host.collageView.invalidate();
        }
    }

    @Override
    public void onStickerFocused(StickerDrawable sticker) {
        if (host.isPaused()) return;

        FragmentManager fm = host.getFragmentManager();
        if (fm == null) return;

        Fragment f = fm.findFragmentById(R.id.bottom_panel);
        // Each branch fires only when its panel is not already open; e.g. focusing a second text
        // sticker while the text panel is shown falls to the last branch, which forwards the
        // sticker only if that panel is an EditPanel.
        if (sticker instanceof CroppedImageDrawable
                && !(f instanceof EditImagePanel)
                ) {
            // Set before popping so the back-stack listener skips the change this pop causes.
            host.ignoreBackStackChange = true;
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // Clear backstack
            host.showPanel(new EditImagePanel()); // Show panel
        } else if (sticker instanceof ImageStickerDrawable
                && !(sticker instanceof CroppedImageDrawable)
                && !(f instanceof StickerEditPanel)) {
            host.ignoreBackStackChange = true;
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // Clear backstack
            host.showPanel(new StickerEditPanel()); // Show panel
        } else if (sticker instanceof TextSticker && !(f instanceof TextEditPanel)) {
            host.ignoreBackStackChange = true;
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // Clear backstack
            host.showPanel(new TextEditPanel()); // Show panel
        } else if (f instanceof EditPanel) {
            ((EditPanel) f).onStickerSelected(sticker);
        }

        // Runs after every branch, including when the panel stays the same.
        host.scheduleDelayedPlusUpdate();
        host.syncEditorState();
    }

    @Override
    public void onImageClick() {

    }

    @Override
    public void onFocusCleared() {
        if (host.isPaused()) return;

        FragmentManager fm = host.getFragmentManager();
        if (fm == null) return;

        Fragment f = fm.findFragmentById(R.id.bottom_panel);
        // Only sticker-specific panels and the frame list are reset; the collage panel and the
        // adjust panel stay open.
        if (f instanceof EditImagePanel
                || f instanceof StickerEditPanel
                || f instanceof TextEditPanel
                || f instanceof FrameListFragment
                ) {
            host.resetBottomPanel();
        }
        host.scheduleDelayedPlusUpdate();
    }

    @Override
    public void onStickerDoubleTap(StickerDrawable sticker) {

    }

    @Override
    public void onStickerUnfocused(StickerDrawable sticker) {
        // While paused, the sticker keeps its perspective mode.
        if (host.isPaused()) return;

        // A sticker that loses focus leaves perspective mode.
        if (sticker instanceof ImageStickerDrawable && ((ImageStickerDrawable) sticker).isInPerspective()) {
            ((ImageStickerDrawable) sticker).setPerspective(false);
        }
    }

    @Override
    public void onStickerDelete(StickerDrawable sticker) {
        // The editor helper is told last, after the view no longer holds the sticker.
        host.collageView.removeSticker(sticker, false);
        sticker.setStickerState(StickerState.Visible);
        if (host.editorHelper != null) {
            host.editorHelper.onStickerDeleted(sticker);
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        // Returning false leaves single taps unconsumed.
        return false;
    }

    @Override
    public void onStickerClick(StickerDrawable sticker) {

    }

}
