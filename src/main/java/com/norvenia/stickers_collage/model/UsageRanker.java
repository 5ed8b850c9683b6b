/*
 * Ranks resolve infos by summed, decaying usage history per package, then sorts the list by
 * weight, highest first.
 */
package com.norvenia.stickers_collage.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UsageRanker implements Ranker
{
	final ShareHistoryModel owner;
	private final Map<String,WeightedResolveInfo> weightsByPackage;
	
	UsageRanker(ShareHistoryModel owner)
	{
		this.owner = owner;
		this.weightsByPackage = new HashMap<String,WeightedResolveInfo>();
	}
	
	@Override
	public void rank(Intent intent, List<WeightedResolveInfo> resolveInfos, List<ActivityUsage> historyRecords)
	{
		final Map<String,WeightedResolveInfo> weightsByPackage = this.weightsByPackage;
		weightsByPackage.clear();
		
		final int resolveInfoCount = resolveInfos.size();
		for(int i=0; i<resolveInfoCount; i++)
		{
			final WeightedResolveInfo resolveInfo = resolveInfos.get(i);
			resolveInfo.weight = 0;
			// Keyed by package name, so when two entries share a package only the later one
			// collects history weight.
			weightsByPackage.put(resolveInfo.resolveInfo.activityInfo.packageName, resolveInfo);
		}
		
		float weight = 1;
		// Walks history from the end; the factor decays by 0.95 only after a matched record, so
		// three matching records of weight 1 give 1 + 0.95 + 0.9025 = 2.8525.
		for(int i=historyRecords.size()-1; i>=0; i--)
		{
			ActivityUsage historyRecord = historyRecords.get(i);
			WeightedResolveInfo resolveInfo = weightsByPackage.get(historyRecord.activity.getPackageName());
			if(null == resolveInfo) continue;
			resolveInfo.weight += historyRecord.weight*weight;
			weight *= 0.95f;
		}
		
		java.util.Collections.sort(resolveInfos);
	}
}
