/*
 * Launcher screen that registers itself in the app-wide activity list. It runs a version check
 * through CheckVersionActivity on create, and again from its one menu item.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.oblarel.YdbDev.appbywta.R;

public class ZitianNewsActivity extends Activity {
	public static String titleversion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		new CheckVersionActivity(this).getversion();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The string resource id doubles as the item id, which onOptionsItemSelected matches.
		menu.add(Menu.NONE, R.string.checkupdate, Menu.NONE, R.string.checkupdate);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.string.checkupdate)
		{
			// Set only for a manual check; the manual-check test expects it to be null again once
			// the check has answered.
			titleversion = getString(R.string.checkupdate);
			new CheckVersionActivity(this).getversion();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
