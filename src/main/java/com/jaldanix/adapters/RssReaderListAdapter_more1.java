/*
 * Binds each Datum in a linked list to a feed row showing its name, author, size and download
 * count, with play, share and download buttons. Play and download choose audio or video from the
 * last three characters of the item's URL. Play stops any running player, then opens the song
 * player or the video player. Download checks free space and whether the title is already saved,
 * then asks for confirmation. It then appends the item to the song player's static parallel
 * download lists and starts a Custom_Download task kept in a static slot array. A
 * "download_progress" flag in the "Download_Pref" preferences decides whether the task takes slot
 * 0 or is queued behind earlier ones.
 */
package com.jaldanix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tamilsongs.tamilanda.Custom_Download;
import com.tamilsongs.tamilanda.CustomizeDialog;
import com.tamilsongs.tamilanda.CustomizeDialog_cancel;
import com.tamilsongs.tamilanda.Datum;
import com.tamilsongs.tamilanda.Dialog_Cancel;
import com.tamilsongs.tamilanda.NotificationHelper;
import com.tamilsongs.tamilanda.Player_sd;
import com.tamilsongs.tamilanda.R;
import com.tamilsongs.tamilanda.Tamilanda_song_Player;
import com.tamilsongs.tamilanda.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ViewHolder")
public class RssReaderListAdapter_more1 extends BaseAdapter
{
	Context context;
	private LinkedList<Datum> mList;
	/**
	 * Static, so it is shared by every instance; each constructor call replaces it with an
	 * inflater from its own context.
	 */
	private static LayoutInflater inflater=null;
	NotificationHelper mNotificationHelper;
	MediaPlayer mMediaPlayer;
	/**
	 * Copy of the preference flag, read on each download tap: 1 means a download has started since
	 * the shared URL list was last empty, and 0 means it has not.
	 */
	int download_progress;
	Dialog_Cancel custom_dialog_cancel;
	List<String> myList;
	int start;
	int end;
	long id_list;
	/**
	 * Free external storage in megabytes, recomputed on each download tap.
	 */
	double MB_Available;
	/**
	 * These title and URL fields are shared by every row's listeners, so each tap overwrites them.
	 * A confirm dialog's yes handler reads whatever values they hold when it is pressed.
	 */
	String song_url,song_title;
	String final_song_title,final_songurl;
	/**
	 * Download tasks indexed by their download id: slot 0 for a first download, and the shared URL
	 * list's last index for a queued one. Static, so cancel_download can reach them without an
	 * adapter instance.
	 */
	static Custom_Download download[]=new Custom_Download[50];
	CustomizeDialog customizeDialog;
	/**
	 * Extension of the URL last prepared by a download tap; the play handler declares a local of
	 * the same name, which hides this field there.
	 */
	String songurl_lastvalue;
	
	CustomizeDialog_cancel pDialog;
	/**
	 * Keeps a reference to the caller's list, not a copy, and getView and getCount read it on
	 * every call.
	 */
	public RssReaderListAdapter_more1(Context context, LinkedList<Datum> result)
	{
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mList=result;
		this.context=context;
		
	}
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View rowView=convertView;
		
		// Creates the song player's four static lists if they do not exist yet. They are kept
		// parallel: one index refers to the same download's URL, name, class id and id.
		if(Tamilanda_song_Player.url_list==null)
		{
			Tamilanda_song_Player.url_list=new ArrayList<String>();
		}
		if(Tamilanda_song_Player.download_name==null)
		{
			Tamilanda_song_Player.download_name=new ArrayList<String>();
		}
		if(Tamilanda_song_Player.download_class_id==null)
		{
			Tamilanda_song_Player.download_class_id=new ArrayList<String>();
		}
		if(Tamilanda_song_Player.download_id==null)
		{
			Tamilanda_song_Player.download_id=new ArrayList<Integer>(); 
		}
		
		// With no queued URLs, the flag is reset to 0 so that the next download starts in slot 0
		// instead of being queued. This runs on every row bind.
		if(Tamilanda_song_Player.url_list.size()==0)
		{
			SharedPreferences download_prefs=context.getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=download_prefs.edit();
	   		editor.putInt("download_progress", 0);
	   		editor.commit();
		}
		

		// Reuses a recycled row when one is given; the child views are still looked up on every
		// bind.
		if(convertView==null)
		{
			rowView = inflater.inflate(R.layout.rssfeedadapter_layout1, null);
		}
		final TextView title_view=rowView.findViewById(R.id.feed_text);
		TextView author_view=rowView.findViewById(R.id.author_name);
		TextView size_view=rowView.findViewById(R.id.duration);
		TextView downloads_view=rowView.findViewById(R.id.download_count);
		
		ImageView play_button=rowView.findViewById(R.id.play_btn);
		ImageView download_button=rowView.findViewById(R.id.down_btn);
		ImageView share_button=rowView.findViewById(R.id.share_btn);
	
		String title_song = mList.get(position).getSong_Name();
		String author_name = mList.get(position).get_Song_author();
		String size = mList.get(position).get_Song_size();
		
		String downloads = mList.get(position).get_Song_downloads();
		
		title_view.setText(title_song);
		// An author that is null or at most two characters long is replaced by fixed site text, so
		// "ab" is replaced and "abc" is kept.
		if(author_name==null || author_name.length()<=2)
		{
			author_name="www.music-portal.example";
		}
		size_view.setText(size);
		author_view.setText(author_name);
		// The empty text clears a recycled row, so it does not keep the previous item's count.
		if(downloads!=null)
		{
			downloads_view.setText("Total Downloads: "+downloads);
		}
		else
		{
			downloads_view.setText("");
		}
		// Each listener captures the final position, so a tap acts on the item this row was bound
		// to.
		play_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				song_url = mList.get(position).get_Song_Url();
				// Spaces become %20 before the extension is read, so ".../my song.mp3" becomes
				// ".../my%20song.mp3" and its last three characters are "mp3".
				final_songurl=song_url.replace(" ", "%20");
			 	String songurl_lastvalue=final_songurl.substring(final_songurl.length() - 3);
				
				if(songurl_lastvalue.equalsIgnoreCase("mp3") || songurl_lastvalue.equalsIgnoreCase("m4a")|| songurl_lastvalue.equalsIgnoreCase("amr"))
			 	{
			 		// Each stop call sits in its own try, so a failure in one player, such as one
			 		// never created, is ignored and does not stop the others.
			 		try
			 		{
						VideoPlayer.mp.stop();
			 		}catch(Exception e){}
				 	try
				 	{
				 		Tamilanda_song_Player.mp.stop();
				 	}
				 	catch(Exception e){}
			 		try
			 		{
			 			Player_sd.mp.stop();
			 		}
			 		catch(Exception e){}
			 		
			 		Intent mediaPlayer = new Intent(context,Tamilanda_song_Player.class);
			 	    
			 	    // The song player is told which item to play through the saved index, not an
			 	    // intent extra; commit writes it synchronously before the activity starts.
			 	    SharedPreferences live_song_details=context.getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor_result=live_song_details.edit();
					editor_result.putInt("index",position);
					editor_result.commit();

			 	    context.startActivity(mediaPlayer);
			 	}
			 	else if(songurl_lastvalue.equalsIgnoreCase("mp4") || songurl_lastvalue.equalsIgnoreCase("3gp")|| songurl_lastvalue.equalsIgnoreCase("m4v"))
				{	
			 		try
			 		{
						VideoPlayer.mp.stop();
			 		}catch(Exception e){}
				 	try
				 	{
				 		Tamilanda_song_Player.mp.stop();
				 	}
				 	catch(Exception e){}
			 		try
			 		{
			 			Player_sd.mp.stop();
			 		}
			 		catch(Exception e){}
			 		
			 		// The video player takes the encoded URL and the item name as extras.
			 		Intent i=new Intent(context,VideoPlayer.class);
				 	i.putExtra("VideoUrl",final_songurl);
				 	i.putExtra("vName",mList.get(position).getSong_Name());
				 	context.startActivity(i);
			 	}
				else
				{
					Toast.makeText(context.getApplicationContext(), "Sorry not supportd format.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		share_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				song_url = mList.get(position).get_Song_Url();
				final_songurl=song_url.replace(" ", "%20");
			 	String title_share = mList.get(position).getSong_Name();
			 	Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// Reads the type from the raw URL: audio extensions get a "Listening to" subject,
				// and every other type gets "Watching to".
				String song_type=song_url.substring(song_url.length() - 3);
				if(song_type.equalsIgnoreCase("mp3") || song_type.equalsIgnoreCase("m4a")|| song_type.equalsIgnoreCase("amr"))
				{
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Listening to " +title_share );
				}
				else
				{
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Watching to " +title_share );
				}
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,song_url.replace(" ", "%20")+" in Tamilanda Android Application" );
				
				context.startActivity(Intent.createChooser(shareIntent,"Tamilanda Share Via" ));
			}
		});
		
		download_button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Collects the names of the files already in the download folder.
				myList=new ArrayList<String>();	
				 //////////////////Available space///////
		 		final StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		        // Free bytes are divided by one megabyte and compared to 10. For example,
		        // 10,485,760 free bytes gives exactly 10.0, which still shows the warning.
		        double avail_sd_space = (double)stat_fs.getAvailableBlocks() * stat_fs.getBlockSize();
		        MB_Available = avail_sd_space / 1048576;
				if(MB_Available<=10)
				{
					// The dialog cannot be dismissed by back or an outside tap, only through its
					// OK button, and no download starts on this path.
					customizeDialog=new CustomizeDialog(context,android.R.style.Theme_Translucent);
					customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					customizeDialog.TextView01.setText("Warning!");
					customizeDialog.TextView02.setText("No available space on sd card");
					customizeDialog.setCancelable(false);
					customizeDialog.okButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							customizeDialog.cancel();
						}
					});
					customizeDialog.show();
				}
				else
				{
					File[] list = null;
					Boolean isfileinSD=false;
					
				
					// If the folder is missing it is created and list stays null, so the duplicate
					// check below counts zero files.
					File extStore = new File(Environment.getExternalStorageDirectory()+"/Tamilanda_Songs");
					if(!extStore.exists())
					{
				     extStore.mkdir();
					}
					else
					{
						list = extStore.listFiles();
						for (int i = 0; list != null && i < list.length; i++) 
						{
							myList.add(list[i].getName());
						}
					}
				song_title = mList.get(position).getSong_Name();
				song_url = mList.get(position).get_Song_Url();
		 		
				// Any exception here is swallowed; if the title or URL is null, the derived fields
				// keep the values from an earlier tap.
				try
				{
				if(song_title!=null && song_url!=null && song_url.length()>0)
					{
							// The title is cut at its last dash, or otherwise at its last space:
							// "Title - Singer" gives "Title " with the trailing space, and "Title
							// Part" gives "Title".
							if(song_title.contains("-"))
							{
								start = song_title.lastIndexOf("-");
								final_song_title=song_title.substring(0, start);
							}
							else if(song_title.contains(" "))
							{
								start = song_title.lastIndexOf(" ");
								final_song_title=song_title.substring(0, start);
							}
							else
							{
								final_song_title=song_title;
							}
						final_songurl=song_url.replace(" ", "%20");
					 	// The extension is taken from the raw URL; encoding spaces does not change
					 	// its last three characters.
					 	songurl_lastvalue=song_url.substring(song_url.length() - 3);
					}
				}catch(Exception e){}
				int file_count;
				try {
				 // A null list, whether from a folder just created or a failed listing, gives zero
				 // files.
				 file_count=list.length;}catch(Exception e){file_count=0;}
				for(int i=0;i<file_count;i++)
				{
					String sd_songtitle;
					try
					{
					// Drops the last four characters, a dot and a three-letter extension, so
					// "Title.mp3" becomes "Title". It is then compared to the trimmed title,
					// ignoring case; a shorter name throws and is skipped.
					sd_songtitle=list[i].getName().substring(0, list[i].getName().length() -4 );
					
					if(final_song_title.equalsIgnoreCase(sd_songtitle))
					{
						isfileinSD=true;
					}
					}catch(Exception e){}
				}
				if(isfileinSD)
				{
					Toast.makeText(context, "file already exists in sd card.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					SharedPreferences download_prefs=context.getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
					// Read fresh on each tap, because a confirmed first download sets the flag to
					// 1 in preferences.
					download_progress = download_prefs.getInt("download_progress", 0);
			 	
			 	
			 		if(songurl_lastvalue.equalsIgnoreCase("mp3")|| songurl_lastvalue.equalsIgnoreCase("m4a")|| songurl_lastvalue.equalsIgnoreCase("amr"))
			 		{
			 			// A download is already in progress, so this one is queued. The index is
			 			// the URL list size minus one after the append, so with one earlier entry
			 			// the new task gets id 1 and slot download[1].
			 			if(download_progress==1)
			 			{
			 				custom_dialog_cancel=new Dialog_Cancel(context,android.R.style.Theme_Translucent);
			 				custom_dialog_cancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 				custom_dialog_cancel.dialogTitle.setText("Info!");
			 				custom_dialog_cancel.setCancelable(false);
			 				custom_dialog_cancel.show();
			 				// The body text is set after show; the dialog is already created, so
			 				// it still shows this text.
			 				custom_dialog_cancel.body_text.setText("Are u sure you want to add to download list?");
			 				custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
									
		 							Tamilanda_song_Player.url_list.add(final_songurl);
		 							Tamilanda_song_Player.download_name.add(final_song_title);
		 							Tamilanda_song_Player.download_class_id.add("1");
		 							int i=Tamilanda_song_Player.url_list.size()-1;
		 							Tamilanda_song_Player.download_id.add(i);
		 							
		 							download[i]=new Custom_Download(context,"audio",final_songurl,final_song_title,"1",i);
		 				     		// From Honeycomb on, the default AsyncTask executor is serial;
		 				     		// using the thread pool lets this task run beside downloads
		 				     		// already started.
		 				     		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						 			{
						 				download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
						 			}
						 			else
						 			{
						 				download[i].execute();
						 			}
		 				     	
		 				     		
		 				     		
		 							custom_dialog_cancel.dismiss();
								}
							});
			 				custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
									custom_dialog_cancel.dismiss();
								}
							});
			 			}
			 			else
			 			{
			 				// First download since the queue emptied: it takes id 0 and slot 0,
			 				// and sets the flag to 1 so that later taps go to the queued branch.
			 				custom_dialog_cancel=new Dialog_Cancel(context,android.R.style.Theme_Translucent);
			 				custom_dialog_cancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 				custom_dialog_cancel.dialogTitle.setText("Info!");
			 				custom_dialog_cancel.setCancelable(false);
			 				custom_dialog_cancel.show();
			 				custom_dialog_cancel.body_text.setText("Are u sure you want to download song?");
			 				custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
		 							Tamilanda_song_Player.url_list.add(final_songurl);
		 							Tamilanda_song_Player.download_name.add(final_song_title);
		 							Tamilanda_song_Player.download_class_id.add("1");
		 							Tamilanda_song_Player.download_id.add(0);
		 							
		 							SharedPreferences download_prefs=context.getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
		 					   		SharedPreferences.Editor editor=download_prefs.edit();
		 					   		editor.putInt("download_progress", 1);
		 					   		editor.commit();
		 							
		 							download[0]=new Custom_Download(context,"audio",final_songurl,final_song_title,"1",0);
		 				     		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						 			{
						 				download[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
						 			}
						 			else
						 			{
						 				download[0].execute();
						 			}
		 				     	
		 				     		
		 				     		
		 							custom_dialog_cancel.dismiss();
								}
							});
			 				custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
									custom_dialog_cancel.dismiss();
								}
							});
			 			}
   		 		
			 		}
					else if(songurl_lastvalue.equalsIgnoreCase("mp4")|| songurl_lastvalue.equalsIgnoreCase("3gp")|| songurl_lastvalue.equalsIgnoreCase("m4v"))
			 		{
					
			 			// Same two branches as the audio case, but the task is created with the
			 			// "video" type.
			 			if(download_progress==1)
			 			{
			 				custom_dialog_cancel=new Dialog_Cancel(context,android.R.style.Theme_Translucent);
			 				custom_dialog_cancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							custom_dialog_cancel.dialogTitle.setText("Info!");
			 				custom_dialog_cancel.setCancelable(false);
			 				custom_dialog_cancel.show();
			 				custom_dialog_cancel.body_text.setText("Are u sure you want to add to download list?");
			 				custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
		 							Tamilanda_song_Player.url_list.add(final_songurl);
		 							Tamilanda_song_Player.download_name.add(final_song_title);
		 							Tamilanda_song_Player.download_class_id.add("1");
		 							int i=Tamilanda_song_Player.url_list.size()-1;
		 							Tamilanda_song_Player.download_id.add(i);
		 							
		 							download[i]=new Custom_Download(context,"video",final_songurl,final_song_title,"1",i);
		 				     		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						 			{
						 				download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
						 			}
						 			else
						 			{
						 				download[i].execute();
						 			}
		 				     	
		 				     		
		 				     		
		 							custom_dialog_cancel.dismiss();
								}
							});
			 				custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
									custom_dialog_cancel.dismiss();
								}
							});
			 			}
			 			else
			 			{
			 				custom_dialog_cancel=new Dialog_Cancel(context,android.R.style.Theme_Translucent);
			 				custom_dialog_cancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							custom_dialog_cancel.dialogTitle.setText("Info!");
			 				custom_dialog_cancel.setCancelable(false);
			 				custom_dialog_cancel.show();
			 				custom_dialog_cancel.body_text.setText("Are u sure you want to download video?");
			 				custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v)
								{
		 							Tamilanda_song_Player.url_list.add(final_songurl);
		 							Tamilanda_song_Player.download_name.add(final_song_title);
		 							Tamilanda_song_Player.download_class_id.add("1");
		 							Tamilanda_song_Player.download_id.add(0);
		 							
		 							SharedPreferences download_prefs=context.getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
		 					   		SharedPreferences.Editor editor=download_prefs.edit();
		 					   		editor.putInt("download_progress", 1);
		 					   		editor.commit();
		 							
		 							download[0]=new Custom_Download(context,"video",final_songurl,final_song_title,"1",0);
		 				     		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						 			{
						 				download[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
						 			}
						 			else
						 			{
						 				download[0].execute();
						 			}
		 				     	
		 				     		
		 				     		
		 							custom_dialog_cancel.dismiss();
								}
							});
			 				custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() 
			 				{

								@Override
								public void onClick(View v) 
								{
									custom_dialog_cancel.dismiss();
								}
							});
			 			}
					}
			 		else
					{
						// Any URL whose last three characters are not a known audio or video
						// extension starts no download.
						Toast.makeText(context, "Sorry not supportd format.", Toast.LENGTH_LONG).show();
					}
				}
				}
			}
		});
		return rowView;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * pos is a slot index, the same number stored in the download id list. An empty slot is
	 * ignored, and cancel(true) may interrupt a task that is running.
	 */
	public static void cancel_download(int pos) 
	{
		if(download[pos]!=null)
		{
		download[pos].cancel(true);
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Datum; callers that need the
		// item must index the list directly.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
