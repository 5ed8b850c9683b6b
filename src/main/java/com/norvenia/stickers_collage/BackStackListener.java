/*
 * Keeps the editor in step with bottom-panel back-stack changes: it hides the keyboard, syncs cell
 * editing, focus and the toolbar to the fragment now in the panel, and refreshes the plus control
 * when no sticker is focused.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.editor.EditCollagePanel;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    final SimpleEditorFragment host;

    BackStackListener(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onBackStackChanged() {
        // The sticker handler sets this flag just before it clears the stack itself, so exactly
        // one change is skipped and the flag is then rearmed.
        if (host.ignoreBackStackChange) {
            host.ignoreBackStackChange = false;
            return;
        }

            FragmentManager fm = host.getFragmentManager();
        if (fm == null) return;
        AppUtils.hideKeyboard(host.collageView);

        Fragment f = fm.findFragmentById(R.id.bottom_panel);
        host.updateEditCellsSupport(f);
        // Returning to the collage panel drops any sticker focus and redraws the view.
        if (f instanceof EditCollagePanel) {
            host.collageView.unfocusSticker(false);
            host.collageView.invalidate();
        }
        EditPanel.updateToolbar(host.toolbarController, f);
        if (host.collageView.getFocusedSticker() == null) {
            host.scheduleDelayedPlusUpdate(); // update plus menu state
            host.syncEditorState();
        }
    }
}
