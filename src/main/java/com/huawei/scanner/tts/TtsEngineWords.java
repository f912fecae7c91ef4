/*
 * Builds short Chinese phrases to be spoken for recognition results. initWords reads a JSON array
 * of typed words from the asset tts_engine_words.txt, and distributeWords sorts each value into
 * one of ten static lists by its type string. The random pickers draw an entry from a list and
 * move off the index they returned last time. The flower, person and vehicle methods compose a
 * sentence from a bean and fall back to getRandomNormalText when detail is missing. Until
 * initWords has filled the lists, every picker returns "". checkRepeatTitle and resetTitleCache
 * track how often the same title repeats.
 */
package com.huawei.scanner.tts;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.JsonUtils;
import com.huawei.scanner.application.ScannerApplication2;
import com.huawei.scanner.commonutil.SecureRandomUtil;
import com.huawei.scanner.hwclassify.bean.FlowerHagViewBean;
import com.huawei.scanner.hwclassify.bean.PersonHagViewBean;
import com.huawei.scanner.hwclassify.bean.VehicleHagViewBean;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

public class TtsEngineWords {
    private static final String HWHMS_TAG = "TtsEngineWords";
    /** Levels accepted by randomCalorieWordByLevel. */
    public static final int LOW_CALORIE = 1;
    public static final int NOT_HIGH_CALORIE = 2;
    public static final int LITTLE_HIGH_CALORIE = 3;
    public static final int HIGH_CALORIE = 4;
    /**
     * Used together with sLastTitle by checkRepeatTitle; resetTitleCache sets both back.
     */
    private static int sSameTTitleCount;
    /**
     * Last index returned by each picker; -1 means nothing has been picked yet, so any drawn index
     * is kept. sCalorieWordsIndex is shared by all four calorie levels.
     */
    private static int sMaybeCalorieIndex = -1;
    private static int sNormalWordsIndex = -1;
    private static int sCalorieWordsIndex = -1;
    private static int sEggResponseIndex = -1;
    private static int sUnknownResponseIndex = -1;
    /**
     * Filled by distributeWords and never cleared, so a second call to initWords adds every word
     * again; the 4 is only an initial capacity.
     */
    private static final List<String> MAYBE_CALORIE_WORDS = new ArrayList(4);
    private static final List<String> MAYBE_NORMAL_WORDS = new ArrayList(4);
    private static final List<String> FIRST_RESPONSE_WORDS = new ArrayList(4);
    private static final List<String> OTHER_MODE_FIRST_RESPONSE_WORDS = new ArrayList(4);
    private static final List<String> UNKNOWN_RESPONSE_WORDS = new ArrayList(4);
    private static final List<String> EGG_RESPONSE_WORDS = new ArrayList(4);
    private static final List<String> HIGH_CALORIE_WORDS = new ArrayList(4);
    private static final List<String> LITTLE_HIGH_CALORIE_WORDS = new ArrayList(4);
    private static final List<String> NOT_HIGH_CALORIE_WORDS = new ArrayList(4);
    private static final List<String> LOW_CALORIE_WORDS = new ArrayList(4);
    /**
     * Matches a whole string containing at least one digit anywhere, for example "12.5" or "about
     * 3".
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile(".*\\d+.*");
    /**
     * Replaced by the parsed JSON in initWords; distributeWords returns early if it is null.
     */
    private static List<TtsEngineWordBean> sWordBeans = new ArrayList(4);
    private static String sLastTitle = "";

    /**
     * Maps each type string to its target list. Beans that are null or have a null type are
     * skipped, and addWordByType drops unknown types with a log line.
     */
    private static void distributeWords() {
        if (sWordBeans == null) {
            return;
        }
        Map<String, List<String>> pairWriter = new HashMap<>();
        pairWriter.put("MAYBE_WORDS_CALORIE", MAYBE_CALORIE_WORDS);
        pairWriter.put("MAYBE_WORDS_NORMAL", MAYBE_NORMAL_WORDS);
        pairWriter.put("FIRST_RESPONSE_WORDS", FIRST_RESPONSE_WORDS);
        pairWriter.put("OTHER_MODE_FIRST_RESPONSE_WORDS", OTHER_MODE_FIRST_RESPONSE_WORDS);
        pairWriter.put("UNKNOWN_RESPONSE_WORDS", UNKNOWN_RESPONSE_WORDS);
        pairWriter.put("EGG_RESPONSE_WORDS", EGG_RESPONSE_WORDS);
        pairWriter.put("HIGH_CALORIE_WORDS", HIGH_CALORIE_WORDS);
        pairWriter.put("LITTLE_HIGH_CALORIE_WORDS", LITTLE_HIGH_CALORIE_WORDS);
        pairWriter.put("NOT_HIGH_CALORIE_WORDS", NOT_HIGH_CALORIE_WORDS);
        pairWriter.put("LOW_CALORIE_WORDS", LOW_CALORIE_WORDS);
        int size = sWordBeans.size();
        for (int i = 0; i < size; i++) {
            TtsEngineWordBean ttsWord = sWordBeans.get(i);
            if (ttsWord != null && ttsWord.getType() != null) {
                addWordByType(ttsWord, pairWriter);
            }
        }
    }

    /**
     * Returns true for a new title and for up to three calls in a row with the same title. For
     * example, titles A, A, A, A give counts 1, 2, 3, 4 and results true, true, true, false, while
     * a different title resets the count to 1. TextUtils.equals treats two nulls as equal.
     */
    public static boolean checkRepeatTitle(String title) {
        if (TextUtils.equals(title, sLastTitle)) {
            int i = sSameTTitleCount;
            sSameTTitleCount = i + 1;
            return i + 1 <= 3;
        }
        sLastTitle = title;
        sSameTTitleCount = 1;
        return true;
    }

    /**
     * Null is ignored and an IOException from close is logged, not thrown, so the other streams in
     * initWords still get closed.
     */
    private static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.e(HWHMS_TAG, "closeSilently got IOException");
        }
    }

    public static String randomMaybeCalorieWord() {
        List<String> wordList = MAYBE_CALORIE_WORDS;
        int size = wordList.size();
        if (size == 0) {
            return "";
        }
        // Draws with a bound of 32 times the list size, then reduces the draw modulo size. If the
        // result equals the last index it moves one step forward and wraps. With size 3 and last
        // index 2, a draw giving 2 becomes 0. With size 1 the step wraps back to 0, so the only
        // word is returned every time.
        int index = size * 32;
        int index2 = SecureRandomUtil.randomInt(index) % size;
        if (index2 == sMaybeCalorieIndex) {
            index2 = (index2 + 1) % size;
        }
        sMaybeCalorieIndex = index2;
        return wordList.get(index2);
    }

    /**
     * A level other than 1 to 4 leaves size at 0 and returns "". Because one last-index field
     * covers every level, the repeat check compares against whatever was picked last at any level.
     */
    public static String randomCalorieWordByLevel(int level) {
        List<String> wordList = new ArrayList<>(4);
        int size = 0;
        if (level == LOW_CALORIE) {
            wordList = LOW_CALORIE_WORDS;
            size = wordList.size();
        } else if (level == NOT_HIGH_CALORIE) {
            wordList = NOT_HIGH_CALORIE_WORDS;
            size = wordList.size();
        } else if (level == LITTLE_HIGH_CALORIE) {
            wordList = LITTLE_HIGH_CALORIE_WORDS;
            size = wordList.size();
        } else if (level == HIGH_CALORIE) {
            wordList = HIGH_CALORIE_WORDS;
            size = wordList.size();
        }
        if (size == 0) {
            return "";
        }
        int index = size * 32;
        int index2 = SecureRandomUtil.randomInt(index) % size;
        if (index2 == sCalorieWordsIndex) {
            index2 = (index2 + 1) % size;
        }
        sCalorieWordsIndex = index2;
        return wordList.get(index2);
    }

    /**
     * Uses the same draw and step-off-repeat rule as randomMaybeCalorieWord, with its own last
     * index.
     */
    public static String randomEggResponse() {
        List<String> wordList = EGG_RESPONSE_WORDS;
        int size = wordList.size();
        if (size == 0) {
            return "";
        }
        int index = size * 32;
        int index2 = SecureRandomUtil.randomInt(index) % size;
        if (index2 == sEggResponseIndex) {
            index2 = (index2 + 1) % size;
        }
        sEggResponseIndex = index2;
        return wordList.get(index2);
    }

    /**
     * Requires a title and returns "这是" plus the title plus the text from the alias, family, genus
     * and flower-language chain. Only when that chain and the flower language are both empty does
     * it use the random normal phrase. If the flower language is set but too long, the chain gives
     * "" and the result is just "这是" plus the title.
     */
    public static String getFlowerSpeakText(FlowerHagViewBean flowerHagViewBean) {
        Logger.i(HWHMS_TAG, "getFlowerSpeakText");
        if (flowerHagViewBean == null || TextUtils.isEmpty(flowerHagViewBean.getTitle())) {
            Logger.e(HWHMS_TAG, "flowerHagViewBean is null or title is null or empty.");
            return "";
        }
        StringBuilder builder = new StringBuilder(32);
        String aliasText = flowerHagViewBean.getTitle();
        String flowerLanguage = flowerHagViewBean.getFlowerLanguage();
        builder.append("这是").append(aliasText);
        String alias = getAliasText(flowerHagViewBean);
        if (TextUtils.isEmpty(alias) && TextUtils.isEmpty(flowerLanguage)) {
            return getRandomNormalText(aliasText);
        }
        return builder.append(alias).toString();
    }

    /**
     * Counts every character in the range given by the class and returns 0 for a string with none;
     * the pattern is compiled again on each call.
     */
    private static int countChineseChars(String text) {
        int count = 0;
        Pattern pattern = Pattern.compile("[一-龥]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Same draw rule as the other pickers, but it prepends the phrase to the title. Only the entry
     * at index 0, the first MAYBE_WORDS_NORMAL value in file order, also gets "哦" appended.
     */
    public static String getRandomNormalText(String title) {
        List<String> wordList = MAYBE_NORMAL_WORDS;
        int size = wordList.size();
        if (size == 0) {
            return "";
        }
        int index = size * 32;
        int index2 = SecureRandomUtil.randomInt(index) % size;
        if (index2 == sNormalWordsIndex) {
            index2 = (index2 + 1) % size;
        }
        sNormalWordsIndex = index2;
        if (index2 == 0) {
            return wordList.get(index2) + title + "哦";
        }
        return wordList.get(index2) + title;
    }

    /**
     * With an empty title it returns "". With a profession the result is "这是" + title + ",他是" +
     * profession; otherwise the builder is discarded and the random normal phrase for the title is
     * returned.
     */
    public static String getPersonSpeakText(PersonHagViewBean personHagViewBean) {
        Logger.i(HWHMS_TAG, "getPersonSpeakText");
        if (personHagViewBean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(32);
        String title = personHagViewBean.getTitle();
        String profession = personHagViewBean.getProfession();
        if (TextUtils.isEmpty(title)) {
            Logger.i(HWHMS_TAG, "getPersonSpeakText title is null or empty.");
            return "";
        }
        builder.append("这是").append(title);
        if (!TextUtils.isEmpty(profession)) {
            return builder.append(",").append("他是").append(profession).toString();
        }
        Logger.i(HWHMS_TAG, "profession is null or empty.");
        return getRandomNormalText(title);
    }

    /**
     * Uses the same draw and step-off-repeat rule, keeping its own last index for the
     * unknown-response list.
     */
    public static String randomUnknownResponse() {
        List<String> wordList = UNKNOWN_RESPONSE_WORDS;
        int size = wordList.size();
        if (size == 0) {
            return "";
        }
        int index = size * 32;
        int index2 = SecureRandomUtil.randomInt(index) % size;
        if (index2 == sUnknownResponseIndex) {
            index2 = (index2 + 1) % size;
        }
        sUnknownResponseIndex = index2;
        return wordList.get(index2);
    }

    /**
     * With an empty title it returns "". With an empty price it falls back to the random normal
     * phrase. A non-empty price without any digit gives just "这是" + title; a price with a digit
     * adds ",售价" and the price.
     */
    public static String getVehicleSpeakText(VehicleHagViewBean vehicleHagViewBean) {
        Logger.i(HWHMS_TAG, "getVehicleSpeakText");
        if (vehicleHagViewBean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(32);
        String title = vehicleHagViewBean.getTitle();
        String price = vehicleHagViewBean.getPrice();
        if (TextUtils.isEmpty(title)) {
            Logger.i(HWHMS_TAG, "getVehicleSpeakText title is null or empty.");
            return "";
        }
        builder.append("这是");
        builder.append(title);
        if (!TextUtils.isEmpty(price)) {
            if (containsDigit(price)) {
                builder.append(",");
                builder.append("售价");
                builder.append(price);
                // "元" is appended unless the price already ends with the character whose code is
                // compared here.
                if (price.charAt(price.length() - 1) != (char) 20803) {
                    builder.append("元");
                }
            }
            return builder.toString();
        }
        Logger.i(HWHMS_TAG, "price is null or empty.");
        return getRandomNormalText(title);
    }

    /**
     * Adds the value as is, even if it is null or a duplicate; only the type decides which list
     * receives it.
     */
    private static void addWordByType(TtsEngineWordBean word, Map<String, List<String>> pairWriter) {
        String type = word.getType();
        String value = word.getValue();
        if (pairWriter.containsKey(type)) {
            pairWriter.get(type).add(value);
        } else {
            Logger.i(HWHMS_TAG, "unknown word type");
        }
    }

    /**
     * Joins all lines with no separator before parsing the JSON, so a value split across lines is
     * rejoined without a newline. On an IOException the error is logged and the lists keep their
     * previous contents.
     */
    public static void initWords() {
        Logger.i(HWHMS_TAG, "TtsEngineWords inits.");
        StringBuilder builder = new StringBuilder(32);
        InputStream input = null;
        InputStreamReader reader = null;
        BufferedReader fileReader = null;
        try {
            input = ScannerApplication2.getAppContext().getAssets().open("tts_engine_words.txt");
            reader = new InputStreamReader(input, "utf-8");
            fileReader = new BufferedReader(reader);
            LineIterator it = new LineIterator(fileReader);
            while (it.hasNext()) {
                builder.append(it.next());
            }
            sWordBeans = JsonUtils.fromJsonArray(builder.toString(), TtsEngineWordBean.class);
            distributeWords();
        } catch (IOException e) {
            Logger.e(HWHMS_TAG, "init TtsEngineWords IOException");
        } finally {
            // Each stream is closed separately through closeSilently, so a failure closing one
            // does not skip the others.
            closeSilently(input);
            closeSilently(reader);
            closeSilently(fileReader);
        }
    }

    private static boolean containsDigit(String value) {
        return DIGIT_PATTERN.matcher(value).matches();
    }

    /**
     * Checks alias, then family, then genus, then flower language, and uses the first one present.
     * An alias "A,B" gives ",又叫A". An alias of just "," splits into an empty array, so the result
     * is "".
     */
    private static String getAliasText(FlowerHagViewBean flowerHagViewBean) {
        String aliasLanguage = flowerHagViewBean.getAlias();
        String text = "";
        if (TextUtils.isEmpty(aliasLanguage)) {
            String familyText = getFamilyText(flowerHagViewBean);
            return familyText;
        }
        StringBuilder builder = new StringBuilder(32);
        if (!aliasLanguage.contains(",")) {
            builder.append(",").append("又叫").append(aliasLanguage);
            return builder.toString();
        }
        String[] parts = aliasLanguage.split(",");
        int size = parts.length;
        if (size > 0) {
            builder.append(",").append("又叫").append(parts[0]);
            return builder.toString();
        }
        return text;
    }

    /**
     * A non-empty family gives ",是" + family + ","; otherwise the genus step decides the text.
     */
    private static String getFamilyText(FlowerHagViewBean flowerHagViewBean) {
        String familyLanguage = flowerHagViewBean.getFamily();
        if (TextUtils.isEmpty(familyLanguage)) {
            String genusText = getGenusText(flowerHagViewBean);
            return genusText;
        }
        StringBuilder builder = new StringBuilder(32);
        builder.append(",").append("是").append(familyLanguage);
        builder.append(",");
        return builder.toString();
    }

    /**
     * A non-empty genus gives ",是" + genus; otherwise the flower-language step decides the text.
     */
    private static String getGenusText(FlowerHagViewBean flowerHagViewBean) {
        String genusLanguage = flowerHagViewBean.getGenus();
        if (TextUtils.isEmpty(genusLanguage)) {
            String flowerLanguageText = getFlowerLanguageText(flowerHagViewBean);
            return flowerLanguageText;
        }
        StringBuilder builder = new StringBuilder(32);
        return builder.append(",").append("是").append(genusLanguage).toString();
    }

    /**
     * Reached only when alias, family and genus are all empty. A flower language counting 11 or
     * more characters in the matched range gives "", while 10 still gives ",花语：" + the text.
     */
    private static String getFlowerLanguageText(FlowerHagViewBean flowerHagViewBean) {
        String flowerLanguage = flowerHagViewBean.getFlowerLanguage();
        Logger.i(HWHMS_TAG, "alias, family and genus are null or empty.");
        StringBuilder builder = new StringBuilder(32);
        if (TextUtils.isEmpty(flowerLanguage) || countChineseChars(flowerLanguage) >= 11) {
            Logger.i(HWHMS_TAG, "flowerLanguage is null, empty or oversize.");
            return "";
        }
        return builder.append(",").append("花语：").append(flowerLanguage).toString();
    }

    /**
     * Clears the title history, so the next checkRepeatTitle call treats any title as new and
     * returns true.
     */
    public static void resetTitleCache() {
        Logger.i(HWHMS_TAG, "resetCacheTitle");
        sLastTitle = "";
        sSameTTitleCount = 0;
    }
}
