package bd.ipc;

import android.content.Context;
import android.os.RemoteException;

import org.json.JSONObject;

/**
 * Big-data reporting facade over {@link BDService}. Each event goes to the service as
 * recordEvent(eventId, priority, message, 0); with no service at hand the event is dropped.
 */
public final class b {
    private b() {
    }

    /**
     * Reports an event id alone.
     */
    public static void b(Context context, int eventId) {
        d(context, eventId, "", 0);
    }

    /**
     * Reports an event id with a message and a priority.
     */
    public static void d(Context context, int eventId, String eventMsg, int priority) {
        BDService service = BDService.BDServiceStub.getDefaultImpl();
        if (context == null || service == null) {
            return;
        }
        try {
            service.recordEvent(String.valueOf(eventId), priority, eventMsg == null ? "" : eventMsg, 0);
        } catch (RemoteException e) {
            // one-way call: a failed report is not retried
        }
    }

    /**
     * Reports an event id with a JSON body.
     */
    public static void h(Context context, int eventId, JSONObject eventJson) {
        d(context, eventId, eventJson == null ? "" : eventJson.toString(), 0);
    }
}
