/*
 * A single callback that gives PlusControl the drawable resource for its icon.
 */
package com.norvenia.stickers.editor;

/** Tells the plus button which icon to show. */
public interface IconResProvider {
    int getIconRes();
}
