/*
 * Dagger factory for SkillDistribution, which has no constructor dependencies. create returns one
 * shared factory kept in a holder class, while get and newInstance build a new SkillDistribution
 * on each call.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SkillDistribution_Factory implements Factory<SkillDistribution> {
    @Override
    public SkillDistribution get() {
        return newInstance();
    }

    public static SkillDistribution_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SkillDistribution newInstance() {
        return new SkillDistribution();
    }

    /**
     * The holder class is loaded on the first create call, so the shared factory is built lazily
     * without locking.
     */
    private static final class InstanceHolder {
        private static final SkillDistribution_Factory INSTANCE = new SkillDistribution_Factory();
    }
}
