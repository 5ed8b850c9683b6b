/*
 * Toolbar back arrow: applies the open edit panel's saved changes, then pops one back-stack entry
 * or, if the stack is empty, falls back to the activity's back press.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.EditPanel;

class NavigationClickListener implements View.OnClickListener{

    final SimpleEditorFragment host;

    NavigationClickListener(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.isPaused()) return;
        FragmentManager fm = host.getFragmentManager();
        if (fm == null) return;
        Fragment f = fm.findFragmentById(R.id.bottom_panel);
        // Changes are applied before popping, while this panel is still the one in the bottom
        // slot.
        if (f instanceof EditPanel) {
            ((EditPanel) f).applySavedChanges();
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            host.getActivity().onBackPressed();
        }
    }

}
