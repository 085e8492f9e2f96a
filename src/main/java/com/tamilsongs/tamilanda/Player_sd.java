package com.tamilsongs.tamilanda;

import android.media.MediaPlayer;

/**
 * Holds the player that the song list stops before it plays another song.
 */
public class Player_sd
{
	public static MediaPlayer mp;
}
