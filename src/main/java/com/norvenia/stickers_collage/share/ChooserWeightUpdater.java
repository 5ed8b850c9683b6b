/*
 * Ranks share targets by usage history. Each candidate's weight is reset to zero, the usage
 * records (with preferred packages merged in) are applied from last to first with a shrinking
 * factor, and the list is then sorted by its natural ordering.
 */
package com.norvenia.stickers_collage.share;

import android.content.Intent;

import com.norvenia.stickers_collage.model.ActivityUsage;
import com.norvenia.stickers_collage.model.Ranker;
import com.norvenia.stickers_collage.model.WeightedResolveInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChooserWeightUpdater implements Ranker {
	/**
	 * Reused across calls and cleared at each start; keyed by package name, so a later candidate
	 * with the same package replaces an earlier one.
	 */
	private final Map<String, WeightedResolveInfo> scoreMap = new HashMap<String, WeightedResolveInfo>();

	@Override
	public void rank(Intent intent, List<WeightedResolveInfo> list, List<ActivityUsage> usages) {
		final Map<String, WeightedResolveInfo> scoreMap = this.scoreMap;
		scoreMap.clear();
		final int N = list.size();

		for (int i = 0; i < N; ++i) {
			WeightedResolveInfo info = list.get(i);
			info.weight = 0;
			scoreMap.put(info.resolveInfo.activityInfo.packageName, info);
		}

		usages = ShareChooserAdapter.mergeWithPreferred(list, usages);

		// Set the weight for all available resolve infos
		float rank = 1.0f;
		// The first matching record counts fully and each further match is scaled by another 0.95:
		// three matches of weight 1 add 1.0, 0.95 and 0.9025.
		for (int i = usages.size() - 1; i >= 0; i--) {
			ActivityUsage activityUsage = usages.get(i);
			WeightedResolveInfo info = scoreMap.get(activityUsage.activity.getPackageName());
			if (info != null) {
				info.weight += activityUsage.weight * rank;
				rank *= 0.95f;
			}
		}

		Collections.sort(list);
	}
}
