/*
 * Starts the VideoUrl extra playing through Tamilanda_song_Player.play in onCreate. It also
 * registers as the SurfaceView holder's callback, so the shared static mp is given the surface
 * once it exists and loses it when the surface goes.
 */
package com.tamilsongs.tamilanda;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * Plays the VideoUrl extra on the screen's SurfaceView and shows the vName extra.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback
{
	public static MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		((TextView) findViewById(R.id.video_name)).setText(getIntent().getStringExtra("vName"));
		((SurfaceView) findViewById(R.id.video_surface)).getHolder().addCallback(this);
		mp=Tamilanda_song_Player.play(this, getIntent().getStringExtra("VideoUrl"));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// mp is assigned in onCreate, before the holder reports a surface. Preparation may still
		// be running at this point.
		mp.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		mp.setDisplay(null);
	}
}
