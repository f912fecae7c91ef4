/*
 * Holds no fields, so Gson writes an instance as {}.
 */
package com.huawei.decision.session;

public class Session2 {
    
}
