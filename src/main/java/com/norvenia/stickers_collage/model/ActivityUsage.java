/*
 * Immutable record of one use of an activity: its component, a timestamp and a weight, with value
 * equality so records can be compared, hashed and logged.
 */
package com.norvenia.stickers_collage.model;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityUsage
{
	public final ComponentName activity;
	public final long time;
	public final float weight;
	
	public ActivityUsage(ComponentName activity, long time, float weight)
	{
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}
	
	/**
	 * Parses a flattened component string with ComponentName.unflattenFromString; a string it
	 * cannot parse yields a null activity, which equals and hashCode both accept.
	 */
	public ActivityUsage(String flattened, long time, float weight)
	{
		this(ComponentName.unflattenFromString(flattened), time, weight);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		
		ActivityUsage other = (ActivityUsage)obj;
		if(activity == null) {
			if(other.activity != null) return false;
		}
		else if(!activity.equals(other.activity)) return false;
		if(time != other.time) return false;
		// Weights are compared by bit pattern, so NaN equals NaN but 0.0f and -0.0f differ, in
		// step with hashCode.
		if(Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) return false;
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		int hc = (activity == null) ? 0 : activity.hashCode();
		hc += 31;
		hc = 31 * hc + (int)(time ^ (time >>> 32));
		hc = 31 * hc + Float.floatToIntBits(weight);
		return hc;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		{
			sb.append("; activity:").append(activity);
			sb.append("; time:").append(time);
			// BigDecimal shows the float's exact binary value, so 0.1f prints as
			// 0.100000001490116119384765625.
			sb.append("; weight:").append(new BigDecimal(weight));
		}
		return sb.append("]").toString();
	}
}
