/*
 * Exposes a CollageLayoutAdapter's selection field through SelectionProvider, reading it on each
 * call so later setSelection changes are seen.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers_collage.model.AppSuggestionCursor;

class AdapterSelectionProvider implements SelectionProvider {
    final CollageLayoutAdapter adapter;

    AdapterSelectionProvider(CollageLayoutAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public AppSuggestionCursor getSelection() {
        return adapter.selection;
    }
}
