/*
 * Wraps one native OCR engine behind a lazily created singleton. Construction starts the engine
 * once and records whether the start succeeded. The recognition methods forward to the engine, or
 * return an empty array when no engine is held, as after releaseOcrEngine.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ocrlib.textLineInfo;
import com.ocrlib.thocr;

/**
 * ocr engine wrapper
 */
public class OcrEngineService {
    private static OcrEngineService instance;
    private thocr mThocrEngine;
    private boolean mInitializeOcrSuccess;

    private OcrEngineService() {
        mInitializeOcrSuccess = initOcrEngine();
    }

    /**
     * get the singleton instance
     * @return OcrEngineService
     */
    public static synchronized OcrEngineService getInstance() {
        // Synchronized, so concurrent first calls still create one instance and start the engine
        // once.
        if (instance == null) {
            instance = new OcrEngineService();
        }
        return instance;
    }

    public boolean initOcrEngine() {
        mThocrEngine = new thocr();
        int ret = mThocrEngine.EngineStart(3);
        // Any positive return counts as success; zero or a negative value is failure.
        return (ret > 0) ? true : false;
    }

    public void releaseOcrEngine() {
        if (mThocrEngine != null) {
            mThocrEngine.EngineEnd();
            // Clearing the reference makes later recognition calls return empty arrays; the cached
            // instance stays.
            mThocrEngine = null;
        }
    }

    public textLineInfo[] recognizeLineOrWord(byte[] imgBufYuvp, int width, int height, Rect rect, int nImageType,
                                              int nImgContentDir, int nLangType, int x, int y, int ocrType) {
        return (mThocrEngine == null) ? (new textLineInfo[0]) :
            mThocrEngine.recognizeImageRoiExLineOrWord(imgBufYuvp, width, height, rect, nImageType, nImgContentDir,
            nLangType, x, y, ocrType);
    }

    public boolean isInitializeOcrSucess() {
        // Reports only the start attempt made at construction.
        return mInitializeOcrSuccess;
    }

    /**
     * 多区域识别
     * @param bmpColor 图片
     * @param InRectArray rect
     * @param nImageType 类型
     * @param nImgContentDir 方向
     * @param nLangType 语言
     * @param nUseMThread 多线程
     * @return textLineInfo
     */
    public textLineInfo[] recognizeBmpImageMutilRoiLine(Bitmap bmpColor, int[][] InRectArray, int nImageType,
                                                        int nImgContentDir, int nLangType, int nUseMThread) {
        return (mThocrEngine == null) ? (new textLineInfo[0]) :
            mThocrEngine.recognizeBmpImageMutilRoiLine(bmpColor, InRectArray, nImageType,
                                                        nImgContentDir, nLangType, nUseMThread);
    }
}
