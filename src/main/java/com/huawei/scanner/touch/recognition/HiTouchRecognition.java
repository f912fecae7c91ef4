/*
 * Base class for one recognition capability that the main screen hosts, with no-op or empty
 * defaults that subclasses override. It holds the context passed to the constructor, an optional
 * main activity set later, and its own JobLimiter that subclasses share for requests. destroy()
 * releases both references.
 */
package com.huawei.scanner.touch.recognition;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.scanner.touch.HiTouchMainActivity;
import com.huawei.scanner.threading.JobLimiter;

/**
 * 能力基类
 */
public abstract class HiTouchRecognition {
    /**
     * 主页面
     */
    protected HiTouchMainActivity mMainActivity;

    /**
     * 全局变量
     */
    protected Context mContext;

    /**
     * 请求管理类
     */
    protected final JobLimiter mJobLimiter = new JobLimiter();

    public HiTouchRecognition(Context context) {
        mContext = context;
    }

    /**
     * Not set by the constructor, so mMainActivity stays null until the host calls this.
     */
    public void setMainActivity(HiTouchMainActivity mainActivity) { mMainActivity = mainActivity; }

    public void initView() {
    }

    /**
     * 获取显示View
     */
    public View getRecognitionView() {
        // Default supplies no view; subclasses with a UI return their own.
        return null;
    }

    /**
     * 根据传入的intent参数重新初始化数据
     * @param intent
     */
    public void initializeData(Intent intent) {
    }

    /**
     * 当主动结束录屏识屏时
     */
    public void onStop() {
    }

    /**
     * 被销毁
     */
    public void destroy() {
        // After destroy, mContext and mMainActivity are null, so subclass code running later must
        // not use them.
        mContext = null;
        mMainActivity = null;
    }

    /**
     * 点击返回键
     */
    public boolean pressBack() {
        return false;
    }
}
