/*
 * Installs an update on external storage, under a folder named after the package. The offline
 * package is downloaded into memory and unzipped into zip/<appsid>, and each listed XML file is
 * saved into xml/. New versions go into the "filename" preferences only after every download has
 * succeeded. Any IOException therefore leaves the stored versions unchanged, and update returns
 * false.
 */
package com.oblarel.YdbDev.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.oblarel.YdbDev.appbywta.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateUtils {
	/**
	 * Downloads the offline package (zipurl not null) and the XML data (xmlname not null),
	 * then stores their versions in prefs "filename"; stores nothing and returns false when a download fails.
	 */
	public static boolean update(Context context, String zipurl, String SvnOnlineVersions,
			String xmlname, String XmlDataRootUrl, String XmlVersions)
	{
		String root = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/";
		try
		{
			if (zipurl != null)
			{
				// The whole archive is buffered in memory before unzipping, so its size is limited
				// by the heap.
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				HttpDataUtils.download(zipurl, zip);
				unzip(zip.toByteArray(), new File(root + "zip/" + context.getResources().getString(R.string.appsid)));
			}
			if (xmlname != null)
			{
				File xmldir = new File(root + "xml");
				xmldir.mkdirs();
				// Names are comma separated and trimmed, and the root url is joined without a
				// separator. For example, "a.xml, b.xml" with root ".../x/" fetches .../x/a.xml
				// into xml/a.xml and .../x/b.xml into xml/b.xml.
				for (String name : xmlname.split(","))
				{
					saveUrl(XmlDataRootUrl + name.trim(), new File(xmldir, name.trim()));
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Files already written before the failure stay on disk; only the preference write is
			// skipped.
			return false;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("filename", Context.MODE_PRIVATE).edit();
		if (zipurl != null)
		{
			editor.putString("SvnOnlineVersions", SvnOnlineVersions);
			// isunzip is set to "true" only after a package has been unpacked here.
			editor.putString("isunzip", "true");
		}
		if (xmlname != null)
		{
			editor.putString("XmlVersions", XmlVersions);
		}
		editor.commit();
		return true;
	}
	private static void saveUrl(String url, File file) throws IOException
	{
		// The file is closed even when the download throws, and whatever was written stays.
		OutputStream out = new FileOutputStream(file);
		try
		{
			HttpDataUtils.download(url, out);
		}
		finally
		{
			out.close();
		}
	}
	private static void unzip(byte[] zip, File dir) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		try
		{
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null)
			{
				// Entry names are resolved under dir as given; for example, www/index.html becomes
				// dir/www/index.html.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				// Parents are created for every file because an archive need not contain directory
				// entries, as the tests' o.zip shows.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try
				{
					// copy stops at the end of the current entry, since ZipInputStream returns -1
					// there, and getNextEntry then moves on.
					HttpDataUtils.copy(in, out);
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}
}
