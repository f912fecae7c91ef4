// Stand-in for the voice-clone SDK's reply to a model request.
package tts.voiceclone.sdk.api.model;

public class ModelResult {
    private int resultCode;
    private String resultMsg;
    private String inviteId;
    private int inviteStatus;
    private String inviteInfo;
    private String taskId;
    private String taskInfo;
    private long estimateLeftTime;
    private String modelInfo;
    private String corpus;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getInviteId() {
        return inviteId;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public String getInviteInfo() {
        return inviteInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public long getEstimateLeftTime() {
        return estimateLeftTime;
    }

    public String getModelInfo() {
        return modelInfo;
    }

    public String getCorpus() {
        return corpus;
    }
}
