/*
 * Tests the download button. Before each test external storage reports 25601 free blocks. After
 * each test the release latch is counted down so that a slowSong thread waiting on it can finish;
 * a second count-down does nothing. Tests press down_btn on rows from the portal or from list,
 * then check dialogs, toasts, the static queue lists, the Download_Pref flag and files under
 * Tamilanda_Songs.
 */
package com.tamilsongs.tamilanda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.jaldanix.adapters.RssReaderListAdapter_more1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

/** Downloads: no room, already there, download, the queue and cancel. */
public class DownloadTest extends AppTest
{
	final CountDownLatch release=new CountDownLatch(1);

	@Before
	public void room()
	{
		free(25601);
	}

	@After
	public void releaseSlowSong()
	{
		release.countDown();
	}

	@Test
	public void noRoomShowsWarningUpToTheCodesLimit() throws Exception
	{
		song("Song.mp3", new byte[10]);
		Song_List app=startApp();
		// Space drops only after the list has loaded, so only the press sees 2560 blocks. Later,
		// 2561 blocks bring the Info! question, which puts the cut-off between the two.
		free(2560);

		row(app, 0).findViewById(R.id.down_btn).performClick();

		CustomizeDialog warning=(CustomizeDialog) ShadowDialog.getLatestDialog();
		assertEquals("Warning!", warning.TextView01.getText().toString());
		assertEquals("No available space on sd card", warning.TextView02.getText().toString());
		warning.okButton.performClick();
		assertFalse(warning.isShowing());

		free(2561);
		row(app, 0).findViewById(R.id.down_btn).performClick();
		assertEquals("Info!", ((Dialog_Cancel) ShadowDialog.getLatestDialog()).dialogTitle.getText().toString());
	}

	@Test
	public void titleCutAtLastDashElseLastSpaceMatchesAFileOnTheCard() throws Exception
	{
		onSdCard("").mkdirs();
		Files.write(onSdCard("raja song.mp3").toPath(), new byte[1]);
		Files.write(onSdCard("hello.m4a").toPath(), new byte[1]);
		song("Hello World.mp3", new byte[10]);
		song("Raja Song-Live.mp3", new byte[10]);
		Song_List app=startApp();

		// Rows sort by path, so row 0 is Hello World and row 1 is Raja Song-Live. Cut to Hello and
		// Raja Song, they match hello.m4a and raja song.mp3, even though case and extension
		// differ.
		for(int position=0;position<2;position++)
		{
			ShadowToast.reset();
			row(app, position).findViewById(R.id.down_btn).performClick();
			assertEquals("file already exists in sd card.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void downloadAsksThenSavesThePortalsBytes() throws Exception
	{
		byte[] bytes="the song's bytes".getBytes();
		song("Clip-HD.mp4", new byte[10]);
		song("My Song-Live.mp3", bytes);
		song("notes.txt", new byte[10]);
		Song_List app=startApp();

		// In sorted order the rows are Clip-HD.mp4, My Song-Live.mp3 and notes.txt. The question
		// names a video or a song by the file's extension.
		assertEquals("Are u sure you want to download video?", ask(row(app, 0)).body_text.getText().toString());
		Dialog_Cancel dialog=ask(row(app, 1));
		assertEquals("Are u sure you want to download song?", dialog.body_text.getText().toString());
		dialog.no_button.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Tamilanda_song_Player.url_list.isEmpty());

		ask(row(app, 1)).yes_Button.performClick();

		// The space in the URL becomes %20 and the title is cut at its last dash. The file takes
		// that name plus the URL's last three characters, giving My Song.mp3.
		assertEquals(Arrays.asList("http://localhost:8080/My%20Song-Live.mp3"), Tamilanda_song_Player.url_list);
		assertEquals(Arrays.asList("My Song"), Tamilanda_song_Player.download_name);
		assertEquals(1, app.getSharedPreferences("Download_Pref", 0).getInt("download_progress", -1));
		File saved=onSdCard("My Song.mp3");
		// The bytes arrive in the background, so the length is polled before the contents are
		// compared.
		waitFor(() -> saved.length()==bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

		row(app, 2).findViewById(R.id.down_btn).performClick();
		assertEquals("Sorry not supportd format.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void furtherDownloadIsQueuedInTheNextSlotAndRunsInParallel() throws Exception
	{
		song("Second.mp3", "second".getBytes());
		RssReaderListAdapter_more1 list=list(slowSong(), "http://localhost:8080/Second.mp3");
		File slow=onSdCard("Slow.mp3");
		ask(list.getView(0, null, null)).yes_Button.performClick();
		// Waiting for the first half makes sure the first download is running when the second row
		// is pressed.
		waitFor(() -> slow.length()>0);

		Dialog_Cancel dialog=ask(list.getView(1, null, null));
		assertEquals("Are u sure you want to add to download list?", dialog.body_text.getText().toString());
		dialog.yes_Button.performClick();

		// Each queued download gets the next slot number, here 0 and then 1.
		assertEquals(Arrays.asList(0, 1), Tamilanda_song_Player.download_id);
		File second=onSdCard("Second.mp3");
		waitFor(() -> second.length()==6);
		// Second completes while Slow is held at 10000 of 20000 bytes, so the two downloads ran
		// side by side.
		assertTrue(slow.length()<20000);
	}

	@Test
	public void cancelStopsTheSlotsDownloadAndLeavesNoFile() throws Exception
	{
		RssReaderListAdapter_more1 list=list(slowSong());
		File slow=onSdCard("Slow.mp3");
		ask(list.getView(0, null, null)).yes_Button.performClick();
		waitFor(() -> slow.length()>0);

		RssReaderListAdapter_more1.cancel_download(0);
		// Slot 49 holds no download, and the call must still return without error.
		RssReaderListAdapter_more1.cancel_download(49);
		// Releasing the server unblocks the pending read, so the cancelled download can stop and
		// delete its partial file.
		release.countDown();

		waitFor(() -> !slow.exists());
	}

	static void free(int blocks)
	{
		// The arguments are the total, free and available block counts for the external storage
		// root.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
	}

	static Dialog_Cancel ask(View row)
	{
		row.findViewById(R.id.down_btn).performClick();
		// A no-room warning here would fail the cast, because that warning is a CustomizeDialog.
		Dialog_Cancel dialog=(Dialog_Cancel) ShadowDialog.getLatestDialog();
		assertEquals("Info!", dialog.dialogTitle.getText().toString());
		return dialog;
	}

	/** The adapter over hand-made rows, one per URL, titled by the URL's file name. */
	RssReaderListAdapter_more1 list(String... urls) throws Exception
	{
		LinkedList<Datum> songs=new LinkedList<Datum>();
		for(String url : urls)
		{
			// Drops the dot and a three-letter extension, so .../Second.mp3 gives Second.
			String name=url.substring(url.lastIndexOf('/')+1, url.length()-4);
			songs.add(new Datum(new JSONObject().put("Song_Name", name).put("Song_size", "1 MB").put("Song_Url", url)));
		}
		return new RssReaderListAdapter_more1(startApp(), songs);
	}

	/** A song server that sends half of a 20000-byte song, then the rest once release is counted down. */
	String slowSong() throws Exception
	{
		// Port 0 takes any free loopback port, and only one connection is served.
		final ServerSocket server=new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try(ServerSocket listening=server; Socket client=listening.accept(); OutputStream out=client.getOutputStream())
			{
				BufferedReader request=new BufferedReader(new InputStreamReader(client.getInputStream()));
				while(!request.readLine().isEmpty()) {}
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 20000\r\n\r\n".getBytes());
				out.write(new byte[10000]);
				out.flush();
				// The reply stays at 10000 of 20000 bytes until release, which leaves the client's
				// read waiting.
				release.await();
				out.write(new byte[10000]);
			}
			catch(Exception e) {}
		}).start();
		return "http://localhost:"+server.getLocalPort()+"/Slow.mp3";
	}
}
