package com.huawei.hitouch.hitouchcommon.common.info;

/**
 * Content to share, parsed by Gson from the share dialog's bundle: a title, a description and an
 * optional video url.
 */
public class ShareEntryInfo {
    private String title;

    private String description;

    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
