/*
 * Tests what Song_List shows from the portal: one row per file with its fields, a toast and no
 * adapter when the server is down, and how building a row resets the Download_Pref flag depending
 * on the static url_list.
 */
package com.tamilsongs.tamilanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;

/** The song list from the portal, and the queue reset. */
public class SongListTest extends AppTest
{
	@Test
	public void showsOneRowPerSongWithAuthorFallbackAndCount() throws Exception
	{
		// 3 * 1048576 bytes is exactly 3.00 MB in the portal's size format, while 10 bytes rounds
		// to 0.00 MB.
		song("Ilaiyaraaja/Raja Song.mp3", new byte[3 * 1048576]);
		song("AR/Short.mp3", new byte[10]);
		song("Top.mp4", new byte[10]);
		// Fetching Top.mp4 once before the list loads makes the portal report one download for it.
		new URL("http://localhost:8080/Top.mp4").openStream().close();

		Song_List app=startApp();

		assertEquals(3, app.getListAdapter().getCount());
		// Rows follow sorted paths: AR/Short.mp3, then Ilaiyaraaja/Raja Song.mp3, then Top.mp4.
		// Row 0's author AR and Top.mp4's absent author both show the same text, and an absent
		// download count shows as empty text.
		assertRow(row(app, 0), "Short", "www.music-portal.example", "0.00 MB", "");
		assertRow(row(app, 1), "Raja Song", "Ilaiyaraaja", "3.00 MB", "");
		assertRow(row(app, 2), "Top", "www.music-portal.example", "0.00 MB", "Total Downloads: 1");
	}

	@Test
	public void unreachablePortalGivesToastAndEmptyList()
	{
		// With the server stopped the load fails, so LoadSongs returns null and no adapter is ever
		// set; this is why startApp is not used.
		portal.stop(0);
		Song_List app=Robolectric.buildActivity(Song_List.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast()!=null);

		assertEquals("Could not load the song list.", ShadowToast.getTextOfLatestToast());
		assertNull(app.getListAdapter());
	}

	@Test
	public void showingTheListResetsTheQueueFlagOnlyWhenNoDownloadIsQueued() throws Exception
	{
		song("Top.mp3", new byte[10]);
		Song_List app=startApp();
		SharedPreferences prefs=app.getSharedPreferences("Download_Pref", 0);

		prefs.edit().putInt("download_progress", 1).commit();
		Tamilanda_song_Player.url_list=new ArrayList<String>();
		Tamilanda_song_Player.url_list.add("http://localhost:8080/Other.mp3");
		// Building a row through getView is the step whose effect on the flag is checked here,
		// once with a URL in url_list and once without.
		row(app, 0);
		assertEquals(1, prefs.getInt("download_progress", -1));

		Tamilanda_song_Player.url_list.clear();
		row(app, 0);
		assertEquals(0, prefs.getInt("download_progress", -1));
	}

	static void assertRow(View row, String title, String author, String size, String downloads)
	{
		assertEquals(title, ((TextView) row.findViewById(R.id.feed_text)).getText().toString());
		assertEquals(author, ((TextView) row.findViewById(R.id.author_name)).getText().toString());
		assertEquals(size, ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertEquals(downloads, ((TextView) row.findViewById(R.id.download_count)).getText().toString());
		for(int button : new int[] {R.id.play_btn, R.id.down_btn, R.id.share_btn})
		{
			assertNotNull(((ImageView) row.findViewById(button)).getDrawable());
		}
	}
}
