/*
 * Holds the library's style resource IDs, one for dialogs and one for the text editor.
 */
package com.norvenia.stickers;

/** Style resources of the library. */
public final class StickerThemes {
    public static final int Theme_Stckr_Dialog = R.style.Theme_Stckr_Dialog;
    public static final int Theme_Stckr_TextEditor = R.style.Theme_Stckr_TextEditor;
}
