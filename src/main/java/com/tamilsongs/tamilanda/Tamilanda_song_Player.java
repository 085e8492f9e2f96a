package com.tamilsongs.tamilanda;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Plays the song list's row whose position is stored as "index" in the live_song_information
 * preferences. Also holds the download queue: four parallel lists, one index per download.
 */
public class Tamilanda_song_Player extends Activity
{
	public static ArrayList<String> url_list,download_name,download_class_id;
	public static ArrayList<Integer> download_id;
	public static MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_player);
		int index=getSharedPreferences("live_song_information", MODE_PRIVATE).getInt("index", 0);
		Datum song=Song_List.songs.get(index);
		((TextView) findViewById(R.id.song_name)).setText(song.getSong_Name());
		mp=play(this, song.get_Song_Url().replace(" ", "%20"));
	}

	/**
	 * Starts a new player on the URL once it is prepared; a URL that can't be played gives a toast.
	 */
	static MediaPlayer play(Context context, String url)
	{
		MediaPlayer player=new MediaPlayer();
		try
		{
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer prepared)
				{
					prepared.start();
				}
			});
			player.prepareAsync();
		}
		catch(Exception e)
		{
			Toast.makeText(context, "Could not play this file.", Toast.LENGTH_LONG).show();
		}
		return player;
	}
}
