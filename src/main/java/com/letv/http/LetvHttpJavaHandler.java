/*
 * Runs HTTP GET and POST requests and returns the response body as a string, keeping details of
 * the last request for requestErrorInfo. doGet either sends a plain HttpURLConnection GET to the
 * base URL plus encoded parameters, or hands off to doGetParam when the parameter Bundle sets
 * "newRequest", which uses Apache HttpClient with custom headers. Each path calls the parameter's
 * callback before and after the exchange, throws IOException on any status other than 200, and
 * decodes the body through read. The URL, status code and timing fields are overwritten by every
 * request, so one instance reports only its most recent call.
 */
package com.letv.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.letv.http.impl.LetvHttpBaseParameter;
import com.letv.http.impl.LetvHttpParameterCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class LetvHttpJavaHandler implements LetvHttpBaseHandler
{
    /**
     * Epoch milliseconds around the request; the end time is reset to 0 before sending and set
     * only after a 200 response, so a failed request leaves it at 0.
     */
    private long     requestStartTime = 0,
                     requestEndTime   = 0;
    /**
     * Elapsed milliseconds as text, filled in only by requestErrorInfo.
     */
    private String   requestTime;
    private String   requestUrl;
    /**
     * The HTTP status as text, such as "404"; set only by the HttpURLConnection paths.
     */
    private String   statueCode;

    // 在HttpUrlConnection的基础上加了回调,用于处理用户加入的请求参数 等等
    @Override
    public final String doGet(final LetvHttpBaseParameter<?, ?, ?> parameter) throws IOException
    {
        if (parameter != null)
        {
            try
            {
                LetvHttpLog.Log("get is new GET ?");
                // If getParams returns something other than a Bundle, the cast throws, the general
                // catch below prints it, and the plain GET path runs instead.
                Bundle bd = (Bundle) parameter.getParams();
                if (bd != null && bd.getBoolean("newRequest"))// 判断新要求的请求
                {
                    LetvHttpLog.Log("GET  is new get");
                    return doGetParam(parameter);
                }
            }
            catch (IOException e1)
            {
                // The new request's own failure goes to the caller.
                throw e1;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            String url = null;
            InputStream in = null;
            String result = null;
            HttpURLConnection conn = null;
            try
            {
                // The query comes from encodeUrl and is appended directly, so the base URL has to
                // end where the query should begin.
                url = parameter.getBaseUrl() + parameter.encodeUrl();
                requestUrl = url;
                LetvHttpLog.Log("GET  " + url);
                conn = (HttpURLConnection) new URL(url).openConnection();
                LetvHttpParameterCallback callback = parameter.getCallback();
                if (callback != null)
                {
                    // The callback sees the connection before method and timeouts are set, so
                    // those later calls override any method or timeout it sets, while its request
                    // headers remain.
                    callback.proRequest(conn);
                }
                conn.setRequestMethod("GET");
                conn.setReadTimeout(20000);
                conn.setConnectTimeout(20000);
                conn.setUseCaches(false);
                requestStartTime = System.currentTimeMillis();
                requestEndTime = 0;
                conn.connect();
                int responseCode = conn.getResponseCode();
                statueCode = responseCode + "";
                // Only exactly 200 counts as success; a 204 or 304 is thrown as an error.
                if (responseCode == 200)
                {
                    in = conn.getInputStream();
                    result = read(in);
                    LetvHttpLog.Log(result);
                    if (callback != null)
                    {
                        callback.laterRequest(conn);
                    }
                }
                else
                {
                    if (LetvHttpConstant.isDebug)
                    {
                        // for debug
                        in = conn.getErrorStream();
                        LetvHttpLog.Err(read(in));
                    }
                    throw new IOException("responseCode is not 200");
                }
                // Reached only on success, so requestErrorInfo yields a duration only for
                // completed 200 responses.
                requestEndTime = System.currentTimeMillis();
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }

    public final String doGetParam(final LetvHttpBaseParameter<?, ?, ?> parameter) throws IOException
    {
        String result = null;
        LetvHttpLog.Log("is new get");
        Bundle parambd = (Bundle) parameter.getParams();
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = null;
        InputStream in = null;
        try
        {
            String url = parameter.getBaseUrl();
            requestUrl = url;
            requestEndTime = 0;
            LetvHttpParameterCallback callback = parameter.getCallback();
            if (callback != null)
            {
                // There is no HttpURLConnection on this path, so both callback hooks receive null.
                callback.proRequest(null);
            }
            LetvHttpLog.Log("GET  " + url);
            get = new HttpGet(url);

            // 获取参数
            ArrayList<String> postdatas = parambd.getStringArrayList("newParam");
            HashMap<String, String> map = new HashMap<String, String>();
            if (postdatas != null && postdatas.size() > 0)
            {
                for (int i = 0; i < postdatas.size(); i++)
                {
                    if (!TextUtils.isEmpty(postdatas.get(i)))
                    {
                        String[] data = postdatas.get(i).split(";");
                        if (data != null && data.length >= 2)
                        {
                            // A name that repeats keeps only its last value, since the map
                            // replaces earlier entries.
                            map.put(data[0], data[1]);
                        }
                    }
                }
            }
            for (String temp : map.keySet())
            {
                get.addHeader(temp, map.get(temp));
            }
            requestStartTime = System.currentTimeMillis();
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                in = response.getEntity().getContent();
                result = read(in);
                LetvHttpLog.Log(result);
                if (callback != null)
                {
                    callback.laterRequest(null);
                }
            }
            else
            {
                if (LetvHttpConstant.isDebug)
                {
                    // for debug; the error body is also returned
                    in = response.getEntity().getContent();
                    result = read(in);
                    LetvHttpLog.Err(result);
                }
                // This exception is caught just below and passed on to the caller as an
                // IOException.
                throw new IOException("responseCode is not 200");
            }
            requestEndTime = System.currentTimeMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (get != null)
            {
                get.abort();
            }
            // Every failure, including a null parameter Bundle or a non-200 status, leaves as
            // IOException, which doGet passes straight to its caller.
            throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
        }
        finally
        {
            try
            {
                if (in != null)
                {

                    in.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Success also aborts the request after the body has been read and the stream closed.
        if (get != null)
        {
            // Runs on the success path; the failure path aborts in the catch block, so the
            // underlying connection is always released.
            get.abort();
        }
        LetvHttpLog.Err("get newVideo --->response-" + result);
        return result;
    }

    @Override
    public final String doPost(final LetvHttpBaseParameter<?, ?, ?> parameter) throws IOException
    {
        if (parameter != null)
        {
            String result = null;
            InputStream in = null;
            HttpURLConnection conn = null;
            // Unlike doGet, there is no Bundle check here, so every POST goes through
            // HttpURLConnection.
            LetvHttpParameterCallback callback = parameter.getCallback();
            try
            {
                URL url = new URL(parameter.getBaseUrl());
                requestUrl = parameter.getBaseUrl();
                conn = (HttpURLConnection) url.openConnection();
                if (callback != null)
                {
                    callback.proRequest(conn);
                }
                conn.setRequestMethod("POST");
                conn.setReadTimeout(20000);
                conn.setConnectTimeout(20000);
                // Enables writing the request body; the encoded parameters are sent as the body,
                // not in the URL.
                conn.setDoOutput(true);
                requestStartTime = System.currentTimeMillis();
                requestEndTime = 0;
                conn.connect();
                // Writing after connect works because the body is sent on the already opened
                // connection before the response code is read.
                String urlPram = parameter.encodeUrl().toString();
                LetvHttpLog.Log("POST  " + parameter.getBaseUrl() + "?" + urlPram);
                // getBytes uses the platform default charset, and no Content-Type is set here, so
                // any such header has to come from the callback.
                conn.getOutputStream().write(urlPram.toString().getBytes());
                int responseCode = conn.getResponseCode();
                statueCode = responseCode + "";
                if (responseCode == 200)
                {
                    in = conn.getInputStream();
                    result = read(in);
                    LetvHttpLog.Log(result);
                    if (callback != null)
                    {
                        callback.laterRequest(conn);
                    }
                }
                else
                {
                    if (LetvHttpConstant.isDebug)
                    {
                        // for debug
                        in = conn.getErrorStream();
                        LetvHttpLog.Err(read(in));
                    }
                    throw new IOException("responseCode is not 200");
                }
                requestEndTime = System.currentTimeMillis();
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Decodes the whole stream with the platform default charset in 100-char chunks and closes it
     * through the reader; a null stream gives null.
     */
    private final String read(final InputStream in) throws IOException
    {
        if (in != null)
        {
            char[] temp = new char[100];
            StringBuilder sbu = null;
            InputStreamReader isr = null;
            try
            {
                sbu = new StringBuilder();
                isr = new InputStreamReader(in);
                int size = 0;
                while ((size = isr.read(temp)) != -1)
                {
                    sbu.append(temp, 0, size);
                }
                return sbu.toString();
            }
            finally
            {
                // Closing the reader also closes the stream, so the callers' later in.close() is a
                // second close.
                if (isr != null) isr.close();
            }
        }
        return null;
    }

    /**
     * Returns the URL, status text and duration of the last request in slots 0, 1 and 2, leaving
     * any unknown slot null.
     */
    public final String[] requestErrorInfo()
    {
        String[] requestInfo = new String[3];
        if (requestUrl != null)
        {
            requestInfo[0] = requestUrl;
        }
        if (statueCode != null)
        {
            requestInfo[1] = statueCode;
        }
        // For example a start of 1000 and end of 1350 give "350"; after a failed request the end
        // time is 0 and slot 2 stays null.
        if (requestStartTime != 0 && requestEndTime != 0)
        {
            requestTime = (requestEndTime - requestStartTime) + "";
            requestInfo[2] = requestTime;
        }
        return requestInfo;
    }

}
