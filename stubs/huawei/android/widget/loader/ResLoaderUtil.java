// Stand-in for the ROM resource loader: the context's own resources.
package huawei.android.widget.loader;

import android.content.Context;
import android.content.res.Resources;

public class ResLoaderUtil {
    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
