/*
 * Loads two lookup tables from app assets and answers lookups from them: CV.txt maps a class id to
 * an integer value, and labels.txt maps an id to a label string. loadAsync wraps both loads in an
 * Observable that emits one message and completes after both return; nothing loads until it is
 * subscribed. match and getLabel read the maps without waiting, so before loading they return 16
 * or "". One shared instance comes from getInstance.
 */
package com.huawei.scanner.label;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.LineIterator;

/**
 * 分类映射表
 *
 */
public final class CvLabelManager {
    private static final String TAG = "CvLabelManager";
    private static final Object lock = new Object();
    private static volatile CvLabelManager instance;
    /**
     * Null until loadCvMap first runs; once created the map is never reloaded.
     */
    private ConcurrentHashMap<Integer, Integer> idMap;
    private ConcurrentHashMap<Integer, String> labelMap;

    /**
     * Logs instead of throwing, so the finally blocks still reach the remaining streams.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.logError(TAG, String.format(Locale.ENGLISH, "closeSilently got exception: %s", e.getMessage()));
        }
    }

    /**
     * 获取单例
     *
     * @return CvLabelManager实例
     */
    public static synchronized CvLabelManager getInstance() {
        // The first call creates the shared instance; every later call returns that same one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CvLabelManager();
                }
            }
        }
        return instance;
    }

    private void loadCvMap(Context context) {
        // The map is assigned before reading, so a failed read leaves it empty or partial and
        // later calls skip loading.
        if (idMap == null) {
            idMap = new ConcurrentHashMap<>();
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = context.getAssets().open("CV.txt");
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                LineIterator it = new LineIterator(bufferedReader);
                while (it.hasNext()) {
                    line = it.next();
                    Logger.logDebug(TAG, "initCvMap line:" + line);
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // Each line is "id,value"; "5,3" stores 5 to 3, fields after the second are
                    // ignored, and a line without a comma is logged and skipped.
                    String[] splits = line.split(",");
                    if (splits.length > 1) {
                        idMap.put(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]));
                    } else {
                        Logger.logError(TAG, "initCvMap: line split out of index");
                    }
                }
            } catch (IOException | NumberFormatException error) {
                // A non-numeric field stops reading the rest of the file; entries stored so far
                // are kept.
                Logger.logError(TAG, "initCvMap error:" + error.getMessage());
            } finally {
                // Runs after success or failure.
                closeQuietly(inputStream);
                closeQuietly(inputStreamReader);
                closeQuietly(bufferedReader);
            }
        }
    }

    private void loadLabelMap(Context context) {
        if (labelMap == null) {
            labelMap = new ConcurrentHashMap<>();
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = context.getAssets().open("labels.txt");
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                LineIterator it = new LineIterator(bufferedReader);
                while (it.hasNext()) {
                    line = it.next();
                    Logger.logDebug(TAG, "initServiceMap line:" + line);
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    String[] splits = line.split(",");
                    if (splits.length > 1) {
                        // The label is the second field only, so "2,cat,animal" stores 2 to "cat".
                        labelMap.put(Integer.parseInt(splits[0]), splits[1]);
                    } else {
                        Logger.logError(TAG, "initLabelMap: line split out of index");
                    }
                }
            } catch (IOException | NumberFormatException error) {
                Logger.logError(TAG, "initServiceMap error:" + error.getMessage());
            } finally {
                closeQuietly(inputStream);
                closeQuietly(inputStreamReader);
                closeQuietly(bufferedReader);
            }
        }
    }

    private void loadAll(Context context, ObservableEmitter<? super String> emitter) {
        Logger.logInfo(TAG, "getCv!");
        loadCvMap(context);
        loadLabelMap(context);
        // Emitted after both loads return whether or not they succeeded, since their errors are
        // caught inside.
        emitter.onNext("getCv end!");
        emitter.onComplete();
    }

    /**
     * 异步加载映射表
     *
     * @param context 上下文对象
     * @return observable 结果
     */
    public Observable<String> loadAsync(Context context) {
        // Loading runs on whatever thread subscribes; each new subscription calls loadAll again,
        // but maps that already exist are kept.
        return Observable.create(emitter -> {
            loadAll(context, emitter);
        });
    }

    /**
     * 根据ID获取CV服务结果
     *
     * @param clsId id
     * @return CV服务类型值
     */
    public int match(int clsId) {
        // An unknown id, or any id before loading, falls back to 16.
        if (idMap != null && !idMap.isEmpty() && idMap.containsKey(clsId)) {
            Logger.logInfo(TAG, "match: " + clsId + " " + idMap.get(clsId));
            return idMap.get(clsId);
        } else {
            return 16;
        }
    }

    /**
     * getLabel
     *
     * @param id id
     * @return String
     */
    public String getLabel(int id) {
        if (labelMap != null && !labelMap.isEmpty() && labelMap.containsKey(id)) {
            return labelMap.get(id);
        } else {
            // Missing or not-yet-loaded labels give an empty string.
            return "";
        }
    }
}
