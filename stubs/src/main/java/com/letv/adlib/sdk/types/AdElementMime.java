// Stand-in for the ARK ad SDK: one ad's material (mediaFileType 0 image, 1 video, 2 text, 3 html, 4 gif, 5 complex).
package com.letv.adlib.sdk.types;

public class AdElementMime extends AdElement {
    private static final long serialVersionUID = 1L;
    public int duration;
    public int mediaFileType;
    public int clickShowType;
    public String text;
    public String mediaFileUrl;
    public String localPath;
    public boolean hadExposed;
    public String pid;
    public String vid;
    public String sid;
    public String streamURL;

    public boolean isComplexAD() {
        return mediaFileType == 5;
    }
}
