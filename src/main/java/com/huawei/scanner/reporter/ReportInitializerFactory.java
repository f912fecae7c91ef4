/*
 * Builds ReportInitializer instances for dependency injection. get creates a new instance on every
 * call and sets its reporter manager through ReportInitializerMembersInjector; newInstance alone
 * skips that step.
 */
package com.huawei.scanner.reporter;

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager_Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ReportInitializerFactory implements Factory<ReportInitializer> {
  @Override
  public ReportInitializer get() {
    ReportInitializer instance = newInstance();
    ReportInitializerMembersInjector.injectHiAnalyticsReporterManager(instance, HiAnalyticsReporterManager_Factory.newInstance());
    return instance;
  }

  public static ReportInitializer newInstance() {
    return new ReportInitializer();
  }
}
