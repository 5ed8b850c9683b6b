/*
 * Close-button handler for the overlay picker; it pops the top entry off the owner's fragment back
 * stack.
 */
package com.norvenia.stickers_collage.picker;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final OverlayImagePickerFragment owner;

    BackClickListener(OverlayImagePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.getFragmentManager().popBackStack();
    }
}
