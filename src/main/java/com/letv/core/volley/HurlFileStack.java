/*
 * Sends a multipart/form-data POST over a plain socket, writing the request line, headers and body
 * by hand. performRequest first walks the file parts and form fields to add up the Content-Length.
 * It then opens a socket to the URL's host and port and writes the headers, the text fields, each
 * file part and the closing boundary line before reading the reply. A reply whose status line has
 * code 200 becomes a BasicHttpResponse whose reason phrase holds the text from the first "{" to
 * the last "}". Every other outcome returns null. The length pass and the write pass build
 * identical part headers, so they must change together.
 */
package com.letv.core.volley;

import android.text.TextUtils;

import com.letv.core.bean.UploadFileBean;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.listener.HttpStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 类描述:文件上传专用
 */
public class HurlFileStack implements HttpStack {

    /**
     * 执行网络请求
     */
    @Override
    public HttpResponse performRequest(VolleyRequest<?> request) {
        // An empty URL returns null before any socket is opened.
        if (TextUtils.isEmpty(request.getUrl())) {
            return null;
        }
        Socket socket = null;
        OutputStream outStream = null;
        try {
            LogInfo.log("post", "urlPath =" + request.getUrl());
            // The total is summed before anything is written because Content-Length must precede
            // the body. Each file part adds its header bytes, its payload and a trailing CRLF, and
            // then the text fields and the closing line are added. Both passes use getBytes() with
            // the platform charset, so the counted bytes match the bytes sent.
            int contentLength = 0;
            if (!BaseTypeUtils.isArrayEmpty(request.getFileBody())) {
                for (UploadFileBean uploadFile : request.getFileBody()) {
                    StringBuilder fileTemplate = new StringBuilder();
                    String BOUNDARY = "---------------------------7da2137580612";
                    fileTemplate.append("--");
                    fileTemplate.append(BOUNDARY);
                    fileTemplate.append("\r\n");
                    fileTemplate.append("Content-Disposition: form-data;" +
                            "name=\"" + uploadFile.getParameterName() + "\";filename=\"" + uploadFile.getFilname() + "\"\r\n");
                    fileTemplate.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
                    contentLength += fileTemplate.toString().getBytes().length;
                    // A part without an input stream counts its byte array, or nothing when that
                    // array is null. A part with a stream counts the length of getFile() instead,
                    // so that file's size must equal what the stream yields.
                    if (uploadFile.getInStream() == null) {
                        if (uploadFile.getData() != null) {
                            contentLength += uploadFile.getData().length;
                        }
                    } else {
                        contentLength += uploadFile.getFile().length();
                    }
                    contentLength += "\r\n".length();
                }
            }
            // The text fields are built once and later written exactly as built, so their byte
            // count here is the count sent.
            StringBuilder sBuilder = new StringBuilder();
            if (!BaseTypeUtils.isMapEmpty(request.getPostFileBody())) {
                for (Map.Entry<String, String> param : request.getPostFileBody().entrySet()) {
                    sBuilder.append("--");
                    String BOUNDARY = "---------------------------7da2137580612";
                    sBuilder.append(BOUNDARY);
                    sBuilder.append("\r\n");
                    sBuilder.append("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
                    sBuilder.append(param.getValue());
                    sBuilder.append("\r\n");
                }
            }
            contentLength += sBuilder.toString().getBytes().length;
            // The closing line is two dashes, the boundary and two more dashes. It must use the
            // same boundary as the parts and the Content-Type header.
            contentLength += "-----------------------------7da2137580612--\r\n".getBytes().length;

            URL reqURL = new URL(request.getUrl());
            int port;
            // URL.getPort() returns -1 when the URL names no port, and 80 is used in that case.
            // The Host header below also carries the chosen port.
            if (reqURL.getPort() != -1) {
                port = reqURL.getPort();
            } else {
                port = 80;
            }
            // The socket is left open: the response entity is read from it after this method returns
            socket = new Socket(InetAddress.getByName(reqURL.getHost()), port);
            outStream = socket.getOutputStream();

            // URL.getFile() gives the path plus any query string, which is what the request line
            // needs.
            outStream.write(("POST " + reqURL.getFile() + " HTTP/1.1\r\n").getBytes());
            outStream
                    .write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
                            .getBytes());
            outStream.write("Accept-Language: zh-CN\r\n".getBytes());
            String BOUNDARY = "---------------------------7da2137580612";
            outStream.write(("Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n").getBytes());
            outStream.write(("Content-Length: " + contentLength + "\r\n").getBytes());
            // With Connection: close the server ends the connection after replying. That end of
            // stream is what stops the read loop below.
            outStream.write("Connection: close\r\n".getBytes());
            outStream.write(("Host: " + reqURL.getHost() + ":" + port + "\r\n").getBytes());
            outStream.write("\r\n".getBytes());
            // Text fields go out before the file parts. The length pass only sums the parts, so
            // order does not affect the count.
            outStream.write(sBuilder.toString().getBytes());
            LogInfo.log("post", "textEntity.toString() =" + sBuilder.toString());
            if (!BaseTypeUtils.isArrayEmpty(request.getFileBody())) {
                for (UploadFileBean uploadFile : request.getFileBody()) {
                    StringBuilder fileEntity = new StringBuilder();
                    fileEntity.append("--");
                    fileEntity.append(BOUNDARY);
                    fileEntity.append("\r\n");
                    fileEntity.append("Content-Disposition: form-data;" +
                            "name=\"" + uploadFile.getParameterName() + "\";filename=\"" + uploadFile.getFilname() + "\"\r\n");
                    fileEntity.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
                    outStream.write(fileEntity.toString().getBytes());
                    LogInfo.log("post", "fileEntity.toString() =" + fileEntity.toString());
                    if (uploadFile.getInStream() != null) {
                        // Stream-backed parts are copied in 1024-byte chunks, while byte-array
                        // parts are written in a single call.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        try {
                            while ((len = uploadFile.getInStream().read(buffer, 0, 1024)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                        } finally {
                            // The upload stream is closed after the copy, even if it fails, so it
                            // cannot be sent again.
                            if (uploadFile != null && uploadFile.getInStream() != null) {
                                uploadFile.getInStream().close();
                            }
                        }
                    } else {
                        if (uploadFile.getData() != null) {
                            outStream.write(uploadFile.getData(), 0, uploadFile.getData().length);
                        }
                    }
                    // Every file part ends with CRLF before the next boundary. This is the "\r\n"
                    // counted in the length pass.
                    outStream.write("\r\n".getBytes());
                }
            }
            outStream.write(("-----------------------------7da2137580612--\r\n").getBytes());
            InputStream stream = socket.getInputStream();
            if (stream != null) {
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] b = new byte[512];
                int readLen;
                // The loop reads until the server closes the connection and gathers the whole
                // reply in memory: status line, headers and body.
                while ((readLen = stream.read(b)) != -1) {
                    sb.write(b, 0, readLen);
                }
                String headStr = sb.toString();
                if (!TextUtils.isEmpty(headStr)) {
                    // A status line with code 200 counts as success. Anything
                    // else returns null.
                    int status = headStr.matches("(?s)HTTP/\\d\\.\\d 200\\b.*") ? 200 : -1;
                    if (status != -1) {
                        // The substring runs from the first "{" to the last "}" inclusive. For
                        // example, "HTTP/1.1 200 OK ... {"a":1}" yields {"a":1}. If there is no
                        // "{", indexOf returns -1 and substring throws, and the catch below then
                        // leads to null.
                        headStr = headStr.substring(headStr.indexOf("{"),
                                headStr.lastIndexOf("}") + 1);
                        // The extracted text becomes the reason phrase, and the protocol version
                        // is fixed at HTTP/1.1 whatever the server sent.
                        StatusLine statusLine = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), status, headStr);
                        BasicHttpResponse basicHttpResponse = new BasicHttpResponse(statusLine);

                        BasicHttpEntity entity = new BasicHttpEntity();
                        entity.setContent(stream);
                        basicHttpResponse.setEntity(entity);
                        return basicHttpResponse;
                    } else {
                        closeSocket(socket);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the output stream is flushed and closed. Execution then falls
            // through to close the socket and return null.
            e.printStackTrace();
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // This point is reached after an exception, a null input stream or an empty reply, and
        // each of these closes the socket.
        closeSocket(socket);
        return null;
    }

    /**
     * Close errors are printed and swallowed, so cleanup never throws out of performRequest.
     */
    private static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
