package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Text translation request
 */
public class TxtTranslationRequest {
    /**
     * Maximum number of input texts
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * Maximum total length of input text
     */
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;

    /**
     * UUID
     */
    @SerializedName("uuid")
    private String mUUID;

    /**
     * Original text List
     */
    @SerializedName("oriTexts")
    private List<String> mOriTexts = new ArrayList<String>();

    /**
     * Storing the total length of the original texts
     */
    private int mTotalLenght = 0;

    /**
     * Original language
     */
    @SerializedName("oriLanguage")
    private String mOriLanguage;

    /**
     * Destination language
     */
    @SerializedName("desLanguage")
    private String mDesLanguage;

    /**
     * Sequence number
     */
    @SerializedName("id")
    private int mId = 0;

    /**
     * Whether saving is allowed
     */
    @SerializedName("isAllowSave")
    private boolean mIsAllowSave = false;

    /**
     * API for translation with unknown source language
     * @param desLanguage desLanguage
     */
    public TxtTranslationRequest(String desLanguage) {
        // An empty origin language marks the source as unknown. A null target throws, so no object
        // is returned.
        mOriLanguage = "";
        this.mDesLanguage = desLanguage;
        if (desLanguage == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

    /**
     * API for translation with known source language
     * @param oriLanguage oriLanguage
     * @param desLanugage desLanugage
     */
    public TxtTranslationRequest(String oriLanguage, String desLanugage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanugage;
        if (oriLanguage == null || desLanugage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * Add original text
     * @param oriText  oriText
     * @return true or false
     */
    public boolean addOriTexts(String oriText) {
        // A null text is rejected with an exception. A text over the limits is rejected by
        // returning false.
        if (oriText == null) {
            throw new IllegalArgumentException("oriText can't be null");
        }
        // When the limits check fails, the list and the running total stay unchanged.
        if (checkOriTexts(oriText)) {
            mOriTexts.add(oriText);
            // Length is counted in Java chars. For example, with a total of 4990, adding an
            // 11-char text gives 5001 and is refused, while a 10-char text reaches exactly 5000
            // and is accepted.
            mTotalLenght += oriText.length();
            return true;
        }
        return false;
    }

    /**
     * Obtain the original text
     * @return original text list
     */
    public List<String> getOriTexts() {
        // This is the internal list itself. Texts added to it directly skip the limit checks and
        // are not counted in the running total.
        return mOriTexts;
    }

    private boolean checkOriTexts(String oriText) {
        // The count limit applies even to empty texts: the 101st text is refused whatever its
        // length.
        if (mOriTexts.size() >= MAX_LIST_SIZE) {
            return false;
        }
        return mTotalLenght + oriText.length() <= MAX_TOTAL_CONTENT_LENGTH;
    }

    /**
     * getId
     *
     * @return id int
     */
    public int getId() {
        return mId;
    }

    /**
     * Set ID
     *
     * @param mId mId
     */
    public void setId(int mId) {
        this.mId = mId;
    }

    /**
     * getUUID
     *
     * @return UUID string
     */
    public String getUUID() {
        return mUUID;
    }

    /**
     * setUUID
     *
     * @param UUID UUID
     */
    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }

    /**
     * getIsAllowSave
     *
     * @return boolean
     */
    public boolean isAllowSave() {
        return mIsAllowSave;
    }

    /**
     * setIsAllowSave
     *
     * @param isAllowSave isAllowSave
     */
    public void setIsAllowSave(boolean isAllowSave) {
        this.mIsAllowSave = isAllowSave;
    }

    /**
     * getOriLanguage
     *
     * @return oriLanguage string
     */
    public String getOriLanguage() {
        return mOriLanguage;
    }

    /**
     * setOriLanguage
     *
     * @param oriLanguage oriLanguage
     */
    public void setOriLanguage(String oriLanguage) {
        // Unlike the constructors, the setters accept null.
        this.mOriLanguage = oriLanguage;
    }

    /**
     * getDesLanguage
     *
     * @return desLanguage string
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * setDesLanguage
     *
     * @param desLanguage desLanguage
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * Sum of the lengths of texts accepted by addOriTexts. It is 0 when none have been added and
     * never above 5000.
     */
    public int getOriTextsLength() {
        return mTotalLenght;
    }
}
