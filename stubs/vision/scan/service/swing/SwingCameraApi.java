// Stand-in for the swing-camera entry service type: an intent handler.
package vision.scan.service.swing;

import app.intent.IntentHandler;

public interface SwingCameraApi extends IntentHandler {
}
