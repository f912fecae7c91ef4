/*
 * Bundles a list of CodeInfo results, one CodeInfo and an int index into a single mutable holder;
 * the constructor and setters store the given references as they are, so any change to the list is
 * seen by every holder of it.
 */
package com.huawei.hiai.vision.hicodescan.common;

import java.util.List;

public class CurrentData {
    private CodeInfo codeInfo;
    private List<CodeInfo> codeInfoListResult;
    private int index;

    /**
     * Takes the list first and the single CodeInfo second, the reverse of the field order, so
     * swapping them still compiles only if the types line up.
     */
    public CurrentData(List<CodeInfo> codeInfoListResult, CodeInfo codeInfo, int index) {
        this.codeInfoListResult = codeInfoListResult;
        this.codeInfo = codeInfo;
        this.index = index;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public List<CodeInfo> getCodeInfoListResult() {
        return codeInfoListResult;
    }

    public int getIndex() {
        return index;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setCodeInfoListResult(List<CodeInfo> codeInfoListResult) {
        this.codeInfoListResult = codeInfoListResult;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
