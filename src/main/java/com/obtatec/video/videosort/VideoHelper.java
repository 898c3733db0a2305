/*
 * Holds the request method names GET and POST as shared constants, plus a log tag.
 */
package com.obtatec.video.videosort;

public class VideoHelper {
	private static final String LOG_TAG = "VideoHelper";
	
    /** Get Request */
    public static final String DOWNLOAD_REQUEST_GET = "GET";
    /** Post Request */
    public static final String DOWNLOAD_REQUEST_POST = "POST";
    
}
