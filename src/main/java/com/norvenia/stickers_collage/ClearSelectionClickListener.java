/*
 * Empties the selected Uri list in place, reloads layouts, refreshes views, then notifies
 * image-source observers through the content resolver.
 */
package com.norvenia.stickers_collage;

import android.view.View;

import com.norvenia.stickers.picker.ImageSourceFragment;

class ClearSelectionClickListener implements View.OnClickListener{

    final AllInOneChooseActivity activity;

    ClearSelectionClickListener(AllInOneChooseActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.selection.getUris().clear();
        activity.reloadLayouts();
        activity.updateViews();
        ImageSourceFragment.notifyImageSelected(activity.getContentResolver());
    }
}
