/*
 * The toolbar operations the bottom panels use: setting or clearing the title, and changing its
 * visibility.
 */
package com.norvenia.stickers.editor;

/**
 * The editor toolbar as the bottom panels see it: the title of a sub-panel, or none for the root
 * panel.
 */
public interface ToolbarHost {
    void clearTitle();

    void setTitle(int titleResId);

    void setVisibility(int visibility);
}
