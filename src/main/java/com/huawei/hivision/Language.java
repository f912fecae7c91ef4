package com.huawei.hivision;

/**
 * Languages
 */
public enum Language {
    /**
     * Automatic Detection
     */
    AutomaticDetection,
    /**
     * Chinese simplified
     */
    ChineseSimplified,
    /**
     * Chinese traditional
     */
    ChineseTraditional,
    /**
     * English
     */
    English,
    /**
     * Japanese
     */
    Japanese,
    /**
     * Korean
     */
    Korean,
    /**
     * Spanish
     */
    Spanish,
    /**
     * French
     */
    French,
    /**
     * Russian
     */
    Russian,
    /**
     * Portuguese
     */
    Portuguese,
    /**
     * Italian
     */
    Italian,
    /**
     * German
     */
    German;
}
