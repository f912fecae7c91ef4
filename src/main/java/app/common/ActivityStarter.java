package app.common;

import app.navigation.Navigator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityStarter {

    /**
     * Hands the intent to Navigator.IntentDispatcher rather than starting it here.
     */
    public static void start(Context context, Intent intent) {
        Navigator.IntentDispatcher.dispatch(context, intent);
    }

    /**
     * Starts the intent; false when no activity takes it or starting it is not allowed.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            start(context, intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Starts the intent with launch options.
     */
    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
