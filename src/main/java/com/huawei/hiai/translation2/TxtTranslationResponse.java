package com.huawei.hiai.translation2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Text translation response
 */
public class TxtTranslationResponse {
    /**
     * Intermediate result
     */
    public static final String TYPE_PARTIAL = "partial";

    /**
     * Final result
     */
    public static final String TYPE_FINAL = "final";

    /**
     * Request body
     */
    @SerializedName("request")
    private TxtTranslationRequest mRequest;

    /**
     * Translation information
     */
    @SerializedName("desTexts")
    private List<DesTextBean> mDesTexts = new ArrayList<DesTextBean>();

    /**
     * Destination language category
     */
    @SerializedName("desLanguage")
    private String mDesLanguage;

    /**
     * Error code
     */
    @SerializedName("errorCode")
    private int mErrorCode;

    /**
     * Final result type, partial internal temporary result final final result
     */
    @SerializedName("finalType")
    private String mFinalType;

    /**
     * Speech timestamp
     */
    @SerializedName("duration")
    private long mDuration;

    /**
     * Audio time length
     */
    @SerializedName("audiotimesize")
    private long mAudiotimesize;

    /**
     * TranslationResponse
     *
     * @param errorCode errorcode
     */
    public TxtTranslationResponse(int errorCode) {
        // Only the error code is set here. Every other field stays at its default until a setter
        // or deserialisation fills it.
        this.mErrorCode = errorCode;
    }

    /**
     * Obtain the request body
     * @return request parameters
     */
    public TxtTranslationRequest getRequest() {
        return mRequest;
    }

    /**
     * Set Requests
     * @param request request parameters
     */
    public void setRequest(TxtTranslationRequest request) {
        this.mRequest = request;
    }

    /**
     * Obtain translation results
     * @return translation results
     */
    public List<DesTextBean> getDesTexts() {
        // This is the live list, not a copy. The class has no no-argument constructor, so Gson
        // skips field initialisers when building it. If the JSON omits desTexts, this can then be
        // null rather than empty.
        return mDesTexts;
    }

    /**
     * Set translation results
     * @param desTexts Translation result set
     */
    public void setDesTexts(List<DesTextBean> desTexts) {
        // The given list is stored as is, and null is accepted.
        this.mDesTexts = desTexts;
    }

    /**
     * Obtain the destination language
     * @return destination language
     */
    public String getDesLanguage() {
        return mDesLanguage;
    }

    /**
     * Set the destination language
     * @param desLanguage desLanguage
     */
    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    /**
     * Obtain the speech timestamp
     * @return speech timestamp
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Set the speech timestamp
     * @param duration speech timestamp
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Obtain the type of the final result
     * @return the type of the final result
     */
    public String getFinalType() {
        // Expected to be TYPE_PARTIAL or TYPE_FINAL. Compare with equals, not ==, since a
        // deserialised value is a different String instance.
        return mFinalType;
    }

    /**
     * Set the type of the final result
     * @param finalType  finalType
     */
    public void setFinalType(String finalType) {
        // Any string is accepted. Nothing checks it against TYPE_PARTIAL or TYPE_FINAL.
        this.mFinalType = finalType;
    }

    /**
     * Error code
     * @return error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Set the error code
     * @param errorCode error code
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * getAudiotimesize
     *
     * @return audiotimesize long
     */
    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    /**
     * setAudiotimesize
     *
     * @param audiotimesize audiotimesize
     */
    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }
}
