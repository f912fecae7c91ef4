// Stand-in for a context-awareness fence description: its type and arguments.
package com.huawei.hiai.awareness.client;

import android.os.Bundle;

public class AwarenessFence {
    private final String type;
    private final Bundle args = new Bundle();

    private AwarenessFence(String type) {
        this.type = type;
    }

    public static AwarenessFence create(String type) {
        return new AwarenessFence(type);
    }

    public String getType() {
        return type;
    }

    public AwarenessFence putArg(String name, long value) {
        args.putLong(name, value);
        return this;
    }

    public AwarenessFence putArg(String name, String value) {
        args.putString(name, value);
        return this;
    }

    public AwarenessFence putArg(String name, String[] value) {
        args.putStringArray(name, value);
        return this;
    }

    public Bundle getArgs() {
        return args;
    }
}
