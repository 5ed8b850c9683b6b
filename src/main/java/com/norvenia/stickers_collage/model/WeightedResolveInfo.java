/*
 * Pairs a ResolveInfo with a mutable ranking weight; ordering puts larger weights first, and
 * equality and hashing use only the weight.
 */
package com.norvenia.stickers_collage.model;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable
{
	final ShareHistoryModel owner;
	public final ResolveInfo resolveInfo;
	public float weight;
	
	public WeightedResolveInfo(ShareHistoryModel owner, ResolveInfo resolveInfo)
	{
		this.owner = owner;
		this.resolveInfo = resolveInfo;
	}
	
	public int compareWeight(WeightedResolveInfo another)
	{
		// Subtracts this weight's bit pattern from the other's; for non-negative floats the bit
		// patterns order like the values, so weight 2 sorts before weight 1.
		return Float.floatToIntBits(another.weight)-Float.floatToIntBits(weight);
	}
	
	@Override
	public int compareTo(Object another)
	{
		return compareWeight((WeightedResolveInfo)another);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		
		WeightedResolveInfo other = (WeightedResolveInfo)obj;
		// Two entries with different ResolveInfos but the same weight bits are equal.
		return Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight);
	}

	@Override
	public int hashCode()
	{
		return 31 + Float.floatToIntBits(weight);
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		{
			sb.append("resolveInfo:").append(resolveInfo.toString());
			sb.append("; weight:").append(new BigDecimal(weight));
		}
		return sb.append("]").toString();
	}
}
