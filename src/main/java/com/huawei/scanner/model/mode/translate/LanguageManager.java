package com.huawei.scanner.model.mode.translate;

import android.app.Activity;

import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;

import java.util.Locale;

/**
 * 翻译语言管理
 */
public class LanguageManager {
    /**
     * Indexed in parallel with mTargetLangArray. One index selects both the engine code and the
     * language string, so both arrays must keep the same order and length.
     */
    private final static int[] mOriginLangArray = {1, 256, 4, 8, 524288, 4096, 2097152};

    // 中 英 日 韩 西 法 俄
    private final static String[] mTargetLangArray = {"zh", "en", "jp", "kor", "spa", "fra", "ru"};
    
    private int mOriginLang;
    
    private int mTargetLang;
    
    // 传入引擎的识别方式
    private int mOcrType = 2;

    /**
     * 初始化默认的源语言和目标语言
     * 
     * @param activity activity 上下文
     */
    public LanguageManager(Activity activity) {
        // The activity is not used. Defaults depend only on the device locale.
        mOriginLang = getDefaultOriginLang();
        mTargetLang = getDefaultTargetLang();
    }

    /**
     * get language enums in ocr engine
     *
     * @return ocr engine language type
     */
    public int getOriginLangType() {
        // The index must be 0 to 6. The setters do not check it, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException here.
        return mOriginLangArray[mOriginLang];
    }

    /**
     * 获取原文语言
     * 
     * @return String 原文语言
     */
    public String getOriginLangString() {
        // The source string is taken from the target string array, using the same index.
        return mTargetLangArray[mOriginLang];
    }

    /**
     * 整词翻译
     * 
     * @return true : 整词翻译
     */
    public boolean isShowDic() {
        // Dictionary lookup applies only when mOcrType is 1. The default of 2 does not use it.
        return 1 == mOcrType;
    }
    
    /**
     * 获取译文语言
     * 
     * @return String 译文语言
     */
    public String getTargetLangType() {
        return mTargetLangArray[mTargetLang];
    }

    public int getOriginLang() {
        Logger.d("Scan_LanguageManager", "getOriginLang: " + mOriginLang);
        return mOriginLang;
    }

    public int getTargetLang() {
        Logger.d("Scan_LanguageManager", "getTargetLang: " + mTargetLang);
        return mTargetLang;
    }

    public void setOriginLang(int lange) {
        this.mOriginLang = lange;
        Logger.d("Scan_LanguageManager", "setOriginLang: " + lange);
    }

    public void setTargetLang(int lange) {
        this.mTargetLang = lange;
        Logger.d("Scan_LanguageManager", "setTargetLang: " + lange);
    }
    
    /**
     * 获取识别类型
     * @return 识别类型
     */
    public int getOcrType() {
        return mOcrType;
    }
    
    /**
     * 设置识别类型
     * @param ocrType 识别类型
     */
    public void setOcrType(int ocrType) {
        this.mOcrType = ocrType;
    }

    /**
     * 整词识别为true，整词识别走词典逻辑
     * @param enums 识别类型
     * @return true 整词识别
     */
    public static boolean isWordRecognise(int enums) {
        return (enums == 1);
    }

    /**
     * 获取默认源语言
     * @return 0 or 1
     */
    public int getDefaultOriginLang() {
        Boolean isChinese = AppUtil.isChineseLanguage(Locale.getDefault());
        // For a Chinese locale the default source is index 1 (en), otherwise index 0 (zh).
        return isChinese == true ? 1 : 0;
    }
    
    /**
     * 获取默认的目标语言
     * @return 0 or 1
     */
    public int getDefaultTargetLang() {
        Boolean isChinese = AppUtil.isChineseLanguage(Locale.getDefault());
        // Always the opposite of the default source, so the pair is en to zh or zh to en.
        return isChinese == true ? 0 : 1;
    }
}
