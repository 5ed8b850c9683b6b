/*
 * Lets callers obtain an EditorFragment from any object implementing it.
 */
package com.norvenia.stickers.editor;

public interface EditorFragmentHolder {
    public EditorFragment getEditorFragment();
}
