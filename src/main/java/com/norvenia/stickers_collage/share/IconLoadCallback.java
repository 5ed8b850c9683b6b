/*
 * Picasso callback that, when loading an app icon from its resource URI fails, shows the icon the
 * package manager loads for that resolve info instead.
 */
package com.norvenia.stickers_collage.share;

import android.content.pm.ResolveInfo;

import com.squareup.picasso.Callback;

class IconLoadCallback extends Callback.EmptyCallback{
    final ShareChooserAdapter adapter;
    final ShareViewHolder holder;
    final ResolveInfo info;

    IconLoadCallback(ShareChooserAdapter adapter, ShareViewHolder holder, ResolveInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onError() {
        holder.icon.setImageDrawable(info.loadIcon(adapter.packageManager));
    }
}
