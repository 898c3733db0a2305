/*
 * Holds one comment. The id, content and user name can be read and written; ctime has only a
 * setter here.
 */
package com.letv.core.bean;

/**
 * 评论
 */
public class CommentBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String userName;
    /**
     * A long, so a parser can fill it from a numeric field.
     */
    private long ctime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

}
