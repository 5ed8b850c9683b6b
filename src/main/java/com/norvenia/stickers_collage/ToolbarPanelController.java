/*
 * Toolbar adapter with two modes: clearTitle shows the collage title, the back icon and the done
 * button, while setTitle shows a panel title and the close icon and hides done, so done is offered
 * only at the top level.
 */
package com.norvenia.stickers_collage;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.ToolbarHost;

final class ToolbarPanelController implements ToolbarHost {

    final Toolbar toolbar;

    ToolbarPanelController(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    private void setDoneVisible(boolean visible) {
        Menu menu = toolbar.getMenu();
        // A missing menu or done item is skipped, so this also works before the simple_editor menu
        // is inflated.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.button_done);
            if (item  != null) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void clearTitle() {
        toolbar.setTitle(R.string.edit_panel_edit_collage);
        toolbar.setNavigationIcon(R.drawable.stckr_ic_back);
        setDoneVisible(true);
    }

    @Override
    public void setTitle(int titleResource) {
        toolbar.setTitle(titleResource);
        toolbar.setNavigationIcon(R.drawable.stckr_ic_close);
        setDoneVisible(false);
    }

    @Override
    public void setVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }
}
