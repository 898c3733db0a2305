/*
 * Fetches a URL with HttpURLConnection, either streaming the body into a caller's stream or
 * collecting it into a byte array. Both variants reject empty strings and anything not starting
 * with "http", which https URLs still pass. Both disconnect in finally and report failure as false
 * or null rather than throwing.
 */
package com.letv.core.image;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderFromHttp {

	/**
	 * Closing the buffered wrapper also closes the caller's outputStream, so it cannot be reused
	 * afterwards. Returns true only when the whole body was copied without an IOException.
	 */
	public static boolean download(String urlString, OutputStream outputStream) {
		if (TextUtils.isEmpty(urlString) || !urlString.startsWith("http")) {
			return false;
		}
		HttpURLConnection connection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;

		try {
			final URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(connection.getInputStream(),
					8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);
			int b;
			// Single-byte reads and writes are served from the 8 KB buffers rather than hitting
			// the socket or file each time.
			while ((b = in.read()) != -1) {
				out.write(b);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when an IOException was caught above.
		return false;
	}

	/**
	 * Returns null on any caught exception; an empty response body yields an empty array rather
	 * than null.
	 */
	public static byte[] download(String urlString) {

		if (TextUtils.isEmpty(urlString) || !urlString.startsWith("http")) {
			return null;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			final URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			in = connection.getInputStream();
			ByteArrayOutputStream baops = new ByteArrayOutputStream();
			int b;
			// Reads one byte at a time straight from the connection stream, with no buffering.
			while ((b = in.read()) != -1) {
				baops.write(b);
			}
			return baops.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
