// Stand-in for the content of a context-awareness data message.
package com.huawei.hiai.awareness.dataaccess.message;

import java.util.List;

public class Content {
    private String contentVersion;
    private List<ContentData> contentDatas;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public List<ContentData> getContentDatas() {
        return contentDatas;
    }

    public void setContentDatas(List<ContentData> contentDatas) {
        this.contentDatas = contentDatas;
    }
}
