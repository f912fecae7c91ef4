package engine.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class EngineManager {
    /**
     * Created once when the class loads. The private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final EngineManager instance = new EngineManager();

    /**
     * A null engine id names this engine.
     */
    private static final String DEFAULT_ENGINE = "default";

    private final Set<String> startedEngines = new HashSet<>();

    private Context appContext;

    private EngineManager() {

    }
    public static EngineManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context. Calling it again keeps the first one.
     */
    public synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Starts the engine once; it inits first when init has not run (the error paths call start
     * alone). Starting a started engine does nothing.
     */
    public synchronized void start(Context context, String engineId) {
        init(context);
        if (appContext == null) {
            return;
        }
        startedEngines.add(engineId == null ? DEFAULT_ENGINE : engineId);
    }

    /**
     * Stops every started engine; a later start starts them again.
     */
    public synchronized void stop(Context context) {
        startedEngines.clear();
    }

}
