/*
 * Robolectric tests of the launcher's version check against a local HTTP server. Each test writes
 * the app record with record(), launches ZitianNewsActivity with launch(), and inspects the
 * dialog, the toast, the started activity or service, or the stored preferences. Together they
 * cover a disabled app, expiry, a forced upgrade, the three update prompts, silent and background
 * modes, Wi-Fi gating, a manual check and an unreachable server.
 */
package com.oblarel.YdbDev.activity;

import static com.oblarel.YdbDev.activity.Launch.launch;
import static com.oblarel.YdbDev.activity.Launch.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.oblarel.YdbDev.appbywta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest extends ServerCase {
	@Test
	public void disabledAppBlocksAndFinishes() throws Exception
	{
		// An id of -1 marks the app as disabled, and the appState text becomes the dialog message.
		record("id", "-1", "appState", "应用已停用");
		ZitianNewsActivity activity = launch();
		AlertDialog dialog = shownDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		assertEquals("应用已停用", shadowOf(dialog).getMessage());
		// The dialog can't be cancelled, so its positive button is the way out, and that button
		// finishes the launcher.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expiryIsStoredAndStillBlocksOffline() throws Exception
	{
		record("isTimeOut", "1");
		launch();
		assertEquals("您的应用已过期，请联系管理员", shadowOf(shownDialog()).getMessage());
		// Stopping the server before the second launch shows that the expiry still blocks without
		// a fresh answer.
		server.stop(0);
		// Dismissed so that shownDialog reports only a dialog from the next launch.
		shownDialog().dismiss();
		launch();
		assertEquals("温馨提示", shadowOf(shownDialog()).getTitle());
	}

	@Test
	public void forcedUpgradeOpensDownloadOrDismisses() throws Exception
	{
		// Version 1.1 is above the built-in 1.0.0, so the check offers the upgrade, with the
		// remind text as its message.
		record("version", "1.1", "UpgradeRemindInfo", "请升级到新版本");
		ZitianNewsActivity activity = launch();
		AlertDialog dialog = shownDialog();
		assertEquals("应用升级", shadowOf(dialog).getTitle());
		assertEquals("请升级到新版本", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download link is built from the record's id, 1024.
		assertEquals("https://download.appbuilder.example/DownLoad/1024/apk", view.getDataString());
		activity = launch();
		// The negative button closes the prompt without starting anything.
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shownDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void promptStartsProgressWithExtrasOfEachUpdate() throws Exception
	{
		wifi();
		// Each row is {package version, XML version, expected extra}. Both above 1.0 give
		// "zipxml", only the package gives "zipurl", and only the XML gives "xml".
		String[][] cases = {{"2.0", "2.0", "zipxml"}, {"2.0", "1.0", "zipurl"}, {"1.0", "2.0", "xml"}};
		for (String[] c : cases)
		{
			record("SvnOnlineVersion", c[0], "XmlVersion", c[1], "AlerText", "新内容");
			ZitianNewsActivity activity = launch();
			AlertDialog dialog = shownDialog();
			assertEquals("新内容", ((TextView) dialog.findViewById(R.id.updatetextviews)).getText().toString());
			dialog.findViewById(R.id.releativereconfirm).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ProgressDialogActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(c[2], intent.hasExtra(c[2]));
			// A part that is not due carries no version extra; for example, the "zipurl" row
			// expects XmlVersions to be null.
			assertEquals(c[2].equals("zipurl") ? null : c[1], intent.getStringExtra("XmlVersions"));
			assertEquals(c[2].equals("xml") ? null : c[0], intent.getStringExtra("SvnOnlineVersions"));
		}
		// This launch reuses the last row's record, so a prompt still appears and cancel must
		// close it with nothing started.
		ZitianNewsActivity activity = launch();
		shownDialog().findViewById(R.id.releativerecancel).performClick();
		assertNull(shownDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void silentModeStartsProgressWithoutPrompt() throws Exception
	{
		wifi();
		// UpdateMode 2 skips the prompt and starts the progress screen directly, with the package
		// url as the extra.
		record("SvnOnlineVersion", "2.0", "UpdateMode", "2");
		ZitianNewsActivity activity = launch();
		assertNull(shownDialog());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProgressDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://api.appbuilder.example:8181/o.zip", intent.getStringExtra("zipurl"));
	}

	@Test
	public void backgroundModeStoresUpdateAndStartsService() throws Exception
	{
		wifi();
		// UpdateMode 3 stores the pending update in preferences, with the flag key holding its own
		// name. It then starts MyService instead of a screen.
		record("XmlVersion", "2.0", "UpdateMode", "3");
		ZitianNewsActivity activity = launch();
		SharedPreferences share = activity.getSharedPreferences("filename", Context.MODE_PRIVATE);
		assertEquals("xml", share.getString("xml", null));
		assertEquals("a.xml,b.xml", share.getString("xmlname", null));
		assertEquals("2.0", share.getString("XmlVersions", null));
		assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wifiOnlyUpdatesWaitForWifi() throws Exception
	{
		// Without wifi() and with IsWifiUpdate at its default of true, no prompt appears; turning
		// the flag off lets the same update prompt.
		record("SvnOnlineVersion", "2.0");
		launch();
		assertNull(shownDialog());
		record("SvnOnlineVersion", "2.0", "IsWifiUpdate", "false");
		launch();
		assertTrue(shownDialog().isShowing());
	}

	@Test
	public void manualCheckSaysUpToDate() throws Exception
	{
		// Version 0.9.10 is not above 1.0.0, so the check at launch stays silent and only the
		// manual check from the menu toasts.
		record("version", "0.9.10");
		ZitianNewsActivity activity = launch();
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.string.checkupdate);
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ZitianNewsActivity.titleversion);
	}

	@Test
	public void unreachableServerKeepsLocalVersions() throws Exception
	{
		// The newer app version makes the first launch show a dialog, which is dismissed before
		// the server is stopped.
		record("version", "1.0.1");
		launch();
		shownDialog().dismiss();
		server.stop(0);
		ZitianNewsActivity activity = launch();
		assertNull(shownDialog());
		// With the server unreachable, app_version ends up equal to local_version and the stored
		// package version stays 1.0.
		assertEquals(CheckVersionActivity.local_version, CheckVersionActivity.app_version, 0);
		assertEquals("1.0", activity.getSharedPreferences("filename", Context.MODE_PRIVATE).getString("SvnOnlineVersions", null));
	}

	@Test
	public void storedPackageVersionWithoutFilesFallsBack() throws Exception
	{
		record();
		ZitianNewsActivity activity = launch();
		// A stored 5.0 with no installed package files is not trusted, and getsvnversion reports
		// 1.0 instead.
		activity.getSharedPreferences("filename", Context.MODE_PRIVATE).edit().putString("SvnOnlineVersions", "5.0").commit();
		CheckVersionActivity check = new CheckVersionActivity(activity);
		check.getsvnversion();
		assertEquals("1.0", check.SvnOnlineVersion);
	}
}
