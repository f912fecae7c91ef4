package com.huawei.scanner.commonutil;

import static org.junit.Assert.assertFalse;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.processors.PublishProcessor;

import org.junit.Test;

/**
 * The shopping requests (the shopping apps' config, the product link) take the server's first answer as a Single:
 * that answer, or disposing the Single, ends the request.
 */
public class RxSingleTest {
    @Test
    public void aRequestTakenAsASingleEndsWithItsAnswer() {
        PublishProcessor<String> request = PublishProcessor.create();
        RxSingleKtKt.toSingle(request).subscribe().dispose();
        assertFalse(request.hasSubscribers());
        TestObserver<String> answer = RxSingleKtKt.toSingle(request).test();
        request.onNext("link");
        answer.assertValue("link");
        assertFalse(request.hasSubscribers());
    }
}
