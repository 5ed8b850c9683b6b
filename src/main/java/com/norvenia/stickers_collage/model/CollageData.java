/*
 * Carries the clips, shuffle flag, title and parsed JSON extras handed to collage building; the
 * short constructor leaves shuffled false and title and extras null.
 */
package com.norvenia.stickers_collage.model;

import com.norvenia.stickers.models.Clip;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class to transfer any properties for collaging
 * 
 */
public class CollageData
{
	private ArrayList<Clip> clips;
	private boolean shuffled;
	private String title;
	private JSONObject extras;
	
	public CollageData(ArrayList<Clip> clips)
	{
		this.clips = clips;
	}

	public CollageData(ArrayList<Clip> clips, boolean shuffled, String title, String extras)
	{
		this(clips);
		this.shuffled = shuffled;
		this.title = title;
		// Malformed extras JSON is only printed, leaving extras null rather than failing
		// construction.
		try {
			if(extras != null) this.extras = new JSONObject(extras);
		}catch(Throwable e) { e.printStackTrace(); }
	}
	
	public ArrayList<Clip> getClips()
	{
		return clips;
	}

	public boolean isShuffled()
	{
		return shuffled;
	}

	public String getTitle()
	{
		return title;
	}

	public JSONObject getExtras()
	{
		return extras;
	}
}
