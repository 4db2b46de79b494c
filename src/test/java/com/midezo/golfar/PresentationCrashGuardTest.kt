package com.midezo.golfar

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PresentationCrashGuardTest {
    /**
     * Robolectric's Looper.loop handles an exception from a main-looper message itself, so none
     * reaches the guard here: this shows the guarded loop taking over the main looper's messages.
     */
    @Test
    fun guardedLoopDispatchesMainLooperMessages() {
        PresentationCrashGuard.install()
        PresentationCrashGuard.install()
        val main = Handler(Looper.getMainLooper())
        val guarded = CountDownLatch(1)
        main.post {
            // A second install starts no second loop.
            if (Thread.currentThread().stackTrace.count { it.methodName == "loopGuarded" } == 1) guarded.countDown()
        }
        assertTrue(guarded.await(5, TimeUnit.SECONDS))
    }
}
