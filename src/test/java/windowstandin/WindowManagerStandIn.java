// Stand-in for the phone's window manager service: its answers about the display's initial (built-in) density and size.
package windowstandin;

import android.graphics.Point;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The window manager service as WindowManagerGlobal hands it out. A phone's answers getInitialDisplayDensity and
 * getInitialDisplaySize with its display's built-in density and size (the app scales its density from them); the
 * host's answers 0. This one answers as a phone whose display size the user left unchanged: the density and real
 * size of the host's display (the test's qualifiers, e.g. xxhdpi 1080 x 2340), the size in the display's natural
 * (portrait) orientation; every other call goes to the host's service. A shadow, registered in robolectric.properties.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class WindowManagerStandIn extends ShadowWindowManagerGlobal {
    private static Object host;
    private static Object phone;

    @Implementation
    public static synchronized Object getWindowManagerService() throws RemoteException {
        Object service = ShadowWindowManagerGlobal.getWindowManagerService();
        if (service != host) {
            host = service;
            phone = Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class},
                    (proxy, method, args) -> {
                        DisplayMetrics display = new DisplayMetrics();
                        ShadowDisplay.getDefaultDisplay().getRealMetrics(display);
                        switch (method.getName()) {
                            case "getInitialDisplayDensity":
                                return display.densityDpi;
                            case "getInitialDisplaySize":
                                ((Point) args[1]).set(Math.min(display.widthPixels, display.heightPixels),
                                        Math.max(display.widthPixels, display.heightPixels));
                                return null;
                            default:
                                try {
                                    return method.invoke(service, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                        }
                    });
        }
        return phone;
    }
}
