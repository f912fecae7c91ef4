package com.huawei.hiai.vision.hicodescan.common;

import java.util.List;

/**
 * DetectResult:
 * Parameters for decoding results
 */
public class DetectResult {
    /**
     * The zoom factor 1.0 used as the default by both the no-arg constructor and the Builder.
     */
    private static final float MAX_ZOOM_FACTOR = 1.0F;

    /**
     * The number of codes that were detectible
     */
    private int codeNum;
    
    /**
     * Zoom parameters
     */
    private float zoomFactor;
    
    /**
     * Lighting parameters
     */
    private float lightenFactor;

    /**
     * EndState:
     * DetectResult parameters
     */
    private int endState;

    /**
     * Information of the detectible code
     */
    private List<CodeInfo> codeInfoList;
    /**
     * Information of the light codes
     */
    private List<CodeInfo> lightCodeInfoList;

    /**
     * State of detection process
     */
    private int detectState;

    /**
     * Change the coordinates of the vertices of the detection frame to a string API for printing
     *
     * @param codeInfoList the list of codeinfo
     * @return a string representation of the vertex coordinates of the detection box
     */
    private String codeBoxesToString(List<CodeInfo> codeInfoList) {
        // Returns "" when the list is null or empty. For two boxes (10,20,30,40) and (5,5,8,8) it
        // yields "0:10 20 30 40,1:5 5 8 8,", including the trailing comma. An entry whose getBox()
        // returns null throws NullPointerException.
        String boxesString = "";
        if (codeInfoList == null) {
            return boxesString;
        }
        for (int i = 0; i < codeInfoList.size(); ++i) {
            Rectangle rect = codeInfoList.get(i).getBox();
            boxesString += i + ":" + rect.x + " " + rect.y + " " + rect.width + " " + rect.height + ",";
        }
        return boxesString;
    }

    /**
     * getter codeInfoList
     *
     * @return the arraylist of codeinfos
     */
    public List<CodeInfo> getCodeInfoList() {
        // Returns the stored list itself, so changes made by the caller alter this result.
        return codeInfoList;
    }

    /**
     * getter codenum
     *
     * @return the value of codenum
     */
    public int getCodeNum() {
        return codeNum;
    }

    /**
     * getter DetectState
     *
     * @return the state of detect
     */
    public int getDetectState() {
        return detectState;
    }

    /**
     * getter end state
     *
     * @return getter the end state
     */
    public int getEndState() {
        return endState;
    }

    /**
     * getter lightcodeinfolist
     *
     * @return the arraylist of the lightcodeinfos
     */
    public List<CodeInfo> getLightCodeInfoList() {
        return lightCodeInfoList;
    }

    /**
     * getter lightenfactor
     *
     * @return the value of lightenfactor
     */
    public float getLightenFactor() {
        return lightenFactor;
    }

    /**
     * getter zoomfactor
     *
     * @return the value of zoomfactor
     */
    public float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * setter codeInfolist
     *
     * @param codeInfoList the arraylist of codeinfo to set
     */
    public void setCodeInfoList(List<CodeInfo> codeInfoList) {
        this.codeInfoList = codeInfoList;
    }

    /**
     * setter codenum
     *
     * @param codeNum the value of codenum to set
     */
    public void setCodeNum(int codeNum) {
        this.codeNum = codeNum;
    }

    /**
     * setter detectState
     *
     * @param detectState the value of detectState to set
     */
    public void setDetectState(int detectState) {
        this.detectState = detectState;
    }

    /**
     * setter endstate
     *
     * @param endState the value of endstate to set
     */
    public void setEndState(int endState) {
        this.endState = endState;
    }

    /**
     * setter lightcodeinfolist
     *
     * @param lightCodeInfoList the arraylist of light codeinfolist to set
     */
    public void setLightCodeInfoList(List<CodeInfo> lightCodeInfoList) {
        this.lightCodeInfoList = lightCodeInfoList;
    }

    /**
     * setter lightenfactor
     *
     * @param lightenFactor the value of lightenfactor to set
     */
    public void setLightenFactor(float lightenFactor) {
        this.lightenFactor = lightenFactor;
    }

    /**
     * setter zoomfactor
     *
     * @param zoomFactor the value of zoomfactor to set
     */
    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * To string method
     *
     * @return A string representation of the object
     */
    @Override
    public String toString() {
        // Prints codeInfoList only as box coordinates. It leaves out lightCodeInfoList and
        // detectState.
        return "DetectResult{" +
                "codeNum=" + codeNum +
                ", zoomFactor=" + zoomFactor +
                ", lightenFactor=" + lightenFactor +
                ", codeInfoList=" + codeBoxesToString(codeInfoList) +
                ", endState=" + endState +
                '}';
    }

    /**
     * DetectResult:
     * Parameters to pass in
     *
     * @param builder the builder holding the values
     */
    private DetectResult(Builder builder) {
        // Copies scalars by value but shares both lists by reference with the builder and with
        // whoever passed them in.
        codeNum = builder.codeNum;
        zoomFactor = builder.zoomFactor;
        lightenFactor = builder.lightenFactor;
        codeInfoList = builder.codeInfoList;
        lightCodeInfoList = builder.lightCodeInfoList;
        detectState = builder.detectState;
        endState = builder.endState;
    }
    /**
     * Initialize zoom and end state
     */
    public DetectResult(){
        // Only the zoom factor and end state are set here. codeNum, lightenFactor and detectState
        // start at 0, and both lists stay null.
        this.zoomFactor = MAX_ZOOM_FACTOR;
        this.endState = EndState.INITIAL_STATE;
    }

    /**
     * Constructing DetectResult objects
     */
    public static class Builder {
        /**
         * These defaults match the no-arg constructor, so an unset field has the same value on
         * either creation path.
         */
        private float zoomFactor = MAX_ZOOM_FACTOR;
        private float lightenFactor;
        private int codeNum;
        private int detectState;
        private int[] detectType;
        /**
         * INITIAL_STATE (-1) sets a result with no outcome yet apart from SUCCESS (0) and the
         * failure codes from 100 upward.
         */
        private int endState = EndState.INITIAL_STATE;
        private List<CodeInfo> codeInfoList;
        private List<CodeInfo> lightCodeInfoList;

        /**
         * build
         *
         * @return the object of the detectResult
         */
        public DetectResult build() {
            return new DetectResult(this);
        }

        /**
         * to set codeInfolist
         *
         * @param codeInfoList the arraylist of codeinfo to set
         * @return the object of the builder
         */
        public Builder setCodeInfoList(List<CodeInfo> codeInfoList) {
            this.codeInfoList = codeInfoList;
            return self();
        }

        /**
         * to set codenum
         *
         * @param codeNum the value of codenum to set
         * @return the object of the builder
         */
        public Builder setCodeNum(int codeNum) {
            this.codeNum = codeNum;
            return self();
        }

        /**
         * to set detectstate
         *
         * @param detectState the value of detectstate to set
         * @return the object of the builder
         */
        public Builder setDetectState(int detectState) {
            this.detectState = detectState;
            return self();
        }

        /**
         * to set detecttype
         *
         * @param detectType the type of detect
         * @return the object of the builder
         */
        public Builder setDetectType(int[] detectType) {
            this.detectType = detectType;
            return self();
        }

        /**
         * to set endstate
         *
         * @param endState the value of endstate to set
         * @return the object of the builder
         */
        public Builder setEndState(int endState) {
            this.endState = endState;
            return self();
        }

        /**
         * to set lightcodeinfolist
         *
         * @param lightCodeInfoList the arraylist of light codeinfolist to set
         * @return the object of the builder
         */
        public Builder setLightCodeInfoList(List<CodeInfo> lightCodeInfoList) {
            this.lightCodeInfoList = lightCodeInfoList;
            return self();
        }

        /**
         * to set lightenfactor
         *
         * @param lightenFactor the value of lightenfactor to set
         * @return the object of the builder
         */
        public Builder setLightenFactor(int lightenFactor) {
            // The parameter is an int widened to float. Through the Builder the lighten factor can
            // only be a whole number such as 2.0, while DetectResult.setLightenFactor takes any
            // float.
            this.lightenFactor = lightenFactor;
            return self();
        }

        /**
         * to set zoomfactor
         *
         * @param zoomFactor the value of zoomfactor to set
         * @return the object of the builder
         */
        public Builder setZoomFactor(float zoomFactor) {
            this.zoomFactor = zoomFactor;
            return self();
        }

        /**
         * through self to get the object of the builders
         *
         * @return this the object of the builders
         */
        protected Builder self() {
            return this;
        }

    }
}
