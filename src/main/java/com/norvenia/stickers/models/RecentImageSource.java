/*
 * Supplies the "recent" entry of the image-source picker: it shows a built-in icon, using the
 * active variant when selected, and takes its title from a string resource.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.StringRes;

public class RecentImageSource extends StickerMeta {

    public RecentImageSource() {
        super("RecentStub", null, null, true, false, false);
    }

    @Override
    public void loadInto(Context context, ImageView view, boolean isSelected) {
        // Cancels any pending Picasso load on a reused view, so that load cannot later replace
        // this icon.
        Picasso.with(context).cancelRequest(view);
        view.setImageResource(isSelected ? DrawableRes.stckr_ic_recently_used_active : DrawableRes.stckr_ic_recently_used);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(StringRes.image_source_recent);
    }
}
