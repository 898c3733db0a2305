/*
 * Wraps android.util.Log with static helpers. Each level method drops messages below logLevel,
 * derives a tag, and passes the arguments to logDetail. logDetail joins them into one message,
 * decorates it according to the style, sends it to logcat and, when logToFileEnable is true,
 * appends it to files on external storage. Ordinary lines go to one file per calendar day, and
 * error lines also go to a single error file; the writers and the day window are static state
 * reused across calls. With the current settings, Simple style and file logging off, only the
 * logcat path runs.
 */
package com.obtatec.video.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat is built without a locale in several places below, which this lint suppression
 * covers.
 */
@SuppressLint("SimpleDateFormat")
public class LogUtil {
    
    // 是否开启日志输出,在Release版本中设置为false
    public static final boolean logEnable = true;
    // 是否在SD卡上记录日志
    private static final boolean logToFileEnable = false;
    /**
     * Simple returns the message alone; Style1 puts a header line before it and Style2 appends the
     * header after six spaces.
     */
    private static enum Style{Simple, Style1, Style2};
    private static Style style = Style.Simple;
    // 日志输出级别
    private static String APP_TAG = "video_app";
    /**
     * Threshold compared with the Log level constants, which run from VERBOSE 2 up to ERROR 6; at
     * DEBUG, v() calls are dropped and the rest pass.
     */
    private static int logLevel = Log.DEBUG;
    // 是否开启动态日志TAG输出
    private static final boolean dynamicTagEnable = false ;
    
   // 文件名配置
    private static final String FILE_DIR = "/log/" + APP_TAG + "/";
    private static final String FILE_NAME = APP_TAG;
    private static final String ERROR_FILE_NAME = FILE_NAME + "_error";
    private static String HISTORY_APP_TAG = APP_TAG;
    private static File targetFile = null;
    private static Writer targetFileWriter = null;
    /**
     * Start and end, in milliseconds, of the day the current ordinary file belongs to; -1 until a
     * new dated file has been created.
     */
    private static long targetFileBeginTs = -1;
    private static long targetFileEndTs = -1;
    private static File targetErrFile = null;
    private static Writer targetErrFileWriter = null;

     private enum LogFileType {
        Ordinary,
        ErrorFile
    };
    
    /**
     * Every level method passes the same varargs array to buildTag and logDetail, which lets
     * buildTag blank out the tag argument before the message is built.
     */
    public static void v(Object... objs) {
        if (logLevel <= Log.VERBOSE) {
            logDetail(buildTag(objs), Log.VERBOSE, objs);
        }
    }
    
    public static void d(Object... objs) {
        if (logLevel <= Log.DEBUG) {
            logDetail(buildTag(objs), Log.DEBUG, objs);
        }
    }
    
    public static void i(Object... objs) {
        if (logLevel <= Log.INFO) {
            logDetail(buildTag(objs), Log.INFO, objs);
        }
    }
    
    public static void w(Object... objs) {
        if (logLevel <= Log.WARN) {
            logDetail(buildTag(objs), Log.WARN, objs);
        }
    }
    
    public static void e(Object... objs) {
        if (logLevel <= Log.ERROR) {
            logDetail(buildTag(objs), Log.ERROR, objs);
        }
    }
    
    /**
     * With an empty summary the message is a newline followed by the stack trace.
     */
    public static void e(Throwable ex) {
        e("", ex);
    }
    
    public static void e(String summary, Throwable ex) {
       if (logLevel <= Log.ERROR) {
           // buildTag with no arguments gives APP_TAG, so these errors never get a tag suffix.
           logDetail(buildTag(), Log.ERROR, summary + "\n" + Log.getStackTraceString(ex));
       }
    }

    /**
     * The tag is used exactly as given, without the APP_TAG prefix.
     */
    public static void log(int level,String tag,Object... objs) {
        if (logLevel <= level) {
            logDetail(tag, level, objs);
        }
    }
   
    public static void logStackTrace() {
        // The exception is never thrown; it only captures the current stack for an ERROR entry.
        e("这是一个打印当前堆栈的调试工具，并非发生了异常", new RuntimeException());
    }

    public static void appendToken(String token){
    }
     
    public static void clearToken(){
    }
    
    public static String getAppTag(){
        return APP_TAG ;
    }
    
    
    /**
     * @param tag
     * @param logLevel
     * @param objs 日志信息
     */
    private static void logDetail(String tag,int logLevel,Object... objs){
        
        try{
            // File output comes before logcat, and ERROR and unknown levels are also written to
            // the error file. Any failure is caught and sent through e(Throwable) instead of
            // reaching the caller.
            String messge = buildMessge(logLevel, objs);
            if( logToFileEnable ){
                saveToSDCard( messge, LogFileType.Ordinary );
            }
            
            switch(logLevel){
                case Log.VERBOSE :
                    Log.v(tag, messge);break;
                case Log.DEBUG   :
                    Log.d(tag, messge);break;
                case Log.INFO    :
                    Log.i(tag, messge);break;
                case Log.WARN    :
                    Log.w(tag, messge);break;
                case Log.ERROR   :
                    Log.e(tag, messge);
                    if( logToFileEnable ){
                        saveToSDCard( messge , LogFileType.ErrorFile);
                    }
                    break;
                // Levels outside the five, such as Log.ASSERT, are logged at error level with a
                // prefix.
                default:
                    Log.e(tag, "不支持的Log级别" + messge); 
                    if( logToFileEnable ){
                        saveToSDCard( messge , LogFileType.ErrorFile);
                    }
                    break;
            }
        }catch(Throwable e){
            e(e);
        }
    }
    
    /**
     * Two or more arguments with a non-null first one make that first one a tag suffix; it is then
     * set to null in the array so it is left out of the message. So d("Net", "fail ", 3) logs
     * "fail 3" under video_app_Net, while d("x") logs "x" under video_app.
     */
    private static String buildTag(Object... objs) {
        String tag;
        if (objs == null) {
            tag = APP_TAG;
        } else if (objs.length <= 1) {
            tag = APP_TAG;
        } else if (objs[0] != null) {
            tag = APP_TAG + "_" + objs[0];
            objs[0] = null;
        } else {
            tag = APP_TAG;
        }
        return tag;
    }
    
    private static String buildMessge(int logLevel,Object... objs){
        
        String fuctionInfo;
        String levelAndTimeInfo;
        String retString;
        String message;
        
        // Null arguments add nothing. One to three arguments are joined directly and other counts
        // go through the loop, so no arguments give an empty message.
        if (objs.length == 1) {
            message = objs[0] == null ? "" : objs[0].toString();
        } else if (objs.length == 2) {
            message = (objs[0] == null ? "" : objs[0].toString())
                    + (objs[1] == null ? "" : objs[1].toString());
        } else if (objs.length == 3) {
            message = (objs[0] == null ? "" : objs[0].toString())
                    + (objs[1] == null ? "" : objs[1].toString())
                    + (objs[2] == null ? "" : objs[2].toString());
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object obj : objs) {
                if (obj != null) {
                    sb.append(obj.toString());
                }
            }
            message = sb.toString();
        }
        if(style == Style.Simple){
            return message;
        }else{
            // The header is the level letter and a month-day timestamp in parentheses, followed by
            // caller info such as [main: Foo.java:42 bar()], or by nothing when no caller is
            // found.
            fuctionInfo = getMethodInfo();
            fuctionInfo = fuctionInfo==null ? "" : fuctionInfo;
            levelAndTimeInfo = getLevelInfo(logLevel) + " " + getTimestamp();
            retString = "(" + levelAndTimeInfo + ")" + fuctionInfo;
            if(style == Style.Style1){
                retString += "\n" + message;
            }else if(style == Style.Style2){
                retString =  message + "      " + retString;
            }else{
                retString = message;
            }
            return retString;
        }
    }
    
     private static String getMethodInfo(){
        // Walks the current stack from the top, skipping native frames, Thread frames such as
        // getStackTrace itself, and LogUtil's own frames, so the first frame left is the code that
        // called the logger.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        String fileName;
        int lineNumber;
        String methodName;
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            fileName = st.getFileName();
            lineNumber = st.getLineNumber();
            methodName = st.getMethodName();
            return "[" + Thread.currentThread().getName() + ": "
                    + fileName + ":" + lineNumber + " " + methodName + "()]";
        }
        return null;
    }

     private static String getLevelInfo(int level) {
        switch (level) {
        case Log.VERBOSE:
            return "V";
        case Log.DEBUG:
            return "D";
        case Log.INFO:
            return "I";
        case Log.WARN:
            return "W";
        case Log.ERROR:
            return "E";
        default:
            break;
        }
        return "不支持的Log级别";
    }
    
    private static String getTimestamp() {   
        // A new formatter is made on each call; the pattern gives month-day and time down to
        // milliseconds.
        String LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(LOG_TIME_FORMAT);   
        return  sdf.format(new Date());    
    }
    
    private final static String FILE_DATE_FORMAT = "yyyy-MM-dd";
    private final static String FILE_SUFFIX = ".log";

    /**
     * Skipped without error unless external storage is mounted; each entry starts with a newline
     * and is flushed at once, so nothing waits in the buffer.
     */
    private static void saveToSDCard(String content,LogFileType type) throws Exception {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        Writer bw = getDestLogWriter(type);
        bw.write("\n");
        bw.write(content);
        bw.flush();
    }
    
    /**
     * The error writer is opened once in append mode and kept. The ordinary writer is opened on
     * first use and reopened, again appending, whenever the clock leaves the current day window.
     */
    private static Writer getDestLogWriter(LogFileType type) throws Exception {
        long currentTs;
        FileOutputStream fileOutputStream;
        
        if (type == LogFileType.ErrorFile) {
            if (targetErrFileWriter == null) {
                fileOutputStream = new FileOutputStream(
                        getDestLogFile(LogFileType.ErrorFile), true);
                targetErrFileWriter = new BufferedWriter(
                        new OutputStreamWriter(fileOutputStream,"UTF-8"));
            }
            return targetErrFileWriter;
        }
        currentTs = System.currentTimeMillis();
        if (targetFileWriter == null) {
            fileOutputStream = new FileOutputStream(
                    getDestLogFile(LogFileType.Ordinary), true);
            targetFileWriter = new BufferedWriter(new OutputStreamWriter(
                    fileOutputStream,"UTF-8"));
            return targetFileWriter;
        }
        if (currentTs > targetFileEndTs || currentTs < targetFileBeginTs) {
            fileOutputStream = new FileOutputStream(
                    getDestLogFile(LogFileType.Ordinary), true);
            targetFileWriter = new BufferedWriter(new OutputStreamWriter(
                    fileOutputStream,"UTF-8"));
        }
        return targetFileWriter;
    }
    
    /**
     * Error entries go to <storage>/log/video_app/video_app_error.log and ordinary entries to
     * <storage>/log/video_app/<yyyy-MM-dd>/video_app_<yyyy-MM-dd>.log. When mkdirs or
     * createNewFile returns false, for example because the folder or file already exists, that is
     * only logged.
     */
    private static File getDestLogFile(LogFileType type) throws Exception {
        long currentTs;
        String destPath;
        String destFileName;
        String dateStr;

        File sdCardDir = Environment.getExternalStorageDirectory();
        destPath =  sdCardDir.getPath() + LogUtil.FILE_DIR;
        if (type == LogFileType.ErrorFile) {
            if (targetErrFile == null) {
                destFileName = destPath + LogUtil.ERROR_FILE_NAME + FILE_SUFFIX;
                targetErrFile = new File(destFileName);
                if (!targetErrFile.exists()) {
                    if (!targetErrFile.getParentFile().mkdirs()) {
                        Log.i("LogUtil self", "getDestLogFile");
                    }
                    if (!targetErrFile.createNewFile()) {
                        Log.i("LogUtil self", "getDestLogFile1");
                    }
                }
            }
            return targetErrFile;
        }
        currentTs = System.currentTimeMillis();
        if (targetFile == null) {
            dateStr = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date(
                    currentTs));
            destFileName = destPath + dateStr + "/" + FILE_NAME + "_" + dateStr
                    + FILE_SUFFIX;
            targetFile = new File(destFileName);
            if (!targetFile.exists()) {
                if (!targetFile.getParentFile().mkdirs()) {
                    Log.i("LogUtil self", "getDestLogFile2");
                }
                if (!targetFile.createNewFile()) {
                    Log.i("LogUtil self", "getDestLogFile3");
                }
                // Day window: begin is local midnight of dateStr, and end adds 86,400,000 ms minus
                // 1, giving the last millisecond of that day; the product fits in an int.
                targetFileBeginTs = new SimpleDateFormat(FILE_DATE_FORMAT)
                        .parse(dateStr).getTime();
                targetFileEndTs = targetFileBeginTs + 1000 * 60 * 60 * 24 - 1;
            }
            return targetFile;
        }
        // A time past the end or before the start, such as after the clock is set back, selects a
        // new dated file.
        if (currentTs > targetFileEndTs || currentTs < targetFileBeginTs) {
            dateStr = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date(
                    currentTs));
            destFileName = destPath + dateStr + "/" + FILE_NAME + "_" + dateStr
                    + FILE_SUFFIX;
            targetFile = new File(destFileName);
            if (!targetFile.exists()) {
                if (!targetFile.getParentFile().mkdirs()) {
                    Log.i("LogUtil self", "getDestLogFile2");
                }
                if (!targetFile.createNewFile()) {
                    Log.i("LogUtil self", "getDestLogFile3");
                }
                targetFileBeginTs = new SimpleDateFormat(FILE_DATE_FORMAT)
                        .parse(dateStr).getTime();
                targetFileEndTs = targetFileBeginTs + 1000 * 60 * 60 * 24 - 1;
            }
        }
        return targetFile;
    }
}
