package com.huawei.hitouch.cardprocessmodule.servercontroll;

/**
 * 跳转操作业务接口。
 */
public interface IServer {

    /**
     * 跳转操作码：通讯录。
     */
    String OPERATION_CONTACTS = "contacts";

    /**
     * 跳转操作码：导航，对应地图类服务卡片，包括：高德地图、百度地图。
     */
    String OPERATION_MAP = "gotomap";
    /**
     * 跳转操作码：打车，对应打车类服务卡片。
     */
    String OPERATION_TAXI = "gototaxi";
    /**
     * 跳转操作码：电话。
     */
    String OPERATION_TEL = "tel";
    /**
     * 跳转操作码：多号码选择。
     */
    String OPERATION_MULTI_PHONE = "multiphone";
    /**
     * 跳转操作码：发送邮件。
     */
    String OPERATION_SEND_MAIL = "sendmail";
    /**
     * 跳转操作码：收藏。
     */
    String OPERATION_COLLECT = "collect";
    /**
     * 跳转操作码：分享。
     */
    String OPERATION_SHARE = "share";
    /**
     * 跳转操作码：复制（粘贴）。
     */
    String OPERATION_CLIP = "copy";
    /**
     * 跳转操作码：cardsurl。
     */
    String OPERATION_CARDS_URL = "cardsurl";
    /**
     * 跳转操作码：系统设置。
     */
    String OPERATION_SETTINGS = "settings";
    /**
     * 跳转操作码：快递，跳转智能物流。
     */
    String OPERATION_EXPRESS = "express";
    /**
     * 跳转操作码：摘要。
     */
    String OPERATION_ABSTRCT = "abstract";
    /**
     * 跳转操作码：启动应用。
     */
    String OPERATION_LAUNCHAPP = "launchapp";

    /**
     * 跳转操作码: 图片翻译。
     */
    String OPERATION_AR_FULLSCREEN_TRANSLATION = "artranslation";

    /**
     * 操作成功。
     */
    int RCODE_SUCCESS = 0;

    /**
     * 操作失败。
     */
    int RCODE_FAIL = 101;

    /**
     * 条目已存在。
     */
    int RCODE_ITEM_EXIST = 102;

    /**
     * 条目数量超出上限。
     */
    int RCODE_ITEM_EXCEED_THRESHOLD = 103;

    /**
     * 场景未知。
     */
    int RCODE_SCENE_UNKNOWN = 107;

    /**
     * NLP分词为空。
     */
    int RCODE_NLP_WORD_NULL = 108;

    /**
     * 操作次数超出上限。
     */
    int RCODE_EXCEEDED_ERROR = 1001;

    /**
     * 网络不可用。
     */
    int RCODE_NETWORK_UNAVAILABLE = 520;

    /**
     * 内部错误。
     */
    int RCODE_INTERNAL_ERROR = 524;

    /**
     * HiAction已连接。
     */
    int RCODE_SERVICE_CONNECTED = 522;

    /**
     * HiAction未连接。
     */
    int RCODE_SERVICE_DISCONNECTED = 521;

    /**
     * 处理消息。
     *
     * @param biOrigin 卡片类型，含义由各实现自行定义
     * @param category 附加参数，含义由各实现自行定义
     * @param data     具体的消息
     */
    void parseMessage(int biOrigin, int category, Object data);

    /**
     * 跳转到应用服务。
     *
     * @param callBack 跳转结果回调
     */
    boolean forwardServer(IForwardCallBack callBack);

    /**
     * 提供跳转服务事件到跳转业务的回调接口
     */
    interface IForwardCallBack {
        /**
         * 跳转服务事件回调提供给跳转业务
         */
        void onResult(int errorCode, int requestCode, Object data);
    }
}
