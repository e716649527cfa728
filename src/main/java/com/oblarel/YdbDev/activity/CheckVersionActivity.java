/*
 * Decides whether the installed app, a local web bundle or an XML data set needs updating, and
 * whether the app may keep running, from a JSON record fetched from a server. getversion collects
 * local state (Wi-Fi, stored bundle and XML versions, installed app version) and then runs
 * GetVersionTask, which fetches the record off the UI thread. In onPostExecute it compares
 * versions and chooses one outcome: a blocking exit dialog, an APK upgrade prompt, an update
 * through ProgressDialogActivity or MyService depending on the server's update mode, or a toast.
 * State is shared through static flags and the "filename" SharedPreferences, and getversion must
 * run first because it fills the fields the task reads.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.YdbDev.appbywta.R;
import com.oblarel.YdbDev.utility.HttpDataUtils;
import com.oblarel.YdbDev.utility.NetUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not itself an Activity: it borrows the host Activity passed to the constructor for preferences,
 * resources, dialogs and starting components.
 */
public class CheckVersionActivity {
	/**
	 * Versions held as floats made by ToVersion so they compare numerically; local_version comes
	 * from the installed package, the other two from the server record or fall back to
	 * local_version.
	 */
	public static float app_version;
	public static float low_version;
	public static float local_version;
	/**
	 * Set to true before ProgressDialogActivity is launched for an update that includes XML data;
	 * this class never clears it.
	 */
	public static boolean isonresume = false;
	public static boolean issvnresum = false;
	public static boolean issdcard = false;
	/**
	 * True only while a fetch is in progress: set in doInBackground when the network check passes,
	 * cleared at the end of onPostExecute.
	 */
	public static boolean isversion = false;
	/**
	 * Default "3" is restored whenever the server record is missing or cannot be parsed.
	 */
	public static String package_id = "3";
	public static boolean isResume = false;
	public static String packageName;
	public static String local_version_name;
	public static String app_update_url;
	public static String upgraderemindinfos;
	/**
	 * Versions of the bundle and XML currently installed, loaded by getsvnversion; the
	 * plural-named fields below hold the versions the server reports.
	 */
	public String SvnOnlineVersion = "";
	public String XmlVersion = "";
    String IsWifiUpdates = "true";
    String UpdateModes = "1";
    String SvnOnlineVersions = "";
    String OffLinePackageUrls = "";
    String XmlVersions = "";
    String xmlname = "";
    String AlerTexts;
    String XmlDataRootUrl = "";
    /**
     * Result of getwifi; read when IsWifiUpdates is "true".
     */
    boolean iswifi = true;
    /**
     * Update kind: "1" bundle and XML, "2" bundle only, "3" XML only, "0" nothing.
     */
    String isupdate="0";
    boolean iswificonnect=false;
    AlertDialog builds=null;
    /**
     * "1" makes onPostExecute show the expiry dialog that ends the app.
     */
    String isTimeOut="0";
    public String appState ="";
    String id = "";
    String apps_id,appid = "";
    public Activity AboutActivty;
	public CheckVersionActivity(Activity aboutActivty) {
		super();
		AboutActivty = aboutActivty;
	}
	/**
	 * Loads the stored bundle and XML versions and falls back to the built-in resource versions
	 * when nothing is stored or the unpacked files are missing, writing the fallback back so later
	 * reads agree.
	 */
	public void getsvnversion()
	{
		SharedPreferences SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
		SvnOnlineVersion = SvnSharedPreferences.getString("SvnOnlineVersions", "");
		XmlVersion = SvnSharedPreferences.getString("XmlVersions", "");
		appid = AboutActivty.getResources().getString(R.string.appsid);
		// Empty means nothing was stored yet; the built-in version is saved and isunzip is set to
		// "false" so the bundle counts as not unpacked.
		if(SvnOnlineVersion.length()==0)
		{
			SvnOnlineVersion = AboutActivty.getResources().getString(R.string.YDBsvnversion);
			SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
   			SharedPreferences.Editor editor = SvnSharedPreferences.edit();
   			editor.putString("SvnOnlineVersions", SvnOnlineVersion);
   			editor.putString("isunzip", "false");
   			editor.commit();
		}
		else
		{
		     // A stored version only counts while the unpacked bundle's index.html exists under
		     // external storage at package/zip/appid/www; otherwise the built-in version takes its
		     // place again.
		     String zipurl =Environment.getExternalStorageDirectory()+"/"+AboutActivty.getPackageName()+"/"+"zip"+"/"+appid+"/www/"+"index.html";
    		 File files= new File(zipurl);
    		 if(!files.exists())
    		 {
    			 SvnOnlineVersion = AboutActivty.getResources().getString(R.string.YDBsvnversion);
  				SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
  	   			SharedPreferences.Editor editor = SvnSharedPreferences.edit();
  	   			editor.putString("SvnOnlineVersions", SvnOnlineVersion);
  	   			editor.putString("isunzip", "false");
  	   			editor.commit();
    		 }
		}
		 if(XmlVersion.length()==0)
		{
			XmlVersion = AboutActivty.getResources().getString(R.string.YDBxmlversion);
			SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
   			SharedPreferences.Editor editor = SvnSharedPreferences.edit();
   			editor.putString("XmlVersions", XmlVersion);
   			editor.commit();
		}
		else
		{
		     // The XML version is trusted only while the package's xml directory exists and is not
		     // empty.
		     String zipurl =Environment.getExternalStorageDirectory()+"/"+AboutActivty.getPackageName()+"/"+"xml";
   		     File files= new File(zipurl);
   		     if(!files.exists())
   		     {
   		    	XmlVersion = AboutActivty.getResources().getString(R.string.YDBxmlversion);
    			SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
      			SharedPreferences.Editor editor = SvnSharedPreferences.edit();
      			editor.putString("XmlVersions", XmlVersion);
      			editor.commit();
   		     }
   		     else
   		     {
   		    	File[] filezips = files.listFiles();
   		    	// An empty directory is treated the same as a missing one.
   		    	if(filezips.length==0)
   		    	{
   		    		XmlVersion = AboutActivty.getResources().getString(R.string.YDBxmlversion);
	    			SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
	      			SharedPreferences.Editor editor = SvnSharedPreferences.edit();
	      			editor.putString("XmlVersions", XmlVersion);
	      			editor.commit(); 
   		    	}
   		    	
   		     }
   		    
		}
	}

	/**
	 * Order matters: getwifi and getsvnversion set iswifi and the local versions, and
	 * getCurrentVersion sets local_version, all of which onPostExecute compares against the
	 * server's values.
	 */
	public void getversion()
	{   
		getwifi();
		getsvnversion();
		getCurrentVersion();
		// Must hold a decimal integer, since doInBackground parses it into the request.
		apps_id =AboutActivty.getResources().getString(R.string.appsid);
		// Built-in upgrade text, replaced by the server's UpgradeRemindInfo when that is
		// non-empty.
		upgraderemindinfos =AboutActivty.getResources().getString(R.string.upgraderemindinfo);
		AlerTexts =AboutActivty.getResources().getString(R.string.alerttext);
		GetVersionTask getversiontask= new GetVersionTask();
		getversiontask.execute();
	} 
	
	/**
	 * iswifi ends up true only when a Wi-Fi link is up and NetUtil.detect also passes; any other
	 * case gives false.
	 */
	public void getwifi()
	{
		   if(NetUtil.isWifiContected(AboutActivty))
		   {
			   	if(NetUtil.detect(AboutActivty))
			   	{
			   		iswifi=true;
			   	}
			   	else
			   	{
			   		iswifi=false;	
			   	}
	        }
	        else
	        {
	        	iswifi=false;
	        }
		   
	}
	
	/**
	 * On any failure, including a version name ToVersion cannot parse, the static fields keep
	 * their previous values.
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = AboutActivty.getPackageManager().getPackageInfo(
					AboutActivty.getPackageName(), 0);
			local_version_name = info.versionName;
			local_version = ToVersion(local_version_name);
			packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Weighs each dot-separated part by 1000, shorter versions filled up to three parts with 0
	private float ToVersion(String version)
	{
		// Example: "2.10" gives 2*1000+10 = 2010, then one padding step gives 2010000, while
		// "2.9.1" gives 2009001, so 2.10 ranks higher.
		float sversion=0;
		String[] array = version.split("\\.");
		for(int i=0;i<array.length;i++)
		{
			// A part that is not an integer throws NumberFormatException to the caller.
			sversion=sversion*1000+Integer.parseInt(array[i]);
		}
		for(int i=array.length;i<3;i++)
			sversion=sversion*1000;
		return sversion;
	}
	/**
	 * Fetches the app's server record in the background and applies it on the UI thread.
	 */
	class GetVersionTask extends AsyncTask<Integer, Integer, String> {
		private JSONObject jsonObject;
		private String jsonData=null;
		/**
		 * Returns null when no network is connected or NetUtil.detect fails, and onPostExecute
		 * treats null as "no server data".
		 */
		protected String doInBackground(Integer... as) {
			String result = null;
			if (NetUtil.isNetworkConnected(AboutActivty)&&NetUtil.detect(AboutActivty)) {
				isversion = true;
				String str="http://api.appbuilder.example:8181/Default.aspx?type=app&id="+Integer.parseInt(apps_id);
				jsonData = HttpDataUtils.getJsonData(str);
				result = jsonData;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				jsonData = result;
				if (jsonData != null) {
					// Expects an object whose "Table" holds an array; only the first row is read.
					jsonObject = new JSONObject(jsonData);
					JSONArray array = new JSONArray(jsonObject.getString("Table"));
					JSONObject json_data = array.getJSONObject(0);
					if(json_data.has("isTimeOut"))
	             	{	              	
	              	   	isTimeOut=json_data.getString("isTimeOut");
	             	}
	             	else
	              	{
	             		isTimeOut="0";
	              	}
					 // Saved so that a later run without server data can restore the last known
					 // expiry flag.
					 SharedPreferences timeOutPreferences = AboutActivty.getSharedPreferences("filename", 2);
					  SharedPreferences.Editor editores = timeOutPreferences.edit();
					  editores.putString("isTimeOut",isTimeOut);
					  editores.commit();
					 app_version = ToVersion(json_data.getString("version"));
					 low_version = ToVersion(json_data.getString("version"));
					 // Server text replaces the built-in upgrade text only when it is non-empty.
					 if(json_data.getString("UpgradeRemindInfo")!=null&&json_data.getString("UpgradeRemindInfo").length()!=0)
					 {
						 upgraderemindinfos =json_data.getString("UpgradeRemindInfo");
					 }
					 if(json_data.has("SignKey"))
					 {
					   	String SignKey=json_data.getString("SignKey");
					   	SharedPreferences SignSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
					   	SharedPreferences.Editor editor = SignSharedPreferences.edit();
					   	editor.putString("SignKey", SignKey);
					   	editor.commit();
					 }
					 // getString throws if a key is absent, which sends control to the catch block
					 // and its defaults.
					 package_id = json_data.getString("package_id");
					 appState =json_data.getString("appState");
					 id =json_data.getString("id");
					 IsWifiUpdates = json_data.getString("IsWifiUpdate");
					 UpdateModes = json_data.getString("UpdateMode");
					 AlerTexts = json_data.getString("AlerText");
					 SvnOnlineVersions = json_data.getString("SvnOnlineVersion");
					 OffLinePackageUrls = json_data.getString("OffLinePackageUrl");
					 XmlVersions = json_data.getString("XmlVersion");
					 xmlname = json_data.getString("XmlNames");
					 XmlDataRootUrl = json_data.getString("XmlDataRootUrl");
					 // Download address built from the app id; it is opened by the upgrade
					 // dialog's positive button.
					 app_update_url = "https://download.appbuilder.example/DownLoad/"+apps_id+"/"+"apk";
			    }
				else
				{
					// No server data: equal versions mean no APK prompt, the "0" bundle and XML
					// versions mean no content update, and isTimeOut is restored from preferences
					// so a saved expiry still applies.
					app_version = local_version;
					low_version = local_version;
					app_update_url = null;
					 SharedPreferences oldSharedPreferences = AboutActivty.getSharedPreferences("filename", 0);
	        		 isTimeOut=oldSharedPreferences.getString("isTimeOut", "");
					 appState ="";
					 IsWifiUpdates="true";
					 UpdateModes="1";
					 AlerTexts="";
					 SvnOnlineVersions="0";
					 OffLinePackageUrls="";
					 XmlVersions="0";
					 XmlDataRootUrl="";
					 xmlname="";
					 iswifi = true;
					 isupdate="0";
					 package_id = "3";
					 id="0";
				}
	        } catch (Exception e) {
				e.printStackTrace();
				app_version = local_version;
				low_version = local_version;
				app_update_url = null;
				 appState ="";
				 IsWifiUpdates="true";
				 UpdateModes="1";
				 AlerTexts="";
				 SvnOnlineVersions="0";
				 OffLinePackageUrls="";
				 XmlVersions="0";
				 XmlDataRootUrl="";
				 xmlname="";
				 iswifi = true;
				 isupdate="0";
				 package_id = "3";
				 id="0";
			}
			// When the built-in bundle version is at least the server's, the stored version is
			// reset to the built-in one and isunzip to "false".
			if(!SvnOnlineVersions.equals("")&&SvnOnlineVersions.length()!=0)
			 {
				 if(Float.parseFloat(AboutActivty.getResources().getString(R.string.YDBsvnversion))>=Float.parseFloat(SvnOnlineVersions))
		    	 {            
					 SvnOnlineVersion = AboutActivty.getResources().getString(R.string.YDBsvnversion);
					 SharedPreferences SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
		   			 SharedPreferences.Editor editor = SvnSharedPreferences.edit();
		   			 editor.putString("SvnOnlineVersions", SvnOnlineVersion);
		   			 editor.putString("isunzip", "false");
		   			 editor.commit();
		    	 }
			 } 
			 if(!XmlVersions.equals("")&&XmlVersions.length()!=0)
			 {
				 // Same comparison for XML; when it holds, every file and directory under the
				 // package's xml directory is also deleted.
				 if(Float.parseFloat(AboutActivty.getResources().getString(R.string.YDBxmlversion))>=Float.parseFloat(XmlVersions))
		    	 {
		    		 XmlVersion = AboutActivty.getResources().getString(R.string.YDBxmlversion);
		    		 SharedPreferences SvnSharedPreferences = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
		   			 SharedPreferences.Editor editor = SvnSharedPreferences.edit();
		   			 editor.putString("XmlVersions", XmlVersion);
		   			 editor.commit();
		    		 String zipurles =Environment.getExternalStorageDirectory()+"/"+AboutActivty.getPackageName()+"/"+"xml";
		   		     File file= new File(zipurles);
		   		     if(file.exists())
		   		     {
		   		    	 File[] filexmls = file.listFiles();
		   		    	 for(int i = 0 ;i<filexmls.length;i++)
		   		    	 {
		   		    		 delete(filexmls[i]);
		   		    	 }
		   		     }
		    	 }
			 } 
		     // Empty values become "0" so the Float.parseFloat calls below do not throw.
		     if(SvnOnlineVersions.equals("")||SvnOnlineVersions.length()==0)
			 {
				 SvnOnlineVersions="0";
			 }
			 if(XmlVersions.equals("")||XmlVersions.length()==0)
			 {
				 XmlVersions = "0";
			 }
			

			 // Example: installed bundle 5 with server 6, installed XML 3 with server 3, gives
			 // "2"; if both server values are higher the result is "1".
			 if(Float.parseFloat(SvnOnlineVersion)<Float.parseFloat(SvnOnlineVersions)&&Float.parseFloat(XmlVersion)<Float.parseFloat(XmlVersions))
			 {
				 isupdate = "1";
			 }
			 else if(Float.parseFloat(SvnOnlineVersion)<Float.parseFloat(SvnOnlineVersions))
			 {
				 isupdate="2";
			 }
			 else if(Float.parseFloat(XmlVersion)<Float.parseFloat(XmlVersions))
			 {
				 isupdate="3";
			 }
		     else
			 {
				 isupdate = "0";
			 }
		     
			 // With IsWifiUpdates "true" an update may run only when iswifi is true; otherwise any
			 // network connection is enough.
			 if(IsWifiUpdates.equalsIgnoreCase("true"))
			 {
				 if(iswifi)
				 {
					 iswificonnect = true;
				 }
				 else
				 {
					 iswificonnect = false;
				 }
			 }
			 else
			 {
				 if(NetUtil.isNetworkConnected(AboutActivty))
				 {
					 iswificonnect = true;
				 }
				 else
				 {
					 iswificonnect = false;
				 }
				
			 }
			 // A server id of "-1" shows a dialog that cannot be cancelled and whose only button
			 // ends the app: it exits through SysApplication, finishes the host and kills the
			 // process.
			 if(id.equalsIgnoreCase("-1"))
			 {
				 AlertDialog.Builder build = new AlertDialog.Builder(AboutActivty);
		         build.setTitle("温馨提示");
		         build.setMessage(appState);
		         build.setCancelable(false);
		         build.setPositiveButton(AboutActivty.getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which)
		             {
		            	 dialog.dismiss();
		            	 SysApplication.getInstance().exit();
		            	 AboutActivty.finish();
		          		 android.os.Process.killProcess(android.os.Process.myPid());
		             }
		         });
		         build.show(); 
			 }
			 else
			 {
				 // An expired app gets the same exit-only dialog, with a built-in message when the
				 // server sent no appState.
				 if(isTimeOut.equalsIgnoreCase("1"))
				 {
					 if(appState==null||appState.length()==0)
					 {
						 appState="您的应用已过期，请联系管理员";
					 }
					 AlertDialog.Builder build = new AlertDialog.Builder(AboutActivty);
			         build.setTitle("温馨提示");
			         build.setMessage(appState);
			         build.setCancelable(false);
			         build.setPositiveButton(AboutActivty.getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
			             @Override
			             public void onClick(DialogInterface dialog, int which)
			             {
			            	 dialog.dismiss();
			            	 SysApplication.getInstance().exit();
			            	 AboutActivty.finish();
			          		 android.os.Process.killProcess(android.os.Process.myPid());
			             }
			         });
			         build.show(); 
						 
					 	}
					 else
					 {
						 // An installed version below low_version prompts for an APK upgrade; the
						 // negative button only dismisses. When there is no server data
						 // low_version equals local_version, so this branch never runs with a null
						 // app_update_url.
						 if(local_version<low_version)
						 {
							 AlertDialog.Builder lowalert = new AlertDialog.Builder(AboutActivty);
							 
							 lowalert.setTitle(AboutActivty.getResources().getString(R.string.appupgrade)).setMessage(upgraderemindinfos)
		                   .setPositiveButton(AboutActivty.getResources().getString(R.string.upgrade),
		                           new DialogInterface.OnClickListener() {
		                               public void onClick(
		                                       DialogInterface dialog,
		                                       int value) {
		                            	   Uri uri = Uri
		                                           .parse(app_update_url);
		                                   Intent intent = new Intent(
		                                           Intent.ACTION_VIEW, uri);
		                                   AboutActivty.startActivity(intent);
		                                   dialog.dismiss();
		                                   }
		                           })
		                   .setNegativeButton(AboutActivty.getResources().getString(R.string.remind),
		                           new DialogInterface.OnClickListener() {
		                               public void onClick(
		                                       DialogInterface dialog,
		                                       int val) {
		                            	   dialog.dismiss();
		                               }
		                           }).show();
						 }
						 else
						 {
							 // Update mode "1" asks the user first through showDialog.
							 if(!isupdate.equalsIgnoreCase("0")&&UpdateModes.equalsIgnoreCase("1")&&iswificonnect)
							 {
								 showDialog(AboutActivty, 2);
							 }
							 else if(!isupdate.equalsIgnoreCase("0")&&UpdateModes.equalsIgnoreCase("2")&&iswificonnect)
							 {
								 isResume = true;
								 final Intent intent = new Intent();
								 // Extras depend on the update kind: "1" sends the package URL as
								 // "zipxml" plus XML details, "2" sends it as "zipurl", and any
								 // other kind sends the XML marker and details.
								 if(isupdate.equalsIgnoreCase("1"))
								 {
									 isonresume = true;
									 issvnresum=true;
									 intent.putExtra("xmlname", xmlname);
									 intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
									 intent.putExtra("zipxml", OffLinePackageUrls);
									 intent.putExtra("SvnOnlineVersions", SvnOnlineVersions);
									 intent.putExtra("XmlVersions", XmlVersions);

								 }
								 else if(isupdate.equalsIgnoreCase("2"))
								 {
									 issvnresum=true;			    				 
									 intent.putExtra("zipurl", OffLinePackageUrls);
									 intent.putExtra("SvnOnlineVersions", SvnOnlineVersions);
								 }
								 else
								 {
								 	intent.putExtra("xml", "xml");
					    			intent.putExtra("xmlname", xmlname);
				    				intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
				    				intent.putExtra("XmlVersions", XmlVersions);
				    				isonresume=true;
								 }
				    		 		intent.setClass(AboutActivty, ProgressDialogActivity.class);
				    		 		AboutActivty.startActivity(intent);
							 }
							 else if(!isupdate.equalsIgnoreCase("0")&&UpdateModes.equalsIgnoreCase("3")&&iswificonnect)
							 {
								 // Update mode "3" writes the pending update details into
								 // preferences under keys that mirror the intent extras, then
								 // starts MyService.
								 SharedPreferences share = AboutActivty.getSharedPreferences("filename", Context.MODE_PRIVATE);
								 SharedPreferences.Editor editors = share.edit();
								 if(isupdate.equalsIgnoreCase("1"))
								 {
									editors.putString("OffLinePackageUrls", OffLinePackageUrls);
					    			editors.putString("SvnOnlineVersions", SvnOnlineVersions);
					    			editors.putString("XmlVersions", XmlVersions);
					    			editors.putString("zipxml", "zipxml");
					    			editors.putString("xmlname", xmlname);
					    			editors.putString("XmlDataRootUrl", XmlDataRootUrl); 
					    			editors.commit();
								 }
							    else if(isupdate.equalsIgnoreCase("2"))
							    {
									 Log.i("zip", "offlinezip");                   
									 editors.putString("zip", "zip");
				    				 editors.putString("OffLinePackageUrls", OffLinePackageUrls);
				    				 editors.putString("SvnOnlineVersions", SvnOnlineVersions);
				    				 editors.commit();
								}
							    else
							    {
								 	editors.putString("xml", "xml");
					    			editors.putString("xmlname", xmlname);
				    				editors.putString("XmlVersions", XmlVersions);
				    				editors.putString("XmlDataRootUrl", XmlDataRootUrl);
				    				editors.commit();
								}
							    Intent intent = new Intent(AboutActivty, MyService.class);
							    AboutActivty.startService(intent);
							 }
							 else
							 {
								 // No update shown: the "newest version" toast appears only when
								 // ZitianNewsActivity.titleversion is set, and clearing it
								 // afterwards limits the toast to one per request.
								 if(ZitianNewsActivity.titleversion!=null)
								 {
									 Toast.makeText(AboutActivty, R.string.isnewversion, Toast.LENGTH_SHORT).show();
									 ZitianNewsActivity.titleversion=null;
								 }
								
							 }
						 }
						 
					 }
			 }
		    // Cleared on every path, including the exit dialogs, so a later check can run.
		    isversion = false;
		    super.onPostExecute(result);
		}

	}

	/**
	 * Only id 2 builds a dialog; any other id does nothing.
	 */
	public void showDialog(Context mcontext,int id)
	{
		switch(id)
		{
		case 2:
	        RelativeLayout updatelayout = (RelativeLayout) LayoutInflater.from(AboutActivty).inflate(R.layout.layout_xmldialog,null); 
	        builds  = new AlertDialog.Builder(AboutActivty).create();
	        builds.setCancelable(false);
	        // The custom layout is set only after show(), replacing the dialog's default content
	        // in its window.
	        builds.show();
	        builds.getWindow().setContentView(updatelayout);
	        TextView updatetextviews = (TextView) builds.findViewById(R.id.updatetextviews);
	        // With empty AlerTexts the layout's own text stays.
	        if(AlerTexts.length()!=0)
	        {
	        	updatetextviews.setText(AlerTexts);
	        }
	   	    RelativeLayout dialogcancel = (RelativeLayout) builds.findViewById(R.id.releativerecancel);
	   	 	RelativeLayout dialogconfirm = (RelativeLayout) builds.findViewById(R.id.releativereconfirm);
	        dialogcancel.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		builds.dismiss();
	            }
	        });
	        // Confirm sends the same extras as update mode "2" and sets isResume and the matching
	        // flags before starting ProgressDialogActivity.
	        dialogconfirm.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) 
	            {	    
	        		 builds.dismiss();
	        		 isResume = true;
	        		 Intent intent = new Intent();
	        		 if(isupdate.equalsIgnoreCase("1"))
	        		 {
	        			 isonresume=true;
	        			 issvnresum=true;
	        			 intent.putExtra("xmlname", xmlname);
	        			 intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
						 intent.putExtra("zipxml", OffLinePackageUrls);
						 intent.putExtra("SvnOnlineVersions", SvnOnlineVersions);
						 intent.putExtra("XmlVersions", XmlVersions);
	        		 }
	        		 else if(isupdate.equalsIgnoreCase("2"))
	        		 {
	        			 issvnresum=true;			    				 
	        			 intent.putExtra("zipurl", OffLinePackageUrls);
		    			 intent.putExtra("SvnOnlineVersions", SvnOnlineVersions);
	        		 }
	        		 else
	        		 {
	        			 	intent.putExtra("xml", "xml");
	        			 	intent.putExtra("xmlname", xmlname);
		    				intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
		    				intent.putExtra("XmlVersions", XmlVersions);
		    				isonresume=true;	
	        		 }
    				intent.setClass(AboutActivty, ProgressDialogActivity.class);
	    			AboutActivty.startActivity(intent);
	             }
	         });
	        break;
    	}
    }
	
	 /**
	  * Deletes a file, or a directory depth-first: children go first so the then-empty directory
	  * can be removed. Results of delete() are not checked.
	  */
	 public void delete(File file)
		{
			if(file.isFile())
			{
				file.getAbsoluteFile().delete();
			}
			if(file.isDirectory())
			{
				
				File[] childFiles = file.listFiles();
				// A null listing is handled the same as an empty directory.
				if(childFiles == null || childFiles.length == 0)
				{
					file.getAbsoluteFile().delete();
				}
				else
				{
					for (int i = 0; i < childFiles.length; i++)
					{
						delete(childFiles[i]);
					}
					file.getAbsoluteFile().delete();
				}	
			}
			
		}
}
