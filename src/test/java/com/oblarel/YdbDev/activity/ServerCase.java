/*
 * Base class for tests that need the HTTP server. It gives each test a fresh temporary folder and
 * server. Helpers write the app record, fake a Wi-Fi connection and drain the main looper.
 */
package com.oblarel.YdbDev.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import appbuilder.AppBuilderServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The stand-in server on a temporary data folder, for each test. */
public abstract class ServerCase {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	/**
	 * Tests may stop it themselves to make the server unreachable partway through.
	 */
	HttpServer server;

	@Before
	public void startServer() throws Exception
	{
		// Started before and stopped after each test, because the fixed port allows only one
		// server at a time.
		server = AppBuilderServer.start(data.getRoot());
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	/** Writes the app's record: nothing newer than the built-in 1.0.0, 1.0 and 1.0, but for the given pairs. */
	void record(String... pairs) throws Exception
	{
		// Defaults: id 1024, version 1.0.0, package and XML versions 1.0, Wi-Fi-only updates and
		// UpdateMode 1. Each key/value pair overrides one key; for example, record("UpdateMode",
		// "3") changes only the mode.
		JSONObject json = new JSONObject("{id:'1024',version:'1.0.0',UpgradeRemindInfo:'',package_id:'3',appState:'',"
				+ "IsWifiUpdate:'true',UpdateMode:'1',AlerText:'',SvnOnlineVersion:'1.0',XmlVersion:'1.0',"
				+ "OffLinePackageUrl:'http://api.appbuilder.example:8181/o.zip',XmlNames:'a.xml,b.xml',XmlDataRootUrl:'http://api.appbuilder.example:8181/x/'}");
		// pairs must have even length; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < pairs.length; i += 2)
		{
			json.put(pairs[i], pairs[i + 1]);
		}
		new File(data.getRoot(), "apps").mkdirs();
		// The server answers id 1024 from this file, and calling record again replaces it, so
		// later launches see the new values.
		Files.writeString(new File(data.getRoot(), "apps/1024.json").toPath(), json.toString());
	}

	static void wifi()
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same connected Wi-Fi info fills both the Wi-Fi slot and the active network, so
		// isWifiContected and isNetworkConnected both report true.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(wifi);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
