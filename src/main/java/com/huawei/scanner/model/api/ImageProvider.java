/*
 * Source of images to scan, emitted as an RxJava Observable, together with the request code,
 * result receiver and flags that travel with them.
 */
package com.huawei.scanner.model.api;

import android.os.ResultReceiver;

import io.reactivex.Observable;

public interface ImageProvider {

    Observable<Image> provideImage();

    int getRequestCode();

    ResultReceiver getResultReceiver();

    boolean is3rdImage();

    boolean isActiveRecognition();

    int getImageWidth();

    int getImageHeight();

    void recycleResource();
}
