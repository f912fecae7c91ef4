/*
 * Describes a cloud rule as the parts of a code pattern plus its list of app targets; the class
 * only stores values and does no matching itself.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean;

import java.util.ArrayList;

/**
 * A cloud rule: the code pattern it matches (built URL, prefix or suffix by matchType) and its app targets.
 */
public class Rule {
    private String schema;

    private String host;

    /**
     * The port is kept as text like the other URL parts, so it is null rather than 0 when absent.
     */
    private String port;

    private String path;

    private int matchType;

    private String matchedStr;

    private ArrayList<IntentInfo> intentInfo;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getMatchedStr() {
        return matchedStr;
    }

    public void setMatchedStr(String matchedStr) {
        this.matchedStr = matchedStr;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes targets changes
     * this rule; it is null until a list is set.
     */
    public ArrayList<IntentInfo> getIntentInfo() {
        return intentInfo;
    }

    public void setIntentInfo(ArrayList<IntentInfo> intentInfo) {
        this.intentInfo = intentInfo;
    }
}
