/*
 * Toolbar menu handler for the done button: it saves the collage view's state into a bundle and
 * opens the result screen with a shared-element transition for the collage view and the plus
 * control.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvenia.photo_collada.R;

class DoneMenuItemListener implements Toolbar.OnMenuItemClickListener {

    private long lastClickTime;
    final SimpleEditorFragment host;

    DoneMenuItemListener(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Clicks within 1000 ms of the last accepted done click are ignored; e.g. one 1500 ms
        // later goes through. Since lastClickTime starts at 0, the first click always passes.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.button_done:
                host.syncEditorState();
                lastClickTime = System.currentTimeMillis();
                Bundle result = new Bundle();
                Bundle collage = new Bundle();
                host.collageView.unfocusSticker(false);
                host.collageView.saveState(collage);
                Intent intent = new Intent(host.getActivity(), ResultActivity.class);
                result.putBundle("EXTRA_COLLAGE", collage);
                intent.putExtras(result);

                // The result screen pairs views by the transition names collage and fab, so those
                // names must match on both screens.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(host.getActivity(),
                        android.support.v4.util.Pair.create((android.view.View) host.collageView, "collage"),
                        android.support.v4.util.Pair.create((android.view.View) host.editorHelper.getPlusControl(), "fab")
                );
                ActivityCompat.startActivity(host.getActivity(), intent, options.toBundle());
                return true;
        }
        return false;
    }
}
