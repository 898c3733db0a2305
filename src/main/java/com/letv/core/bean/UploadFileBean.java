/*
 * Describes one file part of a multipart upload: the form parameter name, a file name and a
 * content type, plus the content in any of three forms, a File, a byte array or an InputStream.
 * The bean only stores these values through its setters and does not check that exactly one
 * content form is set, so deciding which one to read is left to the code that uses it.
 */
package com.letv.core.bean;

import java.io.File;
import java.io.InputStream;

/**
 * multipart 上传的一个文件
 */
public class UploadFileBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String parameterName;
    private String filname;
    private String contentType;
    private File file;
    private byte[] data;
    /**
     * Nothing in this bean opens, reads or closes the stream, so closing it stays with the code
     * that sets or consumes it.
     */
    private InputStream inStream;

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getFilname() {
        return filname;
    }

    public void setFilname(String filname) {
        this.filname = filname;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public InputStream getInStream() {
        return inStream;
    }

    public void setInStream(InputStream inStream) {
        this.inStream = inStream;
    }

}
