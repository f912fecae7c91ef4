/*
 * Sends a translate request over HTTP POST and parses the reply as JSON. translate encodes the
 * request's toString as UTF-8, and getHttpRequestBuffer posts it to the request's host URL and
 * reads the body line by line. The parsed object is returned unless it carries an error_code other
 * than 52000, in which case null is returned. Network failures and non-200 replies are logged and
 * give an empty body, which then fails JSON parsing and also yields null.
 */
package com.huawei.scanner.model.mode.translate;

import com.huawei.base.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduTranslateProcessor implements TranslateProcessor {
    @Override
    public JSONObject translate(TranslateRequest translateRequest) {
        JSONObject jsonObject = null;
        try {
            // Both the body and the target URL come from the request object: its toString is the
            // body, and getHostUrl is the address.
            StringBuffer responseResult = getHttpRequestBuffer(translateRequest.getHostUrl(),
                    translateRequest.toString().getBytes("utf-8"));
            jsonObject = new JSONObject(responseResult.toString());
            // getString throws JSONException when the key is absent. That exception is caught
            // below with jsonObject already assigned, so a reply without error_code is returned as
            // parsed.
            String err_code = jsonObject.getString("error_code");
            // The comparison is on the string form, so "52000" keeps the object, while any other
            // code, for example "1", logs error_msg and returns null.
            if (null != err_code && !err_code.equals(String.valueOf(52000))) {
                Logger.d("Scan_BaiduTranslateProcessor", "error Code:" + err_code
                        + " and error information:" + jsonObject.getString("error_msg"));
                jsonObject = null;
            }
        } catch (JSONException e) {
            Logger.d("Scan_BaiduTranslateProcessor", "translate: JSONException");
        } catch (UnsupportedEncodingException e) {
            Logger.d("Scan_BaiduTranslateProcessor", "translate: UnsupportedEncodingException");
        }
        return jsonObject;
    }

    // get the http response result
    private StringBuffer getHttpRequestBuffer(String hostUrl, byte[] body) {
        // Stays empty on any exception or non-200 status, and is returned as is in those cases.
        StringBuffer responseResult = new StringBuffer();
        HttpURLConnection urlConnection = null;
        OutputStream urlOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL host = new URL(hostUrl);
            urlConnection = (HttpURLConnection) host.openConnection();
            // When you POST, set HttpURLConnection.setDoOutput (true);
            // GET You need to set the urlConnection.setDoInput (true);, the default is true;
            initHttpUrlConnection(body, urlConnection);
            // Write parameters to the request
            urlOutputStream = urlConnection.getOutputStream();
            // The whole body is written before getResponseCode, which sends the request and waits
            // for the status.
            urlOutputStream.write(body);
            // The logged cost covers only the wait for the status, not the connect or the write.
            long startTime = System.currentTimeMillis();
            // Get status code
            int statusCode = urlConnection.getResponseCode();
            long middleTime = System.currentTimeMillis();
            long costTime = middleTime - startTime;
            Logger.d("Scan_BaiduTranslateProcessor", "response costs:" + costTime + " and responseCode:" + statusCode);
            // On any status other than 200, the body is not read and the buffer stays empty.
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // here constructed by an inputStream
                Logger.d("Scan_BaiduTranslateProcessor", "get correct result");
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String responseLine = null;
                while ((responseLine = bufferedReader.readLine()) != null) {
                    // Each line gets a trailing newline, which the JSON parser treats as
                    // whitespace.
                    responseResult.append(responseLine).append("\n");
                }
            }
        } catch (Exception e) {
            Logger.d("Scan_BaiduTranslateProcessor", "get exception :");
        } finally {
            // Each resource is released in its own check, and each close has its own catch, so one
            // failing close does not skip the others.
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != urlOutputStream) {
                try {
                    urlOutputStream.close();
                } catch (IOException e) {
                    Logger.d("Scan_BaiduTranslateProcessor", "getHttpRequestBuffer: close outputStream error");
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.d("Scan_BaiduTranslateProcessor", "getHttpRequestBuffer: close responseReader error");
                }
            }
        }
        return responseResult;
    }

    /**
     * Must run before getOutputStream, because request settings cannot change once the connection
     * is in use. Both timeouts are 5000 ms, the body is declared form-urlencoded, and
     * Content-Length is the byte count of the UTF-8 body.
     */
    private void initHttpUrlConnection(byte[] body, HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("Content-Length", String.valueOf(body.length));
    }
}
