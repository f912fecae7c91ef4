/*
 * Checks whether fonts for a language exist at fixed system font paths and keeps two pieces of
 * static state: a flag holding the result of the last isFontAvailable call, read back through
 * isFontFiles, and a font string that setLanguageFont stores and getFontFile returns unchanged.
 * The two are independent, and nothing here links the stored font string to the paths checked.
 */
package com.huawei.hivision.utils;

import java.io.File;

/**
 * class for fonts file access.
 */
public class FontFileUtils {
    private static final String FONTS_CHINESE_PATH = "system/fonts/HwChinese-Medium.ttf";
    private static final String FONTS_DEFAULT_PATH = "system/fonts/NotoSansCJK-Regular.ttc";
    private static final String FONTS_DROID_PATH = "system/fonts/DroidSansChinese.ttf";
    private static final String FONTS_HARMONY_PATH = "system/fonts/HarmonyOSHans.ttf";
    private static final String FONTS_HARMONY_SANS_PATH = "system/fonts/HarmonyOS_Sans_SC.ttf";

    /**
     * Starts true, so isFontFiles reports fonts present until isFontAvailable has run and found
     * them missing.
     */
    private static boolean mFontFiles = true;
    private static String mFontFile;

    private FontFileUtils() {
    }

    /**
     * get font file.
     *
     * @return String
     */
    public static String getFontFile() {
        return mFontFile;
    }

    /**
     * isFontAvailable method(function).
     *
     * @param  languageName String
     * @return              boolean
     */
    public static boolean isFontAvailable(String languageName) {
        File chineseFont = new File(FONTS_CHINESE_PATH);
        File defaultFont = new File(FONTS_DEFAULT_PATH);
        File droidRegularFont = new File(FONTS_DROID_PATH);
        File harmonyOsHans = new File(FONTS_HARMONY_PATH);
        File harmonyOsSans = new File(FONTS_HARMONY_SANS_PATH);
        // "zh-CHS" is the code LanguageCode gives both Chinese variants. For it, any one of four
        // Chinese font files is enough, while every other language, including null, needs the CJK
        // default file.
        if ("zh-CHS".equals(languageName)) {
            if (!chineseFont.exists() && !droidRegularFont.exists()
                && !harmonyOsHans.exists() && !harmonyOsSans.exists()) {
                mFontFiles = false;
                return false;
            }
        } else {
            if (!defaultFont.exists()) {
                mFontFiles = false;
                return false;
            }
        }
        mFontFiles = true;
        return true;
    }

    /**
     * isFontFiles method(function).
     *
     * @return boolean
     */
    public static boolean isFontFiles() {
        return mFontFiles;
    }

    /**
     * setLanguageFont method(function).
     *
     * @param fontLang String
     */
    public static void setLanguageFont(String fontLang) {
        FontFileUtils.mFontFile = fontLang;
    }
}
