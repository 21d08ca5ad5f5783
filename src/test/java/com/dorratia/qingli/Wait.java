/*
 * Each round sleeps 10 ms of real time so background threads can progress, then advances the
 * paused main looper by 100 ms so delayed posts fire. The 10 s limit is wall-clock time and is
 * checked only while the condition is false.
 */
package com.dorratia.qingli;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets background threads and the main looper run until a condition holds, for at most 10 s.
 */
public final class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
