/*
 * Fetches the song list once per onCreate on a background task and parses its data array into
 * Datum rows. On the main thread it then either shows a toast for a failure, or replaces the
 * static songs list and sets an adapter over it.
 */
package com.tamilsongs.tamilanda;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.jaldanix.adapters.RssReaderListAdapter_more1;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * Launcher: loads the portal's song list from R.string.songs_url in the background and shows it.
 * The list stays in songs, where the audio player reads the row at the stored index.
 */
public class Song_List extends ListActivity
{
	public static LinkedList<Datum> songs=new LinkedList<Datum>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new LoadSongs().execute(getString(R.string.songs_url));
	}

	class LoadSongs extends AsyncTask<String, Void, LinkedList<Datum>>
	{
		@Override
		protected LinkedList<Datum> doInBackground(String... urls)
		{
			try(InputStream in=new URL(urls[0]).openStream())
			{
				// The \A delimiter makes Scanner read the whole stream as one token. An empty
				// body, a network error, bad JSON or a missing field in any entry ends in the
				// catch and null, so the list loads whole or not at all.
				JSONArray data=new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
				LinkedList<Datum> result=new LinkedList<Datum>();
				for(int i=0;i<data.length();i++)
				{
					result.add(new Datum(data.getJSONObject(i)));
				}
				return result;
			}
			catch(Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(LinkedList<Datum> result)
		{
			if(result==null)
			{
				Toast.makeText(Song_List.this, "Could not load the song list.", Toast.LENGTH_LONG).show();
				return;
			}
			// songs changes only on success, so a failed load keeps whatever list was there before
			// and sets no adapter.
			songs=result;
			setListAdapter(new RssReaderListAdapter_more1(Song_List.this, songs));
		}
	}
}
