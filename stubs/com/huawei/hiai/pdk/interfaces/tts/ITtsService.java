// Stand-in for the HiAI TTS service binder interface.
package com.huawei.hiai.pdk.interfaces.tts;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ITtsService extends IInterface {
    boolean checkServerVersion(int version) throws RemoteException;

    boolean doInit(InitParams initParams, ITtsListener listener) throws RemoteException;

    int doInitAS(Intent intent, ITtsListener listener) throws RemoteException;

    boolean initOnAppStart(ITtsListener listener) throws RemoteException;

    boolean setParams(InitParams initParams, ITtsListener listener) throws RemoteException;

    boolean setLanguageType(String language, ITtsListener listener) throws RemoteException;

    boolean setStreamType(int streamType, ITtsListener listener) throws RemoteException;

    boolean setLogLevel(int level, boolean isMain, ITtsListener listener) throws RemoteException;

    void setIsSaveTtsData(boolean isSave, ITtsListener listener) throws RemoteException;

    void doSpeak(String text, String utteranceId, ITtsListener listener) throws RemoteException;

    int doSpeakAS(String text, Intent intent, ITtsListener listener) throws RemoteException;

    void doSpeakLongText(String text, String session, ITtsListener listener) throws RemoteException;

    void doSpeakOnlyPreDecode(String text, String session, int isSaveTtsData, ITtsListener listener)
        throws RemoteException;

    void doOnlySynthesis(String text, String session, ITtsListener listener) throws RemoteException;

    void doBatchSpeak(List<String> texts, String session, ITtsListener listener) throws RemoteException;

    int prepare(Intent intent, ITtsListener listener) throws RemoteException;

    void doSpeakStop(ITtsListener listener) throws RemoteException;

    void doSpeakStopV2(Intent intent, ITtsListener listener) throws RemoteException;

    boolean isSpeaking(ITtsListener listener) throws RemoteException;

    boolean isSpeakingV2(Intent intent, ITtsListener listener) throws RemoteException;

    void doRelease(ITtsListener listener) throws RemoteException;

    void doReleaseV2(Intent intent, ITtsListener listener) throws RemoteException;

    String getVersion(ITtsListener listener) throws RemoteException;

    long getSupportMaxLength(ITtsListener listener) throws RemoteException;

    boolean isEngineExist(String engineName, ITtsListener listener) throws RemoteException;

    void downloadTargetEngine(String engineName, ITtsListener listener) throws RemoteException;

    void downloadTargetEngines(List<String> engineNames, ITtsListener listener) throws RemoteException;

    int deleteTargetEngine(Intent intent, ITtsListener listener) throws RemoteException;

    /**
     * No onTransact override, so calls from another process, such as doInit or doSpeak, reach none
     * of these methods: Binder's default returns false for unknown transaction codes, where the
     * usual AIDL Stub dispatches each code to its method and its asInterface wraps a remote binder
     * in a Proxy rather than giving null.
     */
    abstract class Stub extends Binder implements ITtsService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null: no remote service is reachable here. */
        public static ITtsService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITtsService ? (ITtsService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
