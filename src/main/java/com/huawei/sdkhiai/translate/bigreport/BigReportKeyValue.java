/*
 * Keys, result values and event ids for translation analytics reports. HiAnalyticsCoreManager
 * writes the childEngineType, interface, runTime, result and detailResult keys when it builds an
 * interface report map. It tags its analytics instance with TYPE_TRANSLATION and sets result to
 * RESULT_SUCCESS only when the error code is 200. HiAnalyticsCoreInstrument sends interface events
 * with OPERATION_REPORT (0), which matches the manager's private operation channel value. The
 * four-digit ids belong to operation events and the six-digit ids to maintenance events.
 */
package com.huawei.sdkhiai.translate.bigreport;

/**
 * 翻译打点上报的键值常量
 */
public class BigReportKeyValue {
    /**
     * 上报类型
     */
    public static final String TYPE_TRANSLATION = "translation";

    /**
     *引擎子类型
     */
    public static final String KEY_CHILD_ENGINE_TYPE = "childEngineType";

    /**
     * 接口名称
     */
    public static final String KEY_INTERFACE_NAME = "interface";

    /**
     * detailResult
     */
    public static final String KEY_DETAIL_RESULT = "detailResult";


    /**
     * result
     */
    public static final String KEY_RESULT = "result";

    /**
     * startTime
     */
    public static final String KEY_START_TIME = "startTime";

    /**
     * endTime
     */
    public static final String KEY_END_TIME = "endTime";

    /**
     * 差值
     */
    public static final String KEY_RUN_TIME = "runTime";

    /**
     * 调用方包名
     */
    public static final String KEY_CALL_PKG = "callPkg";

    /**
     * 翻译服务地址
     */
    public static final String KEY_SERVER_URL = "serverUrl";

    /**
     *result.success
     */
    public static final String RESULT_SUCCESS = "1";

    /**
     *result.failure
     */
    public static final String RESULT_FAIL = "0";

    /**
     * 运营上报
     */
    public static final int OPERATION_REPORT = 0;


    //*******事件ID********/
    /**
     * 初始化翻译引擎
     */
    public static final String EVENT_TRANSLATION_INIT_TRANSLATE_ENGINE = "3000";

    /**
     * 文本翻译
     */
    public static final String EVENT_TRANSLATION_TEXT_TRANSLATE = "3001";

    /**
     * 语言检测
     */
    public static final String EVENT_TRANSLATION_DETECT = "3002";

    /**
     * 销毁翻译引擎
     */
    public static final String EVENT_TRANSLATION_DESTROY_TRANSLATE_ENGINE = "3003";

    /**
     * 语言支持查询
     */
    public static final String EVENT_TRANSLATION_SUPPORT_TEXT = "3004";

    /**
     * 语音翻译支持查询
     */
    public static final String EVENT_TRANSLATION_SUPPORT_VOICE = "3005";

    /**
     * 语音合成支持查询
     */
    public static final String EVENT_TRANSLATION_SUPPORT_TTS = "3006";

    /**
     * 语音合成请求
     */
    public static final String EVENT_TRANSLATION_TTS_REQUEST = "3007";

    /**
     * 语音翻译请求
     */
    public static final String EVENT_TRANSLATION_VOICE_TRANSLATION = "3008";

    /**
     * An event id in the same four-digit 3000 series as the operation events above, separate from
     * the six-digit maintenance ids below.
     */
    public static final String EVENT_TRANSLATION_GRS = "3009";

    /**
     * 语音翻译运维
     */
    public static final String EVENT_MAINTENANCE_TRANSLATION_VOICE_TRANSLATION = "030001";

    /**
     * nmt接口运维
     */
    public static final String EVENT_MAINTENANCE_TRANSLATION_TEXT_TRANSLATE = "030002";

    /**
     * 构造函数
     */
    private BigReportKeyValue() {

    }
}
