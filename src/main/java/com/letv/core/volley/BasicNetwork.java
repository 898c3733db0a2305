/*
 * Runs an HTTP request through an HttpStack and turns a 2xx reply into a VolleyResponse holding
 * the body text. Any failure goes to retry(). That includes a stack exception, a null reply, a
 * non-2xx status, or an empty or unreadable body. The request's retry policy decides whether the
 * loop tries again or fails with a VolleyException. So performRequest either returns a response or
 * throws; it never returns a failure value, except when the request is null.
 */
package com.letv.core.volley;

import android.text.TextUtils;

import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.exception.NetworkException;
import com.letv.core.volley.exception.VolleyException;
import com.letv.core.volley.listener.HttpStack;
import com.letv.core.volley.listener.Network;
import com.letv.core.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class BasicNetwork implements Network {

    /**
     * Default size limit for the ByteArrayPool built by the one-argument constructor.
     */
    private static int DEFAULT_POOL_SIZE = 4096;

    protected final HttpStack mHttpStack;

    protected final ByteArrayPool mPool;

    public BasicNetwork(HttpStack httpStack) {
        // If a pool isn't passed in, then build a small default pool that will
        // give us a lot of
        // mileage out of a small memory footprint. Real implementations will
        // pass in a tuned pool.
        this(httpStack, new ByteArrayPool(DEFAULT_POOL_SIZE));
    }

    /**
     * Both fields are final and shared by all requests that this instance runs.
     */
    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        mHttpStack = httpStack;
        mPool = pool;
    }

    @Override
    public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException {
        if (request != null) {
            // Only a return or a VolleyException from retry() ends this loop; each caught failure
            // sends it round again.
            while (true) {
                HttpResponse httpResponse = null;
                try {
                    try {
                        // Any exception from the stack becomes a NetworkException, so it takes the
                        // same retry path as a null reply.
                        httpResponse = mHttpStack.performRequest(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new NetworkException();
                    }
                    // none HttpResponse response
                    if (httpResponse == null)
                        throw new NetworkException();

                    // 1.1 judge the http response code
                    StatusLine statusLine = httpResponse.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    // Records the status code under key 1 in the request's network data hull on
                    // every attempt, so a retried request holds the last attempt's code.
                    request.mNetWorkDataHull.addErrorInfo(1, statusCode + "");

                    // Example: a 404 or a 302 falls outside 200..299. The entity is consumed so
                    // the connection is released, then the IOException leads to retry().
                    if (statusCode < 200 || statusCode > 299) {
                        // release the connection before the retry
                        if (httpResponse.getEntity() != null) {
                            httpResponse.getEntity().consumeContent();
                        }
                        throw new IOException();
                    } else {
                        // A file-download stack returns only the status reason phrase, because the
                        // body is not read here.
                        if (mHttpStack instanceof HurlFileStack) {
                            return new VolleyResponse(statusLine.getReasonPhrase(),
                                    ResponseSupplier.NETWORK);
                        } else {
                            // 1.2 judge the http entity
                            HttpEntity entity = httpResponse.getEntity();
                            if (entity != null) {
                                // A null string from a read failure and an empty body both count
                                // as empty. Either one throws IOException and causes a retry.
                                String string = entityToBytes(entity, request);
                                if (!TextUtils.isEmpty(string)) {
                                    return new VolleyResponse(string, ResponseSupplier.NETWORK);
                                }
                                // succuss but response is null
                                else {
                                    throw new IOException();
                                }
                            }
                            // succuss but response is null
                            else {
                                throw new IOException();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returns normally when the policy allows another attempt; the loop then sends
                    // the request again.
                    retry(request);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    retry(request);
                }
            }
        } else
            return new VolleyResponse(ResponseSupplier.NETWORK);
    }

    public void retry(VolleyRequest<?> request) throws VolleyException {
        // With no retry policy, the first failure is final.
        boolean isNext = request.getRetryPolicy() != null && request.getRetryPolicy().retry();
        if (!isNext) {
            throw new VolleyException(" connected is fail!");
        }
    }

    /**
     * Reads the whole entity in 1024-byte chunks into memory. It returns null if the read fails.
     */
    private String entityToBytes(HttpEntity entity, VolleyRequest<?> request) {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = entity.getContent();
            int read = -1;
            byte[] buf = new byte[1024];
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            byte[] bytes = out.toByteArray();
            String string = null;
            if (bytes != null) {
                // Decodes with the platform default charset, since no charset is given.
                string = new String(bytes);
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
