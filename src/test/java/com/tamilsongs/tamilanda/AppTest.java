/*
 * Base for the Robolectric tests. Before each test it clears the static download queue lists and
 * starts the MusicPortal server over a new temporary folder; after each test it stops the server.
 * Helpers write song files into that folder, launch Song_List and wait for its background load,
 * build row views and locate files saved under Tamilanda_Songs.
 */
package com.tamilsongs.tamilanda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.MusicPortal;

/**
 * Serves a fresh folder through the portal's stand-in on port 8080, the port of the app's setting,
 * and starts the app as its launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	@Rule public TemporaryFolder folder=new TemporaryFolder();
	HttpServer portal;

	@Before
	public void startPortal() throws Exception
	{
		// The queue lists are static and outlive a test, so they are nulled to keep one test's
		// queue out of the next.
		Tamilanda_song_Player.url_list=null;
		Tamilanda_song_Player.download_name=null;
		Tamilanda_song_Player.download_class_id=null;
		Tamilanda_song_Player.download_id=null;
		// The port is fixed, so anything already bound to 8080 makes HttpServer.create fail.
		portal=MusicPortal.start(folder.getRoot().toPath(), 8080);
	}

	@After
	public void stopPortal()
	{
		portal.stop(0);
	}

	void song(String path, byte[] bytes) throws Exception
	{
		File file=new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	Song_List startApp()
	{
		final Song_List app=Robolectric.buildActivity(Song_List.class).setup().get();
		// The list's result is posted to the main looper, so the looper must be idled until the
		// adapter is set.
		waitFor(() -> app.getListAdapter()!=null);
		return app;
	}

	View row(Song_List app, int position)
	{
		return app.getListAdapter().getView(position, null, app.getListView());
	}

	File onSdCard(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), "Tamilanda_Songs/"+name);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition)
	{
		long end=System.currentTimeMillis()+10000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis()<end);
			// idle() runs posted main-thread work such as onPostExecute, and the sleep gives
			// background threads time between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch(InterruptedException e) { throw new AssertionError(e); }
		}
	}
}
