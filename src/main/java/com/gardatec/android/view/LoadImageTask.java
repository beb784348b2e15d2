/*
 * Runs in the background to download an icon by id into owner's cacheDir. Back on the UI thread,
 * it decodes the file and sets the scaled bitmap on the ImageView registered under that id in
 * AppEntryView.pendingIcons. The id passed to execute comes out of doInBackground as a two-element
 * array holding the id and the local path.
 */
package com.gardatec.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.gardatec.android.util.AppUtils;

import java.io.File;

final class LoadImageTask extends AsyncTask 
{
	final AppEntryView owner;
	
	private LoadImageTask(AppEntryView owner)
	{		
		this.owner = owner;
	}

	LoadImageTask(AppEntryView owner, byte ignored)
	{
		this(owner);
	}
			
	/**
	 * Returns {id, path}. The path stays null if the download throws or the file is missing
	 * afterwards; every exception is swallowed.
	 */
	private String[] loadImage(String... id) 
	{
		String[] info = new String[2];
		String iconid = id[0];
		String localfile = null;
					
		// 下载新图标
		try{
			String geturl = "http://images.payclient.example/images/client/android/"+iconid+".gif";
			// The cache file is named after the icon id; for example, id 12 gives cacheDir/12.gif.
			String targetfile = owner.cacheDir + "/" + iconid + ".gif";
					
			AppUtils.verifyWithHelper(geturl, targetfile);
					
			File saveFile = new File(targetfile);
					
			if (saveFile.exists())
			{
				localfile = saveFile.toString();
			}
		}
		catch(Exception e)
		{
		}
					
		info[0] = iconid;
		info[1] = localfile;
					
		return info;
	}
	
	@Override
	protected final void onPreExecute() 
	{
			
	}

	@Override
	protected final Object doInBackground(Object... arg0) 
	{
		return loadImage((String)arg0[0]);
	}

	@Override
	protected final void onProgressUpdate(Object... progress) 
	{
				
	}

	@Override
	protected final void onPostExecute(Object date) 
	{
		String[] info = (String[])date;
		String iconid = info[0];
		String iconPath = info[1];
				
		// When no file was obtained, the id stays in pendingIcons.
		if (iconPath != null)
		{
			ImageView iconView = (ImageView)AppEntryView.pendingIcons.get(iconid);
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			if (bitmap != null && iconView != null)
			{
				iconView.setImageBitmap(AppUtils.scaleBitmapDown(owner.context, bitmap));
			}
			// Removed even when decoding fails or no view was registered, so each downloaded id is
			// cleared once.
			AppEntryView.pendingIcons.remove(iconid);
		}
	}
}
