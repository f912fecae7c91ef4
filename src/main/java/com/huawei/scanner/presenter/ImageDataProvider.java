/*
 * Wraps one Image as an image source. provideImage emits that same image to each subscriber. The
 * size getters report the bitmap's dimensions only for type-3 images that still hold a bitmap, and
 * 0 in every other case. recycleResource frees that bitmap and clears the reference, so later size
 * queries return 0.
 */
package com.huawei.scanner.presenter;

import android.os.ResultReceiver;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.Image;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ImageDataProvider extends AbstractImageProvider {

    private Image mImage;
    private Subject<Object> mSubject;

    public ImageDataProvider(Image image, ResultReceiver resultReceiver, int modeType, boolean copyImage, boolean isScanWholeImage) {
        super(resultReceiver, modeType, copyImage, isScanWholeImage);
        mImage = image;
        mSubject = PublishSubject.create();
    }

    @Override
    public Observable<Image> provideImage() {
        // Emits the stored image and completes each time it is subscribed.
        return Observable.just(mImage);
    }

    @Override
    public int getImageWidth() {
        // type 3: bitmap-backed image
        if (mImage == null || 3 != mImage.getType() || mImage.mBitmap == null) {
            return 0;
        }

        return mImage.mBitmap.getWidth();
    }

    @Override
    public int getImageHeight() {
        if (mImage == null || 3 != mImage.getType() || mImage.mBitmap == null) {
            return 0;
        }

        return mImage.mBitmap.getHeight();
    }

    @Override
    public void recycleResource() {
        if (3 == mImage.getType() && mImage.mBitmap != null && !mImage.mBitmap.isRecycled()) {
            // Nulling the field after recycle keeps the size getters from touching a recycled
            // bitmap.
            mImage.mBitmap.recycle();
            mImage.mBitmap = null;
        }
    }
}
