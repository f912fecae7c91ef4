/*
 * Sets ReportInitializer's hiAnalyticsReporterManager field by direct assignment, so the field
 * must be visible within this package. injectMembers passes the result of
 * HiAnalyticsReporterManager_Factory.newInstance(), replacing any manager already set. The static
 * helper lets ReportInitializerFactory inject without creating an injector.
 */
package com.huawei.scanner.reporter;

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager_Factory;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ReportInitializerMembersInjector implements MembersInjector<ReportInitializer> {
  @Override
  public void injectMembers(ReportInitializer instance) {
    injectHiAnalyticsReporterManager(instance, HiAnalyticsReporterManager_Factory.newInstance());
  }

  @InjectedFieldSignature("com.huawei.scanner.reporter.ReportInitializer.hiAnalyticsReporterManager")
  public static void injectHiAnalyticsReporterManager(ReportInitializer instance,
      HiAnalyticsReporterManager hiAnalyticsReporterManager) {
    instance.hiAnalyticsReporterManager = hiAnalyticsReporterManager;
  }
}
