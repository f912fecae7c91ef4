package cloudstandin;

import java.io.IOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The test device has the cloud stand-in's CA installed before the app starts, as a device would: Robolectric calls
 * this (named in META-INF/services) before it creates each test's Application, so the clients that the app builds
 * at its start (the shared network client) trust the stand-in's https server.
 */
public class StandInCaInstalled implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            CloudStandIn.trust();
        } catch (IOException e) {
            // Tests without the cloud go on; CloudStandIn.start() fails on the same cause.
            System.err.println("Cloud stand-in CA not installed: " + e);
        }
    }
}
