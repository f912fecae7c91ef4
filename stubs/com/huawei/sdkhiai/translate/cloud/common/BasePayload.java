// Stand-in for the translation SDK's base of cloud event payloads.
package com.huawei.sdkhiai.translate.cloud.common;

public class BasePayload {
}
