package app.callback;

/**
 * 回调基本接口
 */
public interface Callback2 {
    /**
     * 执行某个操作
     */
    void execute();
}
