/*
 * Runs a pending update in the background. Each start command launches an AsyncTask that reads the
 * pending update from the "filename" preferences and passes it to UpdateUtils.update. The task
 * then clears the pending flags and stops the service.
 */
package com.oblarel.YdbDev.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.oblarel.YdbDev.utility.UpdateUtils;

public class MyService extends Service {
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new UpdateTask().execute();
		// Not sticky, so a killed process does not get the service restarted with a null intent.
		return START_NOT_STICKY;
	}
	class UpdateTask extends AsyncTask<Integer, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... as)
		{
			SharedPreferences share = getSharedPreferences("filename", Context.MODE_PRIVATE);
			// A "zipxml" key means both parts are due. For example, a stored "zip" key alone gives
			// zip=true and xml=false, so xmlname goes in as null and only the package is fetched.
			boolean zip = share.contains("zip") || share.contains("zipxml");
			boolean xml = share.contains("xml") || share.contains("zipxml");
			boolean result = UpdateUtils.update(MyService.this, zip ? share.getString("OffLinePackageUrls", null) : null,
					share.getString("SvnOnlineVersions", null), xml ? share.getString("xmlname", null) : null,
					share.getString("XmlDataRootUrl", null), share.getString("XmlVersions", null));
			// The flags are removed whether or not the update succeeded, so a later start does not
			// repeat this update.
			share.edit().remove("zip").remove("xml").remove("zipxml").commit();
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			stopSelf();
		}
	}
}
