/*
 * Performs blocking GET and POST requests over HttpURLConnection and returns the response body as
 * a string. Both methods apply an optional proxy, timeouts, extra headers, a cookie and optional
 * gzip. They follow HTTP 302 redirects by recursing on the Location header until the redirect
 * limit is reached. Any other non-200 status becomes an IOException. A successful call records the
 * response headers for getResponseHeader. A static initializer replaces the process-wide default
 * HTTPS socket factory and hostname verifier when the class loads.
 */
package com.letv.component.core.http;

import com.letv.component.core.http.impl.LetvHttpBaseParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

  public class LetvHttpHandler {
      private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
      private static final String ENCODING_GZIP = "gzip";
      private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
      /**
       * Assigned only after a 200 body has been read, so after a failed call it still holds the
       * earlier value.
       */
      private Map<String, List<String>> mResponseHeader;
      /**
       * Redirect limit from setRedirectCount; it starts at 0, so no redirect is followed unless
       * the limit is set first.
       */
      private int mRedirectTotalCount;
      /**
       * Incremented on each followed redirect of this instance and compared against
       * mRedirectTotalCount.
       */
      private int mRedirectCount;
      static {
          // Installs a TLS context using MyTrustManager and MyHostnameVerifier as the defaults for
          // every HttpsURLConnection in the process. If setup fails, the stack trace is printed
          // and the platform defaults stay in place.
          SSLContext sc;
          try {
              sc = SSLContext.getInstance("TLS");
              sc.init(null,
                      new TrustManager[] { new MyTrustManager() },
                      new java.security.SecureRandom());
              HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
              HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
          } catch (KeyManagementException e) {
              e.printStackTrace();
          } catch (NoSuchAlgorithmException e) {
              e.printStackTrace();
          }
      }

      /**
       * Returns the decoded body of a 200 response. The connection is disconnected and the stream
       * closed in every case, including a redirect or an exception.
       */
      public String doGet(String urls, Proxy proxy,
              int readTimeOut,
              int connectionTimeOut,
              boolean isSupportGzip,
              HashMap<String, String> headers,
              String cookies) throws IOException {
          HttpURLConnection httpcon = null;
          InputStream in = null;
          try {
              LetvHttpLog.Log("GET  " + urls);
              URL url = new URL(urls);
       
              if (proxy == null) {
                  httpcon = (HttpURLConnection)url.openConnection();
              } else {
                  httpcon = (HttpURLConnection)url.openConnection(proxy);
              }
              // Only asks for gzip; whether the body is decompressed depends on the response's
              // Content-Encoding below.
              if (isSupportGzip) {
                  httpcon.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
              }
              // Headers and cookie must be set before connect, because request properties cannot
              // be changed once connected.
              setHeader(httpcon, headers);
              setCookie(httpcon, cookies);
              httpcon.setRequestMethod("GET");
              httpcon.setReadTimeout(readTimeOut);
              httpcon.setConnectTimeout(connectionTimeOut);
              httpcon.connect();
              int responseCode = httpcon.getResponseCode();
              // Only 302 is followed; 301, 303 and other codes fall through to the exception.
              if (responseCode !=  HttpURLConnection.HTTP_OK) {
                  if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && mRedirectCount < mRedirectTotalCount) {
                      mRedirectCount++;
                      // Recurses with the same settings on the Location URL. Each hop shares the
                      // one counter, so with a limit of 3 a fourth 302 raises an exception.
                      return doGet(httpcon.getHeaderField("Location"), proxy, 
                              readTimeOut, connectionTimeOut, 
                              isSupportGzip, headers, cookies);
                  }
                  
                  // In debug mode the error body is logged before throwing. read returns null if
                  // the error stream is null.
                  if (LetvHttpConstant.isDebug) {
                      in = httpcon.getErrorStream();
                      LetvHttpLog.Err(read(in));
                  }
                  throw new IOException("responseCode is not " + HttpURLConnection.HTTP_OK);
              }
              
              in = httpcon.getInputStream();
              // Any Content-Encoding value containing "gzip" wraps the stream for decompression.
              if (httpcon.getHeaderField(HEADER_CONTENT_ENCODING) != null 
                      && httpcon.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)) {
                  in = new GZIPInputStream(in);
              }
              String result = read(in);
              LetvHttpLog.Log(result);
              mResponseHeader = httpcon.getHeaderFields();
              return result;
          } finally {
              if (httpcon != null) {
                  httpcon.disconnect();
              }
              if (in != null) {
                  try {
                      in.close();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
      }

      /**
       * Like doGet, but it writes a body and then reads the response. The same isSupportGzip flag
       * both requests a gzip response and compresses the outgoing body.
       */
      public String doPost(String ups,
              String parameters,
              Proxy proxy,
              int readTimeOut,
              int connectionTimeOut,
              boolean isSupportGzip,
              HashMap<String, String> headers,
              String cookies,
              LetvHttpBaseParameter parameter) throws IOException{

          HttpURLConnection httpcon = null;
          InputStream in = null;
          try {
              URL url = new URL(ups);
              if (proxy == null) {
                  httpcon = (HttpURLConnection)url.openConnection();
              } else {
                  httpcon = (HttpURLConnection)url.openConnection(proxy);
              }

              if(isSupportGzip) {
                  httpcon.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
              }
              setHeader(httpcon, headers);
              setCookie(httpcon, cookies);
              httpcon.setRequestMethod("POST");
              httpcon.setReadTimeout(readTimeOut);
              httpcon.setConnectTimeout(connectionTimeOut);
              // Output must be enabled before connect so the body can be written afterwards.
              httpcon.setDoOutput(true);
              httpcon.connect();

              LetvHttpLog.Log("POST  " + ups + "?" + parameters);
              OutputStream out = null;
              // With gzip on, the body is compressed, so the server must accept a compressed
              // request body.
              if (!isSupportGzip) {
                  out = httpcon.getOutputStream();
              } else {
                  out = new GZIPOutputStream(httpcon.getOutputStream());
              }
              // Raw body bytes from the parameter take precedence. Otherwise the parameters string
              // is encoded with the platform default charset.
              byte[] data = parameter.getHttpBodyBytes();
              if(data == null ) {
                  out.write(parameters.getBytes());
              } else {
                  out.write(data);
              }
              // finishes the gzip stream and sends the whole body
              out.close();

              // Reading the status is what sends the request and waits for the reply.
              int responseCode = httpcon.getResponseCode();
              if (responseCode !=  HttpURLConnection.HTTP_OK) {
                  if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && mRedirectCount < mRedirectTotalCount) {
                      mRedirectCount++;
                      // The redirected POST resends the same body to the Location URL.
                      return doPost(httpcon.getHeaderField("Location"), 
                              parameters, proxy,
                              readTimeOut, connectionTimeOut, 
                              isSupportGzip, headers, cookies, parameter);
                  }

                  if (LetvHttpConstant.isDebug) {
                      in = httpcon.getErrorStream();
                      LetvHttpLog.Err(read(in));
                  }
                  throw new IOException("responseCode is not " + HttpURLConnection.HTTP_OK);
              }

              in = httpcon.getInputStream();
              if (httpcon.getHeaderField(HEADER_CONTENT_ENCODING) != null 
                      && httpcon.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)) {
                  in = new GZIPInputStream(in);
              }
              String result = read(in);
              LetvHttpLog.Log(result);
              mResponseHeader = httpcon.getHeaderFields();
              return result;
          } finally {
              if (httpcon != null) {
                  httpcon.disconnect();
              }
              if (in != null) {
                  try {
                      in.close();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
      }

      /**
       * Decodes the whole stream with the platform default charset in 100-char chunks. It closes
       * the reader, and with it the stream, and returns null for a null stream.
       */
      private static String read(InputStream in) throws IOException {
          if (in != null) {
              char[] buffer = new char[100];
              int count = 0;
              InputStreamReader re = null;
              try {
                  StringBuilder opt = new StringBuilder();
                  re = new InputStreamReader(in);
                  // read returns -1 only at end of stream; a count of 0 simply adds nothing.
                  while ((count = re.read(buffer)) != -1) {
                      opt.append(buffer, 0, count);
                  }
                  return opt.toString();
              } finally {
                  if (re != null) {
                      re.close();
                  }
              }
          }
          return null;
      }

      public Map<String, List<String>> getResponseHeader() {
          return mResponseHeader;
      }
    
      /**
       * Uses addRequestProperty, so a key already set, such as Accept-Encoding, gets a second
       * value rather than being replaced.
       */
      private void setHeader(HttpURLConnection connection, HashMap<String, String> headers) {
          if (headers == null) {
              return;
          }
          Iterator<Entry<String, String>> iterator =  headers.entrySet().iterator();
          while(iterator.hasNext()) {
              Entry<String, String> entry = iterator.next();
              connection.addRequestProperty(entry.getKey(), entry.getValue());
          }          
      }
      
      private void setCookie(HttpURLConnection connection, String cookies) {
          if (cookies == null) {
              return;
          }
          // setRequestProperty replaces any earlier Cookie value with this single string.
          connection.setRequestProperty("Cookie", cookies);
      }

      /**
       * Sets only the limit; the running count of followed redirects is left unchanged.
       */
      public void setRedirectCount(int count) {
          mRedirectTotalCount = count;
      }
      
  }
