/*
 * Holds shared constants: HTTP method names, negative result codes for download info, picture and
 * file type codes, and network status codes.
 */
package com.obtatec.video.utils;

public class OnlineConstant {

	/**
	 * HTTP method names used for download requests.
	 */
	public static final String DOWNLOAD_REQUEST_GET = "GET";
	public static final String DOWNLOAD_REQUEST_POST = "POST";

    //下载信息结果返回码
    public static final int DOWNLOAD_INFO_SDCARD_NO_MOUNTED = -1;
    public static final int DOWNLOAD_INFO_SDCARD_NO_ENOUGH_SPACE = -2;
    public static final int DOWNLOAD_INFO_NETWORK_EXCEPTION = -3;
    public static final int DOWNLOAD_INFO_FILE_EXIST = -4;

    // /////////////////////////////////////////////////////////////////////////////
    // 点贴数据文件类型
    public static final int PICTURE_SIZE_BIG = 1;
    public static final int PICTURE_SIZE_SMALL = 2;

    /**
     * Type codes 3 to 5 follow the size codes 1 and 2 without overlap, and the file-type codes
     * below start at 11.
     */
    public static final int PICTURE_TYPE_MUSIC = 3;
    public static final int PICTURE_TYPE_THEME = 4;
    public static final int PICTURE_TYPE_SCENE = 5;
    // //////////////////////////////////////////////////////////////////////////////


    // 下载文件类型(音乐、图片、小图、歌词)
    public static final int FILE_TYPE_MUSIC = 11;
    public static final int FILE_TYPE_LRC = 12;
    public static final int FILE_TYPE_PIC = 13;
    /**
     * Picture file types come in big and small pairs per kind: music 14 and 15, theme 16 and 17,
     * scene 18 and 19.
     */
    public static final int FILE_TYPE_MUSIC_BIG_PIC = 14;
    public static final int FILE_TYPE_MUSIC_SMALL_PIC = 15;
    public static final int FILE_TYPE_THEME_BIG_PIC = 16;
    public static final int FILE_TYPE_THEME_SMALL_PIC = 17;
    public static final int FILE_TYPE_SCENE_BIG_PIC = 18;
    public static final int FILE_TYPE_SCENE_SMALL_PIC = 19;

    /**
	 * 连接服务器错误码
	 */
	public static final int DOWNLOAD_FILE_NO_EXIST = -100;
	
	/**
	 * Network states use 100 to 105, which stay apart from the download-info codes -1 to -4 and
	 * the missing-file code -100, so one int can carry any of these codes without clashes.
	 */
	public static final int NETWORK_UNKNOWN = 100;
	public static final int NETWORK_OK = 101;
	public static final int NETWORK_NO = 102;
	public static final int NETWORK_EXCEPTION = 103;
	public static final int NETWORK_URL_ERROR = 104;
	public static final int NETWORK_CMCC_EXCEPTION = 105;
}

/**
 * 返回码
 * 
 *         1.SD卡不可用(没有插入SD卡或SD卡被占用)：-1
 *         2.SD卡可用空间不足：-2
 *         3.与服务器通信异常：-3
 *         4.文件已存在：-4
 */
