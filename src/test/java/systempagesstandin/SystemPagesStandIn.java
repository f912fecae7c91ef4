// Stand-in for two of the phone's system pages: the permission request page and the share sheet.
package systempagesstandin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for two pages of the phone's system that the host lacks: the permission controller's page that asks the
 * user for runtime permissions (PackageManager.ACTION_REQUEST_PERMISSIONS) and the share sheet (Intent.ACTION_CHOOSER).
 * Installed, the app's requests for them resolve where the host checks started activities, as on a phone.
 */
public final class SystemPagesStandIn {
    private SystemPagesStandIn() {
    }

    public static void install() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        add(new ComponentName(packages.getPermissionControllerPackageName(), "GrantPermissionsActivity"),
                PackageManager.ACTION_REQUEST_PERMISSIONS);
        add(new ComponentName("com.android.intentresolver", "ChooserActivity"), Intent.ACTION_CHOOSER);
    }

    private static void add(ComponentName page, String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(page, filter);
    }
}
