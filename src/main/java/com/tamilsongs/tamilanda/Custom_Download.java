package com.tamilsongs.tamilanda;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one queued song into the Tamilanda_Songs folder as title.ext, ext being the URL's
 * last three characters. A cancelled or failed download leaves no file behind.
 */
public class Custom_Download extends AsyncTask<String, Void, Void>
{
	private final String url,title;

	public Custom_Download(Context context, String type, String url, String title, String class_id, int slot)
	{
		this.url=url;
		this.title=title;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		File folder=new File(Environment.getExternalStorageDirectory()+"/Tamilanda_Songs");
		folder.mkdirs();
		File file=new File(folder, title+"."+url.substring(url.length()-3));
		boolean complete=false;
		try(InputStream in=new URL(url).openStream(); OutputStream out=new FileOutputStream(file))
		{
			byte[] buffer=new byte[8192];
			int count;
			while(!isCancelled() && (count=in.read(buffer))!=-1)
			{
				out.write(buffer, 0, count);
			}
			complete=!isCancelled();
		}
		catch(Exception e){}
		if(!complete)
		{
			file.delete();
		}
		return null;
	}
}
