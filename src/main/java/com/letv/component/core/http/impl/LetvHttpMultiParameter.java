/*
 * Builds a multipart/form-data upload body in memory. encodeUrl writes each plain Bundle entry as
 * a text part, then one file part, into a byte buffer, and getHttpBodyBytes returns that buffer.
 * encodeUrl must therefore run before getHttpBodyBytes, or the body is null. The StringBuilder
 * that encodeUrl returns is not a query string: it holds only the file part's header text.
 */
package com.letv.component.core.http.impl;

import android.os.Bundle;

import com.letv.component.utils.DebugLog;
import com.letv.component.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class LetvHttpMultiParameter extends LetvHttpParameter {
    /**
     * Holds the same Bundle the superclass constructor receives, and hides the inherited field of
     * the same name.
     */
    public Bundle params;
    /**
     * Replaced on each encodeUrl call, so calling it twice does not duplicate parts.
     */
    private ByteArrayOutputStream outStream;

    /**
     * @param domain
     *            请求的基本域名
     * @param baseUrl
     *            基本域名之后拼接的资源地址
     * @param params
     *            用户传递进来的参数，键"file"对应{文件名, 文件路径}
     * @param type
     *            请求类型
     */
    public LetvHttpMultiParameter(String domain, String baseUrl,
            Bundle params, int type) {
        super(domain, baseUrl, params, type);
        this.params = params;
    }

    @Override
    public byte[] getHttpBodyBytes() {

        if (outStream == null) {
            // Null until encodeUrl has run; after a run with null params it is an empty array
            // instead.
            return null;
        }

        return this.outStream.toByteArray();
    }

    /**
     * 将参数和文件按multipart/form-data格式写入请求体
     */
    @Override
    public StringBuilder encodeUrl() {
        // 拼接URL的参数部分，为了效率使用StringBuilder
        StringBuilder info = new StringBuilder(10);
        final String TWO_HYPHENS = "--";
        final String BOUNDARY = "7cd4a6d158c";
        final String LINEND = "\r\n";
        String CONTENT_TYPE = "image/*";

        // 50 KB is only the starting capacity; the stream grows as the file is written.
        outStream = new ByteArrayOutputStream(50 * 1024);
        if (params != null) {

            // These stay empty when there is no "file" key, yet the file part below is still
            // written with an empty filename and no content, because new File("") does not exist.
            String file = "";
            String fileName = "";
            for (String key : params.keySet()) {
                // One builder is reused as scratch space, so it is cleared for each key.
                info.setLength(0);
                if ("file".equalsIgnoreCase(key)) {
                    // The value must be a String[] holding the file name first and the path
                    // second.
                    String[] image = (String[]) params.getSerializable("file");
                    fileName = image[0];
                    file = image[1];
                } else {
                    // Key "uid" with value "7" yields "--7cd4a6d158c", CRLF, the
                    // content-disposition line naming "uid", a blank line, then "7" and CRLF.
                    info.append(TWO_HYPHENS + BOUNDARY).append(LINEND);
                    info.append(
                            "content-disposition: form-data; name=\"" + key
                                    + "\"" + LINEND + LINEND);
                    info.append(params.getString(key)).append(LINEND);
                    // getBytes() uses the platform default charset for both headers and values.
                    byte[] body = info.toString().getBytes();
                    try {
                        outStream.write(body);
                    } catch (IOException e) {
                        e.printStackTrace();
                        DebugLog.log("multi", e.getMessage().toString());
                    }
                }
            }
            info.setLength(0);
            info.append(TWO_HYPHENS + BOUNDARY).append(LINEND);
            info.append(
                    "Content-Disposition: form-data; name=\"img\"; filename=\""
                            + fileName + "\"" + LINEND);
            info.append(
                    "Content-Type: " + CONTENT_TYPE + LINEND + LINEND);
            byte[] body = info.toString().getBytes();
            try {
                outStream.write(body);
                File fil = new File(file);
                DebugLog.log("File length--", fil.length() + "");
                // If the path is missing, the part header is still sent, followed by empty
                // content.
                if (fil.exists()) {
                    byte[] fileByte = FileUtils.getBytesFromFile(fil);
                    outStream.write(fileByte);
                }
                outStream.write(LINEND.getBytes());
                // Writes CRLF, then "--7cd4a6d158c--" to close the multipart body.
                outStream.write((LINEND + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS)
                        .getBytes());
                outStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.log("multi", e.getMessage().toString());
            }
        }
        // The returned text holds only the last header written, or nothing when params is null.
        return info;
    }

}
