/*
 * Parcelable creator for Preset: each createFromParcel builds a Preset with its no-arg constructor
 * and lets readFromParcel fill it, and newArray returns an empty Preset array.
 */
package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PresetCreator implements Parcelable.Creator
{
	public Preset readPreset(Parcel in)
	{
		Preset p = new Preset();
		p.readFromParcel(in);
		return p;
	}

	public Preset[] newPresetArray(int size)
	{
		return new Preset[size];
	}
	
	@Override
	public Object createFromParcel(Parcel source)
	{
		return readPreset(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newPresetArray(size);
	}
}
