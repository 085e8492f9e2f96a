/*
 * Parses one song object of the list's JSON into five strings. getString throws JSONException when
 * name, size or URL is missing, so one bad entry stops construction. isNull is true for a key that
 * is absent or JSON null, which gives null for author and downloads.
 */
package com.tamilsongs.tamilanda;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One song of the portal's list. Author and downloads may be absent and are then null.
 */
public class Datum
{
	private String Song_Name,Song_author,Song_size,Song_downloads,Song_Url;

	public Datum(JSONObject song) throws JSONException
	{
		Song_Name=song.getString("Song_Name");
		Song_author=song.isNull("Song_author") ? null : song.getString("Song_author");
		Song_size=song.getString("Song_size");
		Song_downloads=song.isNull("Song_downloads") ? null : song.getString("Song_downloads");
		Song_Url=song.getString("Song_Url");
	}
	public String getSong_Name() { return Song_Name; }
	public String get_Song_author() { return Song_author; }
	public String get_Song_size() { return Song_size; }
	public String get_Song_downloads() { return Song_downloads; }
	public String get_Song_Url() { return Song_Url; }
}
