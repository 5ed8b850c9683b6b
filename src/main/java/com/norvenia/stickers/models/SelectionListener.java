/*
 * Callback that selection classes invoke after their chosen set changes.
 */
package com.norvenia.stickers.models;

public interface SelectionListener {
    void onChanged();
}
