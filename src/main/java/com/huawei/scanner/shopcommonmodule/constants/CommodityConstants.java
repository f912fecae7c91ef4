/*
 * Shared constants for the shopping module: a channel weight cap, bracket and comma delimiters,
 * grid column counts and card spacings in dp, server success codes and result strings, emotion
 * status codes, message codes for domestic and overseas request states, marketplace display names
 * and a ten second request limit. Domestic and overseas states each have distinct success,
 * failure, timeout and initial codes. The dp values are plain numbers that callers still convert
 * to pixels.
 */
package com.huawei.scanner.shopcommonmodule.constants;

import com.huawei.scanner.navigation.bar.ScreenUtil;

public class CommodityConstants {
    public static final int CHANNEL_MAX_WEIGHT = 20;
    /**
     * The same bracket characters that ShoppingDisplayData.stringToRect strips literally when
     * parsing a box string.
     */
    public static final String LEFT_SQUARE_BRACKETS = "[";
    public static final String RIGHT_SQUARE_BRACKETS = "]";

    /**
     * Unlike the dp counts below, this is already in pixels; as a static final it is computed
     * once, when the class is first initialized, and never recomputed.
     */
    public static final int MIN_RECT = ScreenUtil.convertDpToPx(60.0F);

    /**
     * 拍照购4列
     */
    public static final int DXD_COLUMNS_NUMS = 4;

    /**
     * 两边间距（单位：dp）
     */
    public static final int DXD_CARD_EDGE_SPACE_NUM = 2;

    /**
     * 每个卡片之间间距（单位：dp）
     */
    public static final int DXD_CARD_SPACE_NUM = 3;

    /**
     * 拍照购2列
     */
    public static final int NORMAL_COLUMNS_NUMS = 2;

    /**
     * Pad拍照购3列
     */
    public static final int PAD_COLUMNS_NUM = 3;

    /**
     * Pad拍照购卡片左右padding间距(单位: dp)
     */
    public static final int PAD_CARD_PADDING_NUM = 4;

    /**
     * 结果返回异常
     */
    public static final int RESPONSE_CODE_ERROR = 500;

    /**
     * 接口正常的返回码
     */
    public static final String HWCLOUD_REQUEST_SUCCESS_CODE = "0000000000";

    /**
     * 图搜服务端正常的返回码
     */
    public static final String HWSERVER_REQUEST_SUCCESS_CODE = "0000000000";

    /**
     * 请求成功
     */
    public static final String RETCODE_REQUEST_SUCCESS = "request_success";

    /**
     * 搜索完成
     */
    public static final String RETCODE_SEARCH_FINISH = "search_finish";

    /**
     * 网络状况差返回码
     */
    public static final String RETCODE_NET_TRAFFIC = "net_traffic";

    /**
     * 流量受限返回码
     */
    public static final String RETCODE_FLOW_LIMITIED = "flow_limited";

    /**
     * 请求失败
     */
    public static final String RETCODE_REQUEST_FAILED = "request_failed";

    /**
     * 更多 英文
     */
    public static final String MORE_EN = "more";

    /**
     * 逗号分隔符
     */
    public static final String COMMA = ",";

    /**
     * 心情起点
     */
    public static final int EMOTION_COMMODITY_START = 101;

    /**
     * 心情成功结束
     */
    public static final int EMOTION_COMMODITY_SUCCESS = 100;

    /**
     * 心情失败结束
     */
    public static final int EMOTION_COMMODITY_FAILED = 102;

    /**
     * 心情网络原因结束
     */
    public static final int EMOTION_NET_FAILED = 10;

    /**
     * 心情网络无服务
     */
    public static final int EMOTION_WITHOUT_NET = 11;


    /**
     * 路径分隔符“/”
     */
    public static final String BACKSLASH = "/";

    /**
     * Uri请求服务器statusCode 特殊值
     */
    public static final int RESPONSE_CODE_SPECIAL = 420;

    /**
     * 淘宝
     */
    public static final String TAOBAO = "淘宝";

    /**
     * 天猫
     */
    public static final String TMALL = "天猫";

    /**
     * 华为商城
     */
    public static final String VMALL = "华为商城";

    /**
     * 京东
     */
    public static final String JINGDONG = "京东";

    /**
     * 全球购
     */
    public static final String BUY_GLOBAL = "全球购";

    /**
     * 海外电商
     */
    public static final String VISENZE = "海外电商";


    /**
     * 海外电商英文
     */
    public static final String VISENZE_EN = "ViSenze";

    /**
     * Petal搜索
     */
    public static final String PETAL_SEARCH = "Petal";

    /**
     * 京东自营
     */
    public static final String JINGDONG_FA = "jing_dong_fa";

    /**
     * 用户改进计划Key
     */
    public static final String ALLOW_HITOUCH_UPLOAD_STR = "userAgreeImprovementPlan";

    /**
     * 海外请求成功
     */
    public static final int MSG_OVERSEA_REQUEST_SUCCESS = 208;

    /**
     * 海外请求的初始化状态
     */
    public static final int MSG_OVERSEA_REQUEST_INIT = 300;

    /**
     * 国内请求成功
     */
    public static final int MSG_CHINA_REQUEST_SUCCESS = 204;

    /**
     * 国内请求的初始化状态
     */
    public static final int MSG_CHINA_REQUEST_INIT = 301;

    /**
     * 国内请求失败
     */
    public static final int MSG_CHINA_REQUEST_FAILED = 206;

    /**
     * 国内请求超时
     */
    public static final int MSG_CHINA_REQUEST_TIMEOUT = 202;

    /**
     * 海外请求失败
     */
    public static final int MSG_OVERSEA_REQUEST_FAILED = 209;

    /**
     * 海外请求超时
     */
    public static final int MSG_OVERSEA_REQUEST_TIMEOUT = 207;

    /**
     * 资源Uri前缀
     */
    public static final String RES = "res://";

    /**
     * 请求最长时间
     */
    public static final long MSG_REQUEST_MAX_TIME = 10 * 1000;

    /**
     * 穿戴多卡所有网络请求返回结束
     */
    public static final int MSG_MULTICLOTHES_REQUEST_ALL_BACK = 103;

    /**
     * 小穿戴穿搭部分返回
     */
    public static final int MSG_MULTICLOTHES_REQUEST_PART_SUCCESS = 104;

    public static final int SQUARE = 2;

    /**
     * The private constructor stops instantiation, since every member is a static constant.
     */
    private CommodityConstants() {
    }
}
