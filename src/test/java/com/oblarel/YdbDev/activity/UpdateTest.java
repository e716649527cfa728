/*
 * End-to-end update tests. The server serves a real zip and XML files, and the launcher either
 * prompts for the update or schedules it. Each test runs the resulting ProgressDialogActivity or
 * MyService, then checks the installed files on external storage and the preferences written
 * afterwards. One test leaves the package unserved to check the failure path.
 */
package com.oblarel.YdbDev.activity;

import static com.oblarel.YdbDev.activity.Launch.launch;
import static com.oblarel.YdbDev.activity.Launch.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.oblarel.YdbDev.appbywta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerCase {
	static File installed(String path)
	{
		// Mirrors the root UpdateUtils builds: external storage, then the package name.
		return new File(Environment.getExternalStorageDirectory(), "com.oblarel.YdbDev.appbywta/" + path);
	}

	/** Serves o.zip, which holds www/index.html, and the XML files x/a.xml and x/b.xml. */
	void serveFiles() throws Exception
	{
		// try-with-resources closes the zip, which writes its central directory before the server
		// ever reads the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data.getRoot(), "o.zip"))))
		{
			zip.putNextEntry(new ZipEntry("www/index.html"));
			zip.write("<html></html>".getBytes());
		}
		new File(data.getRoot(), "x").mkdirs();
		Files.writeString(new File(data.getRoot(), "x/a.xml").toPath(), "<a/>");
		Files.writeString(new File(data.getRoot(), "x/b.xml").toPath(), "<b/>");
	}

	/** Runs the ProgressDialogActivity that the launcher started. */
	static ProgressDialogActivity progress(ZitianNewsActivity launcher)
	{
		// Built from the intent the launcher queued, so it gets exactly the extras the check
		// produced; getNext also removes that intent from the queue.
		ProgressDialogActivity progress = Robolectric.buildActivity(ProgressDialogActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Idling delivers onPostExecute, which dismisses the dialog and finishes the activity.
		idle();
		return progress;
	}

	@Test
	public void progressInstallsPackageAndXmlSoNextCheckIsQuiet() throws Exception
	{
		serveFiles();
		wifi();
		// Both versions at 2.0 give the "zipxml" prompt, so confirming installs the package and
		// the XML.
		record("SvnOnlineVersion", "2.0", "XmlVersion", "2.0");
		ZitianNewsActivity launcher = launch();
		shownDialog().findViewById(R.id.releativereconfirm).performClick();
		ProgressDialogActivity progress = progress(launcher);
		assertTrue(progress.isFinishing());
		// The package is unpacked under zip/1024, and the XML files under xml/.
		assertTrue(installed("zip/1024/www/index.html").isFile());
		assertTrue(installed("xml/b.xml").isFile());
		SharedPreferences share = progress.getSharedPreferences("filename", Context.MODE_PRIVATE);
		assertEquals("2.0", share.getString("SvnOnlineVersions", null));
		assertEquals("2.0", share.getString("XmlVersions", null));
		// With both versions stored as 2.0, the next check finds nothing newer and shows no
		// dialog.
		launch();
		assertNull(shownDialog());
	}

	@Test
	public void serviceInstallsStoredPackageAndClearsFlag() throws Exception
	{
		serveFiles();
		wifi();
		record("SvnOnlineVersion", "2.0", "UpdateMode", "3");
		ZitianNewsActivity launcher = launch();
		// The service is created and started by hand from the queued intent. Its task runs in
		// place because the executor override that launch set is still active.
		MyService service = Robolectric.buildService(MyService.class, shadowOf(launcher).getNextStartedService()).create().startCommand(0, 1).get();
		idle();
		assertTrue(installed("zip/1024/www/index.html").isFile());
		SharedPreferences share = launcher.getSharedPreferences("filename", Context.MODE_PRIVATE);
		// The pending "zip" flag is gone even though the service read it, and isunzip records the
		// unpacked package.
		assertFalse(share.contains("zip"));
		assertEquals("true", share.getString("isunzip", null));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void missingPackageStoresNothingAndCloses() throws Exception
	{
		wifi();
		// serveFiles is not called, so o.zip answers 404 and the download throws.
		record("SvnOnlineVersion", "2.0", "UpdateMode", "2");
		ProgressDialogActivity progress = progress(launch());
		assertTrue(progress.isFinishing());
		assertEquals("下载更新失败", ShadowToast.getTextOfLatestToast());
		// The stored package version stays 1.0 because update returns before writing any
		// preference.
		assertEquals("1.0", progress.getSharedPreferences("filename", Context.MODE_PRIVATE).getString("SvnOnlineVersions", null));
	}
}
