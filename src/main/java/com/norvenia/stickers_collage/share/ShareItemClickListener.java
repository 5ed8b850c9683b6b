/*
 * Turns a click on a chooser row into a ShareCallback call. Position 0 asks for the leading
 * action, and any other position builds an explicit image ACTION_SEND intent for the history entry
 * one below it.
 */
package com.norvenia.stickers_collage.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    private long lastClickTime;
    final ShareChooserAdapter adapter;

    ShareItemClickListener(ShareChooserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Clicks within one second of the last target click are ignored; only target clicks reset
        // the timer, so repeated clicks on the leading row are not throttled by each other.
        if(adapter.listener != null && System.currentTimeMillis() - lastClickTime >= 1000) {
            int i = (Integer) v.getTag();
            if(i == 0)
                adapter.listener.onMoreSelected();
            else {
                int index = i - 1;
                try {
                    lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    ResolveInfo info = adapter.history.getResolveInfo(index);
                    intent.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    adapter.listener.onTargetSelected(intent, index);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
