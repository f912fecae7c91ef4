/*
 * Groups clickable text spans that each open a privacy or agreement screen through ARouter when
 * tapped. The spans share the same navigation pattern: they build a route, add
 * FLAG_ACTIVITY_NEW_TASK, sometimes attach an Intent as the "routeIntent" parcelable, and call
 * navigation() without a caller context.
 */
package com.huawei.hivisionsupport.privacy;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.support.widget.BaseClickableSpan;

public class PrivacyClickSpanFac {

    private static final String TAG = "PrivacyClickSpanFac";

    /**
     * Opens the privacy route carrying an Intent whose "petal" extra is true, which sets this
     * span's entry apart from AboutPolicyClickSpan's.
     */
    public static class PetalClickSpan extends BaseClickableSpan {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("petal", true);
            ARouter.getInstance().build("/HiVisionSupport/Privacy")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withParcelable("routeIntent", intent)
                    .navigation();
        }
    }

    public static class AboutPolicyClickSpan extends BaseClickableSpan {

        @Override
        public void onClick(View view) {
            // Sets the reporter's product name before navigating, so reports made from the privacy
            // screen opened here carry "ailens".
            BasicReporter.setProductName("ailens");
            ARouter.getInstance().build("/HiVisionSupport/Privacy")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    public static class AgreementClickSpan extends BaseClickableSpan {

        @Override
        public void onClick(View view) {
            ARouter.getInstance().build("/HiVisionSupport/UserAgreement")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    public static class ThirdPartySdkClickSpan extends BaseClickableSpan {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // Uses addFlags instead of withFlags and passes an empty Intent as "routeIntent".
            ARouter.getInstance().build("/HiVisionSupport/thirdPartySdk")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withParcelable("routeIntent", intent)
                .navigation();
        }
    }
}
