package com.midezo.golfar;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

/**
 * Presentation {@code show()} can hit WindowManager on a secondary display
 * with {@code InvalidDisplayException}. That must not take down the app.
 *
 * Mechanism: a task posted to the main {@link Looper} runs the loop again
 * inside a try/catch for {@code InvalidDisplayException}. If the exception
 * escaped from android.app.Presentation.show, it is logged and the loop
 * continues. Any other {@code InvalidDisplayException} is rethrown, and
 * every other Throwable propagates unchanged.
 */
public final class PresentationCrashGuard {

    private static final String TAG = "PresentationCrashGuard";
    /**
     * Only touched under the class lock in install(), so repeated calls start one nested loop at
     * most.
     */
    private static boolean installed = false;

    private PresentationCrashGuard() {}

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        // Nothing is guarded until this message runs on the main thread; earlier exceptions reach
        // the ordinary loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loopGuarded();
            }
        });
    }

    private static void loopGuarded() {
        // After a caught exception, re-entering Looper.loop keeps the queue dispatching from this
        // same frame.
        while (true) {
            try {
                Looper.loop();
                return;               // the looper was quit normally
            } catch (WindowManager.InvalidDisplayException t) {
                if (isFromPresentationShow(t)) {
                    Log.w(TAG, "Ignored Presentation.show failure on secondary display", t);
                } else {
                    throw t;          // not from Presentation.show -> propagate
                }
            }
        }
    }

    /** True only if the exception escaped from android.app.Presentation.show. */
    private static boolean isFromPresentationShow(Throwable t) {
        // A Presentation.show frame anywhere in the trace counts; causes are not scanned.
        for (StackTraceElement e : t.getStackTrace()) {
            if ("android.app.Presentation".equals(e.getClassName())
                    && "show".equals(e.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
