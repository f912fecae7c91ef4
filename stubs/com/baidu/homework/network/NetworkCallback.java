// Stand-in for the homework-search SDK's answer callback.
package com.baidu.homework.network;

public interface NetworkCallback<T> {
    void onResponse(T response);
}
