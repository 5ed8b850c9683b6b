/*
 * Shared tap handler for the presets screen's background and close button; it pops the owner's
 * fragment back stack.
 */
package com.norvenia.stickers_collage.picker;

import android.view.View;

class PresetsClickListener implements View.OnClickListener {
    final PresetsFragment owner;

    PresetsClickListener(PresetsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.getFragmentManager().popBackStack();
    }
}
