/*
 * Keeps four lists of supported language codes in a lazily created singleton: text translation, a
 * narrower HiVoice text set, voice translation and TTS. The constructor fills built-in defaults.
 * The text, voice and TTS lists can be replaced through setters, while the HiVoice list has no
 * setter. check picks a list by a model number from 0 to 3 and tests membership, so results follow
 * whichever list is stored at call time.
 */
package com.huawei.sdkhiai.translate.utils;

import java.util.ArrayList;

/**
 *INFO: 语言支持实体类，该单例提供文本、语音翻译、TTS语言支持信息的加载、获取及覆盖，同时提供语对支持检测。
 */
public final class LanguageUtil {
    public static final String LANGUAGE_TYPE_SERVICENAME = "servicename";

    public static final String LANGUAGE_TYPE_TEXT = "text";

    public static final String LANGUAGE_TYPE_VOICE = "voice";

    private static final String TAG = "LanguageUtil";

    private static final String FILE_NAME = "translation_language.json";

    private static final String MODEL = "translation";

    private static final int TEXT_SUPPORT_LEN = 14;

    private static final int VOICE_SUPPORT_LEN = 13;

    private static final int HIVOCIE_TEXT_SUPPORT_LEN = 6;

    private static final int TTS_SUPPORT_LEN = 13;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object,
     * so a thread that skips the lock never sees a half-built instance.
     */
    private static volatile LanguageUtil instance;

    private static String mKey;

    private ArrayList<String> mTextSupports;

    private ArrayList<String> mVoiceSupports;

    private ArrayList<String> mHivoiceTextSupports;

    private ArrayList<String> mTTSSupports;

    private LanguageUtil() {
        // initTextSupports also fills the HiVoice list, so that list needs no separate call.
        initTextSupports();
        initVoiceSupports();
        initTTSSupports();
    }

    /**
     * INFO: 获取语言支持的单例。
     *
     * @return LanguageUtil单例
     */
    public static LanguageUtil getInstance() {
        // The first check avoids locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * INFO: 获取文本翻译支持的语言。
     *
     * @return 文本翻译支持语言列表
     */
    public ArrayList<String> getTextSupport() {
        // Returns the stored list itself, not a copy, so changes the caller makes also change what
        // check reports.
        return mTextSupports;
    }

    /**
     * INFO: 设置文本翻译支持的语言。
     *
     * @param textSupport 文本翻译支持语言列表
     */
    public void setTextSupport(ArrayList<String> textSupport) {
        // A null or empty list is ignored and the current list kept, so this setter cannot empty
        // the text list; a non-empty list is stored by reference, not copied.
        if (textSupport != null && !textSupport.isEmpty()) {
            mTextSupports = textSupport;
        }
    }

    /**
     * INFO: 获取HiVoice场景下文本翻译支持的语言。
     *
     * @return HiVoice下文本翻译支持的语言列表
     */
    public ArrayList<String> getHivoiceTextSupport() {
        return mHivoiceTextSupports;
    }

    /**
     * INFO: 获取语音翻译支持的语言。
     *
     * @return 语音翻译支持的语言列表
     */
    public ArrayList<String> getVoiceSupport() {
        return mVoiceSupports;
    }

    /**
     * INFO: 设置语音翻译支持的语言。
     *
     * @param voiceSupports 语音翻译支持的语言列表
     */
    public void setVoiceSupport(ArrayList<String> voiceSupports) {
        if (voiceSupports != null && !voiceSupports.isEmpty()) {
            mVoiceSupports = voiceSupports;
        }
    }

    /**
     * INFO: 获取TTS支持的语言。
     *
     * @return TTS支持的语言列表
     */
    public ArrayList<String> getTtsSupport() {
        return mTTSSupports;
    }

    /**
     * INFO: 设置TTS支持的语言。
     *
     * @param ttsSupport TTS支持的语言列表
     */
    public void setTtsSupport(ArrayList<String> ttsSupport) {
        if (ttsSupport != null && !ttsSupport.isEmpty()) {
            mTTSSupports = ttsSupport;
        }
    }

    /**
     * INFO: 检测语言是否支持。
     *
     * @param language 语言
     * @param model 模块
     * @return 支持，true；否则false
     */
    public boolean check(String language, int model) {
        // Matching uses String.equals, so case and spelling must be exact. check("zh-CHS", 0) is
        // true but check("zh-chs", 0) is false, and check("zh-CHS", 1) is false because the voice
        // list uses zh-Hans. Any model outside 0 to 3 returns false.
        switch (model) {
            case 0: // 文本翻译
                return mTextSupports.contains(language);
            case 1: // 语音翻译
                return mVoiceSupports.contains(language);
            case 2: // TTS
                return mTTSSupports.contains(language);
            case 3: // HiVoice文本翻译
                return mHivoiceTextSupports.contains(language);
            default:
                return false;
        }
    }

    /**
     * INFO: 初始化文本翻译支持语言。
     */
    private void initTextSupports() {
        // The constructor argument is only an initial capacity; adding more entries than that just
        // grows the list.
        mTextSupports = new ArrayList<>(TEXT_SUPPORT_LEN);
        mTextSupports.add("en");
        mTextSupports.add("en-us");
        mTextSupports.add("ar");
        mTextSupports.add("de");
        mTextSupports.add("fr");
        mTextSupports.add("it");
        mTextSupports.add("pt");
        mTextSupports.add("es");
        mTextSupports.add("ru");
        mTextSupports.add("ja");
        mTextSupports.add("ko");
        mTextSupports.add("th");
        mTextSupports.add("zh-CHS");
        mTextSupports.add("zh-CHT");

        mHivoiceTextSupports = new ArrayList<>(HIVOCIE_TEXT_SUPPORT_LEN);
        mHivoiceTextSupports.add("en");
        mHivoiceTextSupports.add("en-us");
        mHivoiceTextSupports.add("ja");
        mHivoiceTextSupports.add("ko");
        mHivoiceTextSupports.add("zh-CHS");
        mHivoiceTextSupports.add("zh-CHT");
    }

    /**
     * INFO: 初始化TTS支持语言。
     */
    private void initTTSSupports() {
        mTTSSupports = new ArrayList<>(TTS_SUPPORT_LEN);
        mTTSSupports.add("en-gb");
        mTTSSupports.add("en-us");
        mTTSSupports.add("ar");
        mTTSSupports.add("de");
        mTTSSupports.add("fr");
        mTTSSupports.add("it");
        mTTSSupports.add("pt");
        mTTSSupports.add("es");
        mTTSSupports.add("ru");
        mTTSSupports.add("ja");
        mTTSSupports.add("ko");
        mTTSSupports.add("th");
        mTTSSupports.add("zh-CHS");
        mTTSSupports.add("zh-CHT");
    }

    /**
     * INFO: 初始化语音翻译支持语言。
     */
    private void initVoiceSupports() {
        // Voice codes use zh-Hans and zh-Hant and include no bare en, unlike the text list.
        mVoiceSupports = new ArrayList<>(VOICE_SUPPORT_LEN);
        mVoiceSupports.add("en-us");
        mVoiceSupports.add("ar");
        mVoiceSupports.add("de");
        mVoiceSupports.add("fr");
        mVoiceSupports.add("it");
        mVoiceSupports.add("pt");
        mVoiceSupports.add("es");
        mVoiceSupports.add("ru");
        mVoiceSupports.add("ja");
        mVoiceSupports.add("ko");
        mVoiceSupports.add("th");
        mVoiceSupports.add("zh-Hant");
        mVoiceSupports.add("zh-Hans");
    }
}
