package com.huawei.hivision.http;

import com.huawei.hivision.translator.Translator;
import com.huawei.hivision.utils.ArTranslateLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Make a http post request.
 *
 */
public class HttpGet {
    private static final String POST = "POST";
    // set 10 seconds as the timeout value
    private static final int SOCKET_TIMEOUT = 10 * 1000;
    // the max length of the returned string is 8096 characters, or it will get an error.
    private static final int MAX_STR_LEN = 8096;

    /**
     * Not instantiable, since only static methods are used.
     */
    private HttpGet() {
    }

    /**
     * Using UTF-8 as default charset to encode.
     *
     * @param str one word like Hello world!
     * @return Encoded string
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }

        try {
            // Spaces become '+', so "Hello world!" gives "Hello+world%21".
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ArTranslateLog.error("OCRAR_TranslateText", "URL encoding error.");
            // Every Java platform supports UTF-8, so this fallback is not expected to run.
            return str;
        }
    }

    /**
     * Do a http POST request.
     *
     * @param url The base url of the request
     * @param params String request params map, appended to the url as a query string
     * @return The translation result
     */
    public static Translator.TranslationResult get(String url, Map<String, String> params) {
        String urlRequest = getUrlWithQueryString(url, params);
        URL getUrl;
        try {
            getUrl = new URL(urlRequest);
        } catch (MalformedURLException e) {
            ArTranslateLog.error("OCRAR_TranslateText", "Failed to construct correct URL from parameters.");
            return new Translator.TranslationResult(2);
        }
        HttpsURLConnection connection = null;
        try {
            // The cast requires an https URL, and a ClassCastException from another scheme is not
            // caught here.
            connection = (HttpsURLConnection) getUrl.openConnection();
            connection.setConnectTimeout(SOCKET_TIMEOUT);
            connection.setReadTimeout(SOCKET_TIMEOUT);
            connection.setRequestMethod(POST);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                ArTranslateLog.error("OCRAR_TranslateText", String.format(Locale.ENGLISH,
                    "HTTP error. Code: %s", responseCode));
                return new Translator.TranslationResult(12);
            }
            StringBuilder buffer = new StringBuilder(0);
            try (InputStream is = connection.getInputStream();
                 InputStreamReader streamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(streamReader);) {
                int bufferInt;
                // read only the first line of the response
                while ((bufferInt = bufferedReader.read()) != -1) {
                    char bufferChar = (char) bufferInt;
                    // Only the first line is returned. A '\r' before the '\n' stays in the result.
                    if (bufferChar == '\n') {
                        break;
                    }
                    // The check runs before the append, so at most MAX_STR_LEN characters are
                    // kept. A first line of exactly 8096 characters succeeds, while an 8097th
                    // character returns result 10.
                    if (buffer.length() >= MAX_STR_LEN) {
                        return new Translator.TranslationResult(10);
                    }
                    buffer.append(bufferChar);
                }
                return new Translator.TranslationResult(buffer.toString());
            }
        } catch (IOException e) {
            ArTranslateLog.error("OCRAR_TranslateText", "Network error.");
            return new Translator.TranslationResult(11);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String getUrlWithQueryString(String urlStr, Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return urlStr;
        }

        StringBuilder requestParams = new StringBuilder(urlStr);
        if (urlStr.contains("?")) {
            requestParams.append("&");
        } else {
            requestParams.append("?");
        }
        // Get every non-null value from param, then append string
        int index = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            String entryKey = param.getKey();
            if (value == null) {
                continue;
            }
            // index counts only the pairs written, so skipped null values never leave a doubled
            // '&'. If every value is null, the URL ends with the bare '?' or '&'.
            if (index != 0) {
                requestParams.append('&');
            }
            requestParams.append(entryKey);
            requestParams.append('=');
            String encodedValue = encode(value);
            requestParams.append(encodedValue);
            index++;
        }
        return requestParams.toString();
    }
}
