/*
 * Helpers for the launcher tests, plus a runnable start test that serves stubs/data and prints
 * what the launcher shows. launch runs the whole startup synchronously, and shownDialog returns
 * the visible dialog. screen sums up the dialog, toast, started activity and started service as
 * text.
 */
package com.oblarel.YdbDev.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import appbuilder.AppBuilderServer;
import com.oblarel.YdbDev.appbywta.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher under Robolectric against the stand-in server on stubs/data (mvn -q test -Dtest=Launch). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception
	{
		// The server binds the fixed port 8181, so it is stopped in finally; otherwise a later
		// start in the same JVM could not bind.
		HttpServer server = AppBuilderServer.start(new File("stubs/data"));
		try
		{
			System.out.println(screen(launch()));
		}
		finally
		{
			server.stop(0);
		}
	}

	/** Creates the launcher, running AsyncTasks in place, and lets its check finish. */
	static ZitianNewsActivity launch()
	{
		// AsyncTasks run on the calling thread, so the check's background work completes within
		// setup rather than on an executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ZitianNewsActivity activity = Robolectric.buildActivity(ZitianNewsActivity.class).setup().get();
		// Idling the main looper then runs the posted onPostExecute and anything it shows.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The dialog on screen, or null. */
	static AlertDialog shownDialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be one already dismissed from an earlier launch, so only a showing
		// dialog counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static String screen(Activity activity)
	{
		StringBuilder out = new StringBuilder();
		AlertDialog dialog = shownDialog();
		if (dialog != null)
		{
			TextView text = dialog.findViewById(R.id.updatetextviews);
			// Update prompts carry their text in updatetextviews; plain alerts fall back to "title
			// / message".
			out.append("dialog: ").append(text != null ? text.getText() : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
			{
				// Buttons that are absent or have empty text are left out of the bracketed list.
				if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0)
				{
					out.append(" [").append(dialog.getButton(which).getText()).append("]");
				}
			}
			out.append("\n");
		}
		if (ShadowToast.getTextOfLatestToast() != null)
		{
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
		}
		// peek leaves the intent queued, unlike getNext, so screen does not consume what a test
		// reads afterwards.
		Intent started = shadowOf(activity).peekNextStartedActivity();
		if (started != null)
		{
			out.append("started: ").append(started).append("\n");
		}
		Intent service = shadowOf(activity).peekNextStartedService();
		if (service != null)
		{
			out.append("service: ").append(service).append("\n");
		}
		return out.length() == 0 ? "nothing shown" : out.toString();
	}
}
