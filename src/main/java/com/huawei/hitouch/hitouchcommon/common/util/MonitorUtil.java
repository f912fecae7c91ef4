/*
 * Reports a resource-download event to the platform's android.util.IMonitor service through
 * reflection, so the code still loads where that class is absent. The class and method handles are
 * resolved once, in static initialisers. resourceDownloadUpload checks the handles, opens an event
 * stream, and sets the error type and a version_resId string on it. It sends the event only if
 * both parameters were set, then closes the stream.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import com.huawei.base.log.Logger;

import java.lang.reflect.Method;

public class MonitorUtil {
    private static final int RESOURCE_DOWNLOAD_EVENTID = 907501001;
    private static final short RESOURCE_DOWNLOAD_TYPEPARAMID = 0; //The ID of errorType
    private static final short RESOURCE_DOWNLOAD_RESPARAMID = 1; //The id of resource info [version]_[resId]
    private static final String TAG = "MonitorUtil";

    //android.util.IMonitor class
    private static Class<?> mClassIMonitor = ReflectUtil.getClass("android.util.IMonitor");
    //android.util.IMonitor$EventStream class
    private static Class<?> mClassEventStream = ReflectUtil.getClass("android.util.IMonitor$EventStream");

    //openEventStream function in IMonitor
    private static Method mMethodOpenEventStream = ReflectUtil.getMethod(mClassIMonitor,
            "openEventStream", int.class);
    /**
     * Each handle is null when its class or method cannot be resolved, since ReflectUtil.getMethod
     * returns null for a null class.
     */
    private static Method mMethodSetParamInt = ReflectUtil.getMethod(mClassEventStream,
            "setParam", short.class, int.class);
    private static Method mMethodSetParamString = ReflectUtil.getMethod(mClassEventStream,
            "setParam", short.class, String.class);
    private static Method mMethodSendEvent = ReflectUtil.getMethod(mClassIMonitor,
            "sendEvent", mClassEventStream);
    private static Method mMethodCloseEventStream = ReflectUtil.getMethod(mClassIMonitor,
            "closeEventStream", mClassEventStream);

    private MonitorUtil(){}

    // Returns true when any of the required reflected methods is missing
    private static boolean isReflectionWorks(){
        if(null == mMethodOpenEventStream || null == mMethodSetParamInt
                || null == mMethodSetParamString ){
            return true;
        }
        else{
            return false;
        }
    }

    public static void resourceDownloadUpload(int errorType, String resId, int version){
        Logger.info(TAG, "resourceDownloadupload begin--errorType:"+errorType +"--resId:"+resId+"--version:"+version);
        // The helper checks the first three handles and this line checks the send and close
        // handles; any null ends the call after logging, before a stream is opened.
        if(isReflectionWorks() || null == mMethodSendEvent || null == mMethodCloseEventStream){
            Logger.error(TAG, "resourceDownloadUpload get emui methods null,can't monitor.");
            return;
        }

        // Invoked with a null receiver, as for a static method; a null stream ends the call, and
        // there is then nothing to close.
        Object eventStream = ReflectUtil.invoke(null, mMethodOpenEventStream, RESOURCE_DOWNLOAD_EVENTID);
        if(null == eventStream){
            Logger.error(TAG, "resourceDownloadUpload get eventStream null,can't monitor.");
            return;
        }

        // For version 3 and resId "abc" this gives "3_abc", set under parameter id 1, while
        // errorType goes under id 0.
        String resInfo = String.valueOf(version) + "_" + resId;
        if(ReflectUtil.judgeInvokeResult(eventStream, mMethodSetParamInt, RESOURCE_DOWNLOAD_TYPEPARAMID, errorType)
                && ReflectUtil.judgeInvokeResult(eventStream, mMethodSetParamString, RESOURCE_DOWNLOAD_RESPARAMID, resInfo)){
            ReflectUtil.invoke(null, mMethodSendEvent, eventStream);
        }

        // The stream is closed whether or not it was sent, so a failed setParam does not leave it
        // open.
        ReflectUtil.invoke(null, mMethodCloseEventStream, eventStream);
        Logger.info(TAG, "resourceDownloadUpload end--resInfo:" + resInfo);
    }
}
