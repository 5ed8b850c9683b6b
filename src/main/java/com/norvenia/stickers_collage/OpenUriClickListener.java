/*
 * Click handler that opens the held URI with ACTION_VIEW through the activity and then resets its
 * download tracking fields.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUriClickListener implements View.OnClickListener {
    final Uri uri;
    final ShareableActivity activity;

    OpenUriClickListener(ShareableActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        Intent open = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(open);

        // Reset only after startActivity returns, so if no app handles the URI the thrown
        // exception leaves them set.
        activity.downloadResultUri = null;
        activity.lastDownloadUri = null;
        activity.lastDownloadTime = 0L;
    }
}
