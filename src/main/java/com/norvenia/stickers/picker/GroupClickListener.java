/*
 * Handles taps on sticker group entries. The group index comes from the view's Integer tag, the
 * fragment selects that group, and the choice is logged with the group's title. Clicks are ignored
 * while the fragment is busy, or when the tag is missing or not an Integer.
 */
package com.norvenia.stickers.picker;

import android.view.View;

import com.norvenia.stickers.BoolIds;
import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.utils.Analytics;

class GroupClickListener implements View.OnClickListener {

    final StickersFragment fragment;

    GroupClickListener(StickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isBusy() || v == null) return;
        if (!(v.getTag() instanceof Integer)) return;

        int index = (Integer) v.getTag();
        fragment.selectGroup(index);
        StickerMeta group = fragment.getGroup(index);
        // A missing group is logged with the label "null" instead of failing.
        Analytics.trackEventWithLabel(fragment.getActivity(), "stickers_group_selected", group != null ? group.title : "null");
        // The drawer is toggled only when one exists and the device is neither a tablet nor in
        // landscape.
        if (fragment.drawer != null &&
                !fragment.getResources().getBoolean(BoolIds.stckr_is_tablet) &&
                !fragment.getResources().getBoolean(BoolIds.landscape)) {
            fragment.toggleDrawer();
        }
    }

}
