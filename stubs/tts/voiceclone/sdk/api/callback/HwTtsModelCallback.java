// Stand-in for the voice-clone SDK's callback: one method per kind of model reply.
package tts.voiceclone.sdk.api.callback;

import android.content.Intent;

import tts.voiceclone.sdk.api.model.CorpusData;

import java.util.List;

public interface HwTtsModelCallback {
    void onInviteModel(int code, String msg, String inviteId, int inviteStatus, String inviteInfo);

    void onUpdateModel(int code, String msg);

    void onCreateTask(int code, String msg, String taskId, String taskInfo);

    void onCommitTask(int code, String msg, Intent params);

    void onCommitEnhanceTask(int code, String msg, Intent params);

    void onLoadModel(int code, String msg);

    void onUnloadModel(int code, String msg);

    void onQueryModel(int code, String msg, String modelInfo);

    void onDeleteModel(int code, String msg);

    void onGetCorpus(int code, String msg, List<CorpusData> corpus);

    void onNoiseDetectStart(int code, String msg);

    void onRecordDetectStart(int code, String msg);

    void onNoiseDetectResult(int code, String msg);

    void onRecordDetectResult(int code, String msg);
}
