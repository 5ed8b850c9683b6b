package com.norvenia.stickers_collage.model;

import android.content.Intent;

/**
 * A matcher for intents.
 */
public interface IntentMatcher
{
	/**
	 * Decides whether an intent applies to the given model.
	 */
	boolean matches(ShareHistoryModel model, Intent intent);
}
