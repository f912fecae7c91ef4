// Stand-in for the express module's company table: the table is not on this machine, so no name
// resolves to a company.
package com.huawei.hitouch.expressmodule.company;

import android.content.Context;

public final class CompanyUtils {
    private CompanyUtils() {
    }

    public static ExpressCompany getCompanyByName(Context context, String name, int type) {
        return null;
    }
}
