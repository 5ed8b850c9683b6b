/*
 * Holds a width and height pair with an optional label; equality compares the width/height
 * quotient, so 16:9 equals 32:18, and toString prints the label or the truncated integer sides,
 * such as 16:9.
 */
package com.norvenia.stickers_collage.model;

import android.text.TextUtils;

public class AspectRatio
{
	public String label;
	public float width, height;
	
	public AspectRatio(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public AspectRatio(String label, float width, float height)
	{
		this.label = label;
		this.width = width;
		this.height = height;
	}
	
	public float getRatio() {
		return width / height;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof AspectRatio) && Float.compare(width/height, ((AspectRatio)o).width/((AspectRatio)o).height) == 0;
	}

	@Override
	public String toString()
	{
		return TextUtils.isEmpty(label) ? (((int)width) + ":" + ((int)height)) : label;
	}
}
