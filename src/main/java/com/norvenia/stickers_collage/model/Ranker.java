/*
 * Strategy that reorders candidate resolve infos in place using an intent and usage history.
 */
package com.norvenia.stickers_collage.model;

import android.content.Intent;

import java.util.List;

public interface Ranker
{
	void rank(Intent intent, List<WeightedResolveInfo> resolveInfos, List<ActivityUsage> historyRecords);
}
