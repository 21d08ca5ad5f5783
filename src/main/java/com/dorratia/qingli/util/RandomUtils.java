/*
 * Draws random numbers from the current thread's ThreadLocalRandom.
 */
package com.dorratia.qingli.util;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {

    /**
     * A speed-up percentage, 10 to 39.
     */
    public static int randomPercent() {
        return 10 + ThreadLocalRandom.current().nextInt(30);
    }

    /**
     * A number in [0, bound); a bound of 0 or less gives 0.
     */
    public static long randomLong(long bound) {
        // nextLong throws for a bound that is not above zero, which is why the guard is here.
        return bound <= 0 ? 0 : ThreadLocalRandom.current().nextLong(bound);
    }
}
