/*
 * Holds HTTP header names and the Bearer prefix, whose trailing space lets a token be appended
 * directly to form an Authorization value.
 */
package com.huawei.sdkhiai.translate.service.auth;

/**
 * INFO: 协议通用常量类。
 */
public class ProtocolConstants {

    /**
     * INFO: 请求头字段儿，动态token。
     */
    public static final String AUTHORIZATION = "Authorization";

    /**
     * INFO: 请求头字段儿，跟踪id。
     */
    public static final String CLIENT_TRACE_ID = "X-ClientTraceId";

    /**
     * INFO: token头，后面接动态token，用与Authorization字段。
     */
    public static final String BEARER = "Bearer ";

    private ProtocolConstants() {
    }
}
