/*
 * Collects the string keys and values that senders and the dialog classes share for describing a
 * dialog in a Bundle. The outer Bundle holds DIALOG_DESCRIPTION, set to one of the ACTION_DIALOG_
 * values to choose the dialog type, and DIALOG_DESCRIPTION_DATA, a nested Bundle with that
 * dialog's content. The PARAM_KEY_ entries name the fields inside that nested Bundle, such as
 * resource IDs for title, message and buttons, callbacks, phone numbers and share data. These
 * strings are the contract between sender and dialog, so changing a value breaks any Bundle built
 * with the old one.
 */
package com.huawei.hitouch.utildialog.dialog;

/**
 * 规范化Dialog指定描述性词汇
 */
public class DialogDescriptionMap {

    // 弹窗的Description，用以区分或定义弹窗样式
    public static final String DIALOG_DESCRIPTION = "dialog_description";
    // 根据type展示的弹窗的详细信息(包含title/message/positive/negative)
    public static final String DIALOG_DESCRIPTION_DATA = "dialog_description_data";

    // 引导弹窗
    public static final String ACTION_DIALOG_GUIDE_LOAD = "action_dialog_guide_load";
    // 选择性弹窗
    public static final String ACTION_DIALOG_MANUAL_SELECT = "action_dialog_manual_select";
    // 单一性弹窗
    public static final String ACTION_DIALOG_SINGLE_ALERT = "action_dialog_single_alert";
    // 协议弹窗
    public static final String ACTION_DIALOG_AGREEMENT_ALERT = "action_dialog_agreement_alert";
    // 分享页弹窗
    public static final String ACTION_DIALOG_SHARE_SELECT = "action_dialog_share_select";
    // 多号码取用弹窗
    public static final String ACTION_DIALOG_MULTI_PHONE = "action_dialog_multi_phone";
    // 权限说明弹窗
    public static final String ACTION_DIALOG_PERMISSION_ALERT = "action_dialog_permission_alert";

    // 弹窗標題描述自定義 // TYPE:Integer
    public static final String PARAM_KEY_DIALOG_TITLE_CONTENT_ID = "dialog_title_content_id";
    // 弹窗肯定描述自定義 // TYPE:Integer
    public static final String PARAM_KEY_DIALOG_POSITIVE_CONTENT_ID = "dialog_positive_content_id";
    // 弹窗否定描述自定義 // TYPE:Integer
    public static final String PARAM_KEY_DIALOG_NEGATIVE_CONTENT_ID = "dialog_negative_content_id";
    // 弹窗消息描述自定義 // TYPE:Integer
    public static final String PARAM_KEY_DIALOG_MESSAGE_CONTENT_ID = "dialog_message_content_id";

    // 自定义弹窗肯定回调
    public static final String PARAM_KEY_DIALOG_SINGLE_CALL_BACK = "dialog_single_call_back";
    // 多项选择的自定义底部弹窗holder
    public static final String PARAM_KEY_DIALOG_MANUAL_SELECT_ITEMS = "dialog_manual_select_items";
    // 多项弹窗选择回调
    public static final String PARAM_KEY_DIALOG_MANUAL_SELECT_CALL_BACK = "dialog_manual_call_back";

    // 拨打电话多号码合集
    public static final String PARAM_KEY_DIALOG_MULTI_NUMBERS = "dialog_multi_numbers";
    // 拨打电话多号码类型合集
    public static final String PARAM_KEY_DIALOG_MULTI_NUMBERTYPES = "dialog_multi_numbertypes";
    // action包括拨打电话、短信
    public static final String PARAM_KEY_DIALOG_MULTI_ACTION = "dialog_multi_action";

    // 分享Dialog的分享类型
    public static final String PARAM_KEY_DIALOG_SHARE_TYPE = "dialog_share_type";
    // 分享Dialog的contentEntryInfo
    public static final String PARAM_KEY_DIALOG_SHARE_CONTENT_ENTRY_INFO = "dialog_share_content_entry_info";

    // Guide load dialog package name
    public static final String PARAM_KEY_DIALOG_GUIDE_LOAD_PACKAGE_NAME = "dialog_guide_load_package_name";

    // 电话拨打弹窗的呼叫号码 // TYPE:String
    public static final String PARAM_KEY_DIALOG_CALL_NUMBER = "dialog_call_number";
    // 电话拨打弹窗的呼叫类型 // TYPE:String
    public static final String PARAM_KEY_DIALOG_CALL_TYPE = "dialog_call_type";

    /**
     * Private so the class serves only as a holder of constants and cannot be instantiated;
     * entries marked Integer or String above state the type each value is stored under.
     */
    private DialogDescriptionMap() {
    }
}
