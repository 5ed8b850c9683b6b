/*
 * Contract for a set of chosen sticker Uris that can be queried, toggled, checked for fullness and
 * listed.
 */
package com.norvenia.stickers.models;

import android.net.Uri;

import java.util.ArrayList;

public interface StickerSelection {

    Uri CAPTURE_URI = Uri.parse("fake://capture");

    boolean contains(Uri uri);

    boolean isFull();

    ArrayList<Uri> getUris();

    boolean toggle(Uri uri);

    void capturePhoto();
}
