package com.oblarel.YdbDev.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide list of the app's activities, kept so exit() can finish them all.
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * Created lazily; synchronized so two threads can't each make an instance.
	 */
	public synchronized static SysApplication getInstance()
	{
		if (instance == null)
		{
			instance = new SysApplication();
		}
		return instance;
	}
	public void addActivity(Activity activity)
	{
		mList.add(activity);
	}
	// finishes every open activity of the app; the caller ends the process
	public void exit()
	{
		for (Activity activity : mList)
		{
			activity.finish();
		}
		mList.clear();
	}
}
