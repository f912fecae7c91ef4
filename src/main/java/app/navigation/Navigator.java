package app.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Where the app's activity starts end up.
 */
public final class Navigator {
    private Navigator() {
    }

    /**
     * Starts an intent from the given context; failures reach the caller.
     */
    public static final class IntentDispatcher {
        private IntentDispatcher() {
        }

        public static void dispatch(Context context, Intent intent) {
            context.startActivity(intent);
        }
    }
}
