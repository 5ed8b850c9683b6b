/*
 * Event with final fields carrying a Bundle, a text and a Uri together as one result.
 */
package com.norvenia.stickers.event;

import android.net.Uri;
import android.os.Bundle;

public class ItemResult {
    public final Bundle bundle;
    public final String text;
    public final Uri uri;

    public ItemResult(Bundle bundle, String text, Uri uri) {
        this.bundle = bundle;
        this.text = text;
        this.uri = uri;
    }
}
