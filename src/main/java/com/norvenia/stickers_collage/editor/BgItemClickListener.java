/*
 * Handles a tap on a background swatch. A swatch that is not yet applied gets applied to the
 * collage, and tapping the one already applied opens an adjust panel. The tapped item's Uri comes
 * from the view tag that BgListAdapter sets. Applying a Uri stores it in the CollageView and then
 * notifies BgListFragment.innerCollageUri, so every registered ImageChangeObserver refreshes its
 * list's selection highlight.
 */
package com.norvenia.stickers_collage.editor;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.StickerUris;

class BgItemClickListener implements View.OnClickListener {
    final BgListFragment fragment;

    BgItemClickListener(BgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Stops here once the fragment is no longer alive, so no panel transaction or content
        // notification runs against a finished activity.
        if (!AppUtils.isFragmentDead(fragment)) {
            CollageView collageView = ComplexAdjustPanel.findCollageView(fragment.getActivity());
            if (collageView != null) {
                // The tag is set during binding to the item's Uri and can be null, in which case
                // the tap does nothing.
                Uri uri = (Uri) view.getTag();
                if (uri != null) {
                    // Only pattern and color Uris are handled, and any other kind of Uri is
                    // ignored.
                    if (StickerUris.isPatternUri(uri) || StickerUris.isColorUri(uri)) {
                        // The branch depends on the list mode and on whether the tap is a repeat.
                        // For a pattern list, a repeat tap on the applied item goes to the else
                        // branch, and a new item falls through to be applied. A color list always
                        // enters this branch.
                        if (!fragment.isPattern || !uri.equals(collageView.getImageUri())) {
                            // In a color list, tapping the color already applied swaps the list
                            // container for ColorAdjustPanel instead of re-applying the same
                            // color.
                            if (!fragment.isPattern && uri.equals(collageView.getImageUri())) {
                                FragmentManager fragmentManager = fragment.getFragmentManager();
                                if (fragmentManager != null) {
                                    ColorAdjustPanel colorAdjustFragment = new ColorAdjustPanel();
                                    fragmentManager.beginTransaction()
                                            .setCustomAnimations(
                                                    R.anim.stckr_edit_panel_enter,
                                                    R.anim.stckr_edit_panel_exit,
                                                    R.anim.stckr_edit_panel_pop_enter,
                                                    R.anim.stckr_edit_panel_pop_exit
                                            )
                                            .replace(R.id.bg_list_container, colorAdjustFragment, "AdjustColorFragment")
                                            .commit();
                                    // The return skips re-applying the Uri. If the fragment
                                    // manager is null, control falls through and the same Uri is
                                    // applied again.
                                    return;
                                }
                            }
                        } else {
                            // In a pattern list, a repeat tap on the applied pattern opens
                            // PatternAdjustPanel in the same container, with the same animations.
                            FragmentManager fragmentManager = fragment.getFragmentManager();
                            if (fragmentManager != null) {
                                PatternAdjustPanel patternAdjustFragment = new PatternAdjustPanel();
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(
                                                R.anim.stckr_edit_panel_enter,
                                                R.anim.stckr_edit_panel_exit,
                                                R.anim.stckr_edit_panel_pop_enter,
                                                R.anim.stckr_edit_panel_pop_exit
                                        )
                                        .replace(R.id.bg_list_container, patternAdjustFragment, "AdjustPatternFragment")
                                        .commit();
                                return;
                            }
                        }
                        // The previous image Uri is cleared before the new one is set on the view.
                        ComplexAdjustPanel.clearImageUri(uri);
                        ComplexAdjustPanel.setImageUri(collageView, uri);
                        // This notification reaches each BgListFragment's observer, which re-reads
                        // the collage image and rebinds its rows only if the Uri changed.
                        fragment.getActivity().getContentResolver().notifyChange(BgListFragment.innerCollageUri, null);
                    }
                }
            }
        }
    }
}
