/*
 * Handles a tap on a layout preview by choosing one outcome: offer a purchase for a locked layout,
 * open the simple editor, or launch the preset, and then logs the tap to analytics. Lock state
 * comes from the shared selection cursor, and layout data comes from ClipRepository, keyed by the
 * selected image count and the holder's position.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.utils.ClipRepository;

import java.util.ArrayList;
import java.util.Locale;

class CollageItemClickListener implements View.OnClickListener {
    final CollageViewHolder holder;
    final SelectionProvider selectionProvider;
    final Context context;

    CollageItemClickListener(CollageViewHolder holder, SelectionProvider selectionProvider,
                             Context context) {
        this.holder = holder;
        this.selectionProvider = selectionProvider;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored when the host isn't a StickerSelection or when less than 5000 ms have
        // passed since AllInOneChooseActivity.lastLaunchTime.
        if (!(holder.getHostContext() instanceof StickerSelection) || System.currentTimeMillis() - AllInOneChooseActivity.lastLaunchTime < 5000) {
            return; // detect too eager users
        }
        ArrayList<Uri> items = ((StickerSelection) holder.getHostContext()).getUris();
        AppSuggestionCursor selection = null;
        if (selectionProvider != null) {
            selection = selectionProvider.getSelection();
        }
        boolean isLocked = false;

        // A layout counts as locked whenever the cursor names a next suggestion for it; with no
        // provider or no cursor it is never locked.
        if (selection != null) {
            String nextSuggestion = selection.nextSuggestion(holder.context, holder.position);
            isLocked = nextSuggestion != null;
        }

        // May return null; each branch below and the label code handle that.
        CollageData clips = ClipRepository.getClipCollection
                (holder.getHostContext(), items.size(), holder.position);

        if (isLocked) {
            // A locked tap from any other context opens nothing, though it is still tracked as a
            // locked click.
            if (context instanceof AllInOneChooseActivity) {
                final String nextSuggestion = selection.nextSuggestion(holder.context, holder.position);
                final String currentSuggestion = selection.getSuggestion(holder.position);

                AllInOneChooseActivity activity = (AllInOneChooseActivity) context;
                AllInOneChooseActivity.showAskToBuy(activity, nextSuggestion, currentSuggestion, true, activity.askListener);

                AllInOneChooseActivity.getScrollOffsets(context, holder.collageView, holder.position);
            }
        } else if (clips == null || clips.getTitle() == null) {
            AllInOneChooseActivity.openSimpleEditor(context, holder.collageView, items, holder.position, clips);
        } else {
            if (holder.getHostContext() instanceof AllInOneChooseActivity) {
                AllInOneChooseActivity chooseActivity = (AllInOneChooseActivity) holder.getHostContext();
                // When the activity's last edit matches both this position and this image count,
                // the simple editor reopens that edit instead of launching the preset.
                if (chooseActivity.lastEdit != null && chooseActivity.lastEdit.layoutIndex == holder.position &&
                        chooseActivity.lastEdit.imagesCount == items.size()) {
                    AllInOneChooseActivity.openSimpleEditor(context, holder.collageView, items, holder.position, clips);
                } else {
                    AllInOneChooseActivity.launchPreset(context, holder.collageView, items, holder.position, clips);
                }
            } else {
                AllInOneChooseActivity.launchPreset(context, holder.collageView, items, holder.position, clips);
            }
        }
        // Analytics errors are swallowed so they can never undo the navigation above.
        try {
            // Falls back to a label built from the image count and the one-based position; for
            // example, 3 images at position 0 gives set3_index1.
            String label = clips != null && !TextUtils.isEmpty(clips.getTitle()) ? clips.getTitle() : String.format(Locale.US, "set%d_index%d", items.size(), holder.position + 1);
            Analytics.trackEventWithLabel(holder.getHostContext(), isLocked ? "click_locked_layout" : "click_layout", label);
        } catch (Throwable t) {
            //ignore
        }
    }
}
