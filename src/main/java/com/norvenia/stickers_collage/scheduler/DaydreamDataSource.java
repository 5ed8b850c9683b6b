/*
 * Supplies the selection provider for the daydream's collage views; getSelection returns null on
 * every call, so they get no AppSuggestionCursor.
 */
package com.norvenia.stickers_collage.scheduler;

import com.norvenia.stickers_collage.SelectionProvider;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;

class DaydreamDataSource implements SelectionProvider {
	final CollageDaydream daydream;

	DaydreamDataSource(CollageDaydream daydream) {
		this.daydream = daydream;
	}

	@Override
	public AppSuggestionCursor getSelection() {
		//noinspection NullableProblems
		return null;
	}
}
