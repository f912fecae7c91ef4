/*
 * Keeps one process-wide, ordered list of activities that callers register and unregister, with
 * duplicates ignored. Adding, removing and the bulk finish are serialized on a private lock. The
 * bulk finish closes every activity that does not implement ActivityMarker. The top activity is
 * the most recently added one still in the list. Before launching an intent,
 * startActivityWithInstanceCheck tells any listed instance of the target class that a new instance
 * is on its way.
 */
package com.huawei.scanner.basicmodule.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity容器
 *
 */
public class ActivityContainer {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed container.
     */
    private static volatile ActivityContainer instance;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Guards changes to activities and is separate from the lock used to create the singleton.
     */
    private final Object lock = new Object();

    /**
     * Not final because finishOtherActivities may swap in a new list.
     */
    private List<Activity> activities;

    private ActivityContainer() {
        activities = new ArrayList<>(2);
    }

    /**
     * 提供「静态方法」，或者「静态变量」
     *
     * @return 返回的是实例对象
     */
    public static ActivityContainer getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new ActivityContainer();
                }
            }
        }
        return instance;
    }

    /**
     * 添加activity到容器中
     *
     * @param activity 带添加的activity
     */
    public void addActivity(Activity activity) {
        synchronized (lock) {
            // Ignoring duplicates keeps each activity once, so its position reflects its first
            // registration.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * 移除容器中除带有ActivityMarker标记的Activity的所有实例
     */
    public void finishOtherActivities() {
        synchronized (lock) {
            // For a list [A, M, B] where only M implements ActivityMarker, A and B are finished
            // and the list becomes [M]; with no markers the existing list is simply emptied.
            List<Activity> remainingActivities = new ArrayList<>(2);

            for (Activity activity : activities) {
                if (activity instanceof ActivityMarker) {
                    remainingActivities.add(activity);
                } else {
                    activity.finish();
                }
            }

            activities.clear();

            if (!remainingActivities.isEmpty()) {
                activities = remainingActivities;
            }
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getTopActivity() {
        if (!activities.isEmpty()) {
            // The last element is the most recently added activity still registered; an empty list
            // yields null.
            return activities.get(activities.size() - 1);
        }

        return null;
    }

    /**
     * 检查容器中activity的子类
     *
     * @param activitiesClass 待检查的activity类型
     * @return true存在 / false不存在
     */
    public boolean containsActivityOfType(Class... activitiesClass) {
        // Matching uses isInstance, so subclasses count; calling with no classes always returns
        // false.
        return activities.stream()
                .anyMatch(activity ->
                        Arrays.stream(activitiesClass).anyMatch(activityClass ->
                                activityClass.isInstance(activity))
                );
    }

    /**
     * 移除容器中的activity
     *
     * @param activity 带移除的activity
     */
    public void removeActivity(Activity activity) {
        synchronized (lock) {
            activities.remove(activity);
        }
    }

    /**
     * 时间标记
     */
    public void markTime() {
        System.currentTimeMillis();
    }

    /**
     * 启动一个活动，如果活动已经存在，并且具有相同的组件，那么调用新的实例监听器
     *
     * @param fromActivity 启动窗口
     * @param intent 启动意图
     * @param requestCode 请求代码
     */
    public void startActivityWithInstanceCheck(Activity fromActivity, Intent intent,
                                               int requestCode) {
        getActivities().forEach(activity -> {
            // Compares the canonical class name with the intent's component class; an intent
            // without an explicit component never matches.
            String activityName = activity.getClass().getCanonicalName();
            ComponentName componentName = intent.getComponent();
            String intentComponentName = componentName != null ? componentName.getClassName() : null;
            if (activityName != null && activityName.equals(intentComponentName)
                    && activity instanceof NewInstanceListener) {
                Logger.logInfo("ActivityContainer", "startActivityForResult,activity=" + activity);
                ((NewInstanceListener) activity).onStartNewInstance();
            }
        });
        // The launch happens whether or not any existing instance was notified.
        fromActivity.startActivityForResult(intent, requestCode);
    }
}
