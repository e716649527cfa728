/*
 * Shows a progress dialog that can't be cancelled while one update runs off the main thread, then
 * closes itself. The launcher's intent extras supply the package url, the versions and the XML
 * names, and UpdateUtils.update does the work. A false result shows a failure toast before the
 * activity finishes.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.oblarel.YdbDev.appbywta.R;
import com.oblarel.YdbDev.utility.UpdateUtils;

public class ProgressDialogActivity extends Activity {
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		progressDialog = ProgressDialog.show(this, null, getString(R.string.downloading), true, false);
		Intent intent = getIntent();
		// The package url comes under "zipurl", or under "zipxml" when both parts are due. With
		// neither extra, zipurl is null and update skips the package.
		String zipurl = intent.hasExtra("zipurl") ? intent.getStringExtra("zipurl") : intent.getStringExtra("zipxml");
		new UpdateTask().execute(zipurl, intent.getStringExtra("SvnOnlineVersions"), intent.getStringExtra("xmlname"),
				intent.getStringExtra("XmlDataRootUrl"), intent.getStringExtra("XmlVersions"));
	}
	class UpdateTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... as)
		{
			// The argument order must match update's parameters: package url, package version, XML
			// names, XML root url and XML versions.
			return UpdateUtils.update(ProgressDialogActivity.this, as[0], as[1], as[2], as[3], as[4]);
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			// The dialog is dismissed before finish so its window does not outlive the activity.
			progressDialog.dismiss();
			if (!result)
			{
				Toast.makeText(ProgressDialogActivity.this, R.string.downloadfail, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}
