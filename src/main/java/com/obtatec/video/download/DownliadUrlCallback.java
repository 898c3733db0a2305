/*
 * Callback through which a download URL string is handed to its implementer.
 */
package com.obtatec.video.download;

public interface DownliadUrlCallback {
	public void downloadUrl ( String url );
}
