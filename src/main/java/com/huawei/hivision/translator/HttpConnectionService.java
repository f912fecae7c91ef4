/*
 * Records translation events over a lazily created HTTPS connection held by one process-wide
 * instance. setContext and setTranslationUrl store the context and URL, and init sets the
 * connection's codes. initThread unpacks a Message and queues the record, with the stored URL, on
 * a one-thread executor, so sends leave the caller's thread and run in submission order. The
 * connection takes the context set when it is first created, so setContext should come first.
 */
package com.huawei.hivision.translator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hivision.http.HttpsConn;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.RegionRecoUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpConnectionService implements IHttpConnectionService {
    private static final byte[] SINGLETON_LOCK = new byte[0];
    private static volatile HttpConnectionService sInstance;
    private Context context;
    private ExecutorService mExecutor = null;
    private Handler mHandler;
    private HttpsConn mHttpsConn;
    private String mTranslationUrl;

    private HttpConnectionService(Handler handler) {
        this.mExecutor = Executors.newFixedThreadPool(1);
        this.mHandler = handler;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; later calls return it
     * and ignore their handler argument.
     */
    public static HttpConnectionService getInstance(Handler handler) {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new HttpConnectionService(handler);
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized because init and the executor worker both call it; it creates one connection
     * and never replaces it, even after a new context is set.
     */
    private synchronized void initHttpsConn() {
        if (this.mHttpsConn == null) {
            this.mHttpsConn = new HttpsConn(this.context, this.mHandler);
        }
    }

    @Override 
    public void init(String originCode, String encryptedCode) {
        initHttpsConn();
        this.mHttpsConn.setWhiteBoxStrategy(true);
        this.mHttpsConn.setOriginCode(originCode);
        this.mHttpsConn.setEncryptedCode(encryptedCode);
    }

    @Override 
    public void initThread(Message message) {
        Bundle data = message.getData();
        // Absent keys read as 0 or null, and those defaults are recorded as they are.
        Long timestamp = data.getLong("timestamp");
        final String event = data.getString("event");
        final int quantity = data.getInt("quantity");
        final int result = data.getInt("result");
        this.mExecutor.execute(new Runnable() { 
            public void run() {
                HttpConnectionService.this.initHttpsConn();
                HttpConnectionService.this.mHttpsConn.recordTranslation(HttpConnectionService.this.mTranslationUrl, timestamp, event, quantity, result);
            }
        });
    }

    @Override 
    public void setContext(Context context) {
        this.context = context;
    }

    @Override 
    public void setTranslationUrl(String translationUrl) {
        // Only the first URL set inside the Chinese zone is kept; outside that zone, or once a URL
        // is stored, the call just logs. If no context is set yet, the URL is still stored and the
        // connection waits for later lazy creation.
        if (!RegionRecoUtils.isChineseZone()) {
            ArTranslateLog.warning("ocrar_2019_Mar18_1950", "Overseas of phone");
        } else if (this.mTranslationUrl != null) {
            ArTranslateLog.warning("ocrar_2019_Mar18_1950", "Translate url is not null");
        } else {
            this.mTranslationUrl = translationUrl;
            if (this.context == null) {
                ArTranslateLog.warning("ocrar_2019_Mar18_1950", "setTranslationUrl: context is null");
            } else {
                initHttpsConn();
            }
        }
    }
}
