/*
 * Tests the play and share buttons of the song list rows. Robolectric's MediaPlayer is given
 * MediaInfo for each URL through addMedia before that URL is used. Each test reads the activity or
 * chooser intent the app started from the app's shadow, and opened builds the started activity so
 * its player and views can be checked.
 */
package com.tamilsongs.tamilanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Playing audio and video, an unsupported file, and sharing. */
public class PlayShareTest extends AppTest
{
	@Test
	public void audioRowStopsEveryPlayerAndPlaysInTheSongPlayer() throws Exception
	{
		song("A.mp3", new byte[10]);
		song("Raja Song.mp3", new byte[10]);
		// Three players are started on separate sources, one in each static slot, so the row press
		// has to stop every one of them.
		VideoPlayer.mp=playing("video");
		Tamilanda_song_Player.mp=playing("song");
		Player_sd.mp=playing("sd");
		MediaPlayer[] running={VideoPlayer.mp, Tamilanda_song_Player.mp, Player_sd.mp};
		addMedia("http://localhost:8080/Raja%20Song.mp3");
		Song_List app=startApp();

		// Row 1 is Raja Song.mp3, because A.mp3 sorts first.
		row(app, 1).findViewById(R.id.play_btn).performClick();

		for(MediaPlayer player : running)
		{
			assertEquals(State.STOPPED, shadowOf(player).getState());
		}
		// The pressed row's position is stored where Tamilanda_song_Player reads it back as its
		// index.
		assertEquals(1, app.getSharedPreferences("live_song_information", 0).getInt("index", -1));
		Tamilanda_song_Player player=opened(app, Tamilanda_song_Player.class);
		// Tamilanda_song_Player replaces the space in Song_Url with %20 before it plays the URL.
		assertPlaying(Tamilanda_song_Player.mp, "http://localhost:8080/Raja%20Song.mp3");
		assertEquals("Raja Song", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
	}

	@Test
	public void videoRowPlaysInTheVideoPlayer() throws Exception
	{
		song("My Clip.mp4", new byte[10]);
		addMedia("http://localhost:8080/My%20Clip.mp4");
		Song_List app=startApp();

		row(app, 0).findViewById(R.id.play_btn).performClick();

		VideoPlayer player=opened(app, VideoPlayer.class);
		// VideoPlayer plays the VideoUrl extra unchanged, so the %20 must already be in the intent
		// the row started.
		assertPlaying(VideoPlayer.mp, "http://localhost:8080/My%20Clip.mp4");
		assertEquals("My Clip", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
	}

	@Test
	public void otherFileIsNotPlayed() throws Exception
	{
		song("notes.txt", new byte[10]);
		Song_List app=startApp();

		row(app, 0).findViewById(R.id.play_btn).performClick();

		assertEquals("Sorry not supportd format.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shareSaysListeningForAudioAndWatchingForAnythingElse() throws Exception
	{
		song("My Song.m4a", new byte[10]);
		song("notes.txt", new byte[10]);
		Song_List app=startApp();

		Intent send=share(app, 0);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Listening to My Song", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the row's URL with %20 for the space. The subject uses Listening for .m4a
		// and Watching for .txt.
		assertEquals("http://localhost:8080/My%20Song.m4a in Tamilanda Android Application", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Watching to notes", share(app, 1).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Starts the activity that the app asked for, as the host would. */
	static <T extends Activity> T opened(Song_List app, Class<T> type)
	{
		// getNextStartedActivity takes the intent off the queue, so a later call sees the next
		// one.
		Intent started=shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Robolectric does not launch started activities on its own, so the intent is built into
		// an activity here.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	static void assertPlaying(MediaPlayer player, String url)
	{
		// prepareAsync completes on the looper, so the state is polled until it reaches STARTED.
		waitFor(() -> shadowOf(player).getState()==State.STARTED);
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
	}

	Intent share(Song_List app, int position)
	{
		row(app, position).findViewById(R.id.share_btn).performClick();
		Intent chooser=shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void addMedia(String url)
	{
		// MediaInfo takes a duration of 1000 and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(1000, 0));
	}

	static MediaPlayer playing(String url) throws Exception
	{
		addMedia(url);
		MediaPlayer player=new MediaPlayer();
		player.setDataSource(url);
		// prepare and start put the player in STARTED, so the test can see it move to STOPPED.
		player.prepare();
		player.start();
		return player;
	}
}
