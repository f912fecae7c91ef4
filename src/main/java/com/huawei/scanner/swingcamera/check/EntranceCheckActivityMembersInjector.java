/*
 * Fills EntranceCheckActivity's swingCameraApi field with an IntentHandler. injectMembers reads
 * one value from the provider and passes it to the static setter, which the activity component can
 * also call directly.
 */
package com.huawei.scanner.swingcamera.check;

import app.intent.IntentHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class EntranceCheckActivityMembersInjector implements MembersInjector<EntranceCheckActivity> {
    private final Provider<IntentHandler> swingCameraApiProvider;

    public EntranceCheckActivityMembersInjector(Provider<IntentHandler> swingCameraApiProvider) {
        this.swingCameraApiProvider = swingCameraApiProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.check.EntranceCheckActivity.swingCameraApi")
    public static void injectSwingCameraApi(EntranceCheckActivity entranceCheckActivity, IntentHandler swingCameraApi) {
        // The field is named swingCameraApi but its type is IntentHandler; code reading it gets
        // whatever IntentHandler binding the graph supplies.
        entranceCheckActivity.swingCameraApi = swingCameraApi;
    }

    @Override
    public void injectMembers(EntranceCheckActivity instance) {
        injectSwingCameraApi(instance, swingCameraApiProvider.get());
    }
}
