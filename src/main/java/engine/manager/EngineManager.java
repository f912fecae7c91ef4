package engine.manager;

import android.content.Context;

public class EngineManager {
    /**
     * Created once when the class loads. The private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final EngineManager instance = new EngineManager();
    private EngineManager() {

    }
    public static EngineManager getInstance() {
        return instance;
    }
    public void init(Context context) {

    }
    public void start(Context context, String engineId) {

    }
    public void stop(Context context) {

    }

}
