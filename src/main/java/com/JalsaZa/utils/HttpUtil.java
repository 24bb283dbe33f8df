/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the body as a String, a byte
 * array or a stream. Each call creates a new DefaultHttpClient, but the client and response are
 * static fields that every call overwrites. A status other than 200, or any exception, makes the
 * method return null. Callers must run these methods off the Android main thread, as DownImgTask
 * does from doInBackground.
 */
package com.JalsaZa.utils;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * This holds the most recent response from whichever method ran last.
     */
    private static HttpResponse response;
    private static HttpClient client;

    public static String getString(String urlPath, String method) {
        try {
            client = new DefaultHttpClient();
            // The method name is matched case-insensitively, so "GET" and "get" behave the same.
            if ("get".equalsIgnoreCase(method)) {
                HttpGet httpGet = new HttpGet(urlPath);
                response = client.execute(httpGet);
            } else if ("post".equalsIgnoreCase(method)) {
                HttpPost httpPost = new HttpPost(urlPath);

                httpPost.addHeader("Content-Type", "application/json");
                // The header value is "1.0|", the token and the current time in whole seconds. For
                // example, token "abc" at 5000 ms gives "1.0|abc|5".
                httpPost.addHeader("user-agent","1.0|"+StaticData.token+"|"+System.currentTimeMillis()/1000);
                StringBuffer sb = new StringBuffer();
                // Every POST from getString sends the same fixed body,
                // {"merchant_status":1,"center_id":7}, whatever the URL, and the caller has no way
                // to pass a body.
                sb.append("{")
                        .append("\"").append("merchant_status").append("\"").append(":").append("1").append(",")
                        .append("\"").append("center_id").append("\"").append(":").append("7")
                        .append("}");
                String json = sb.toString();

                StringEntity jsonStr = new StringEntity(json, "UTF-8");
                jsonStr.setContentType("application/json");
                httpPost.setEntity(jsonStr);

                response = client.execute(httpPost);
            }

            // A status other than 200 skips the return and falls through to null.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static byte[] getByte(String urlPath, String method) {
        try {
            client = new DefaultHttpClient();
            if ("get".equalsIgnoreCase(method)) {
                HttpGet httpGet = new HttpGet(urlPath);
                response = client.execute(httpGet);
            } else if ("post".equalsIgnoreCase(method)) {
                // Unlike getString, this POST sends no body and no custom headers.
                HttpPost httpPost = new HttpPost(urlPath);

                response = client.execute(httpPost);
            }

            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                return EntityUtils.toByteArray(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static InputStream getInputStream(String urlPath, String method) {
        try {
            client = new DefaultHttpClient();
            if ("get".equalsIgnoreCase(method)) {
                HttpGet httpGet = new HttpGet(urlPath);
                response = client.execute(httpGet);
            } else if ("post".equalsIgnoreCase(method)) {
                HttpPost httpPost = new HttpPost(urlPath);

                response = client.execute(httpPost);
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // The returned stream is the live response content, so the caller must read and
                // close it. The client is not shut down here.
                return entity.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
