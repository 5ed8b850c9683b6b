/*
 * Lets holders read the current suggestion cursor when they need it instead of keeping their own
 * copy.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers_collage.model.AppSuggestionCursor;

public interface SelectionProvider {

    AppSuggestionCursor getSelection();
}
