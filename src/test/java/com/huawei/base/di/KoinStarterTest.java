/*
 * Checks that KoinStarter starts the global Koin context on the first module load, and that a
 * second, separate KoinStarter reuses that same context instead of starting another.
 */
package com.huawei.base.di;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Every initializer of the start loads its modules through KoinStarter: Koin starts once per process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KoinStarterTest {
    @After
    public void stopKoin() {
        // Stops the global Koin after each test so the next test's first load finds no running
        // context. Without this, the opening assertFalse could see a leftover instance.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void startsKoinOnFirstLoadAndKeepsItForLaterLoads() {
        KoinStarter starter = new KoinStarter();
        assertFalse(starter.isKoinStarted());

        starter.loadModules(RuntimeEnvironment.getApplication(), Collections.singletonList(new Module()));
        assertTrue(starter.isKoinStarted());
        Koin first = GlobalContext.INSTANCE.get();

        new KoinStarter().loadModules(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new Module()));
        // The same instance shows that the second starter's load left the running Koin in place
        // rather than restarting it.
        assertSame(first, GlobalContext.INSTANCE.get());
    }
}
