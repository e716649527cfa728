/*
 * Plain HttpURLConnection GET helpers. download streams a 200 response body into any OutputStream,
 * with copy moving the bytes. getJsonData buffers a whole response and decodes it as UTF-8 text.
 */
package com.oblarel.YdbDev.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDataUtils {
	public static String getJsonData(String url)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			download(url, out);
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Callers get null instead of an exception for a timeout, an error status or a
			// malformed url.
			return null;
		}
	}
	// GET the url into out; an error answer throws
	public static void download(String url, OutputStream out) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting waits at most 5 s and each read at most 15 s; a stall surfaces as a
		// SocketTimeoutException, which is an IOException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		try
		{
			// Only 200 is accepted; other success codes such as 204 also throw.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException(url + " answered " + conn.getResponseCode());
			}
			copy(conn.getInputStream(), out);
		}
		finally
		{
			conn.disconnect();
		}
	}
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		// copy neither flushes nor closes either stream; the caller owns both.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, len);
		}
	}
}
