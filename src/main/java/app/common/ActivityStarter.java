package app.common;

import app.navigation.Navigator;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {

    /**
     * Hands the intent to Navigator.IntentDispatcher rather than starting it here.
     */
    public static void start(Context context, Intent intent) {
        Navigator.IntentDispatcher.dispatch(context, intent);
    }
}
