// Stand-in for the payment SDK's behaviour-log kinds.
package com.alipay.android.phone.inside.log.api.behavior;

public enum BehaviorType {
    EVENT,
    CLICK
}
