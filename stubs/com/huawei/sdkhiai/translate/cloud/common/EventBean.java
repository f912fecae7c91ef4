// Stand-in for the translation SDK's base of cloud event messages.
package com.huawei.sdkhiai.translate.cloud.common;

public class EventBean {
}
