// Stand-in for the vendor network kit's media type: an OkHttp media type.
package com.huawei.hms.network.base.common;

public final class MediaType {
    private final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** Null when the text is not a media type. */
    public static MediaType parse(String text) {
        okhttp3.MediaType parsed = text == null ? null : okhttp3.MediaType.parse(text);
        return parsed == null ? null : new MediaType(parsed);
    }

    public okhttp3.MediaType toOkHttp() {
        return mediaType;
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
