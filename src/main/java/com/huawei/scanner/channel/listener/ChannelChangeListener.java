package com.huawei.scanner.channel.listener;

import android.graphics.Rect;

/**
 * 频道切换监听
 *
 */
public interface ChannelChangeListener {
    /**
     * onChangeChannel
     * 切换频道
     *
     * @param channel channel
     * @param channelBounds channelBounds
     */
    void onChangeChannel(String channel, Rect channelBounds);

    /**
     * scrollAtBottom
     * 滑到底时的处理
     */
    void onScrollAtBottom();
}
