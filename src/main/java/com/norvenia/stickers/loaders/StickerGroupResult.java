/*
 * Outcome of one StickerGroupLoader run: the requested uris and selected uri as passed in, and the
 * error that ended the run, or null.
 */
package com.norvenia.stickers.loaders;

import android.net.Uri;

import java.util.ArrayList;

public class StickerGroupResult {

    public final ArrayList<Uri> uris;

    public final Uri selectedUri;

    public Throwable error;

    StickerGroupResult(ArrayList<Uri> uris, Uri selectedUri) {
        this.uris = uris;
        this.selectedUri = selectedUri;
    }
}
