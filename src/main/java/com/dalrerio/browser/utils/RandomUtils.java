/*
 * Static helpers over one shared Random.
 */
package com.dalrerio.browser.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A number from min to max, both included.
     */
    public static int getRandomNum(int min, int max) {
        // max - min + 1 values: 3 to 5 gives 3 + nextInt(3). max below min makes the bound
        // non-positive and nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * True in about percent out of 100 calls: never for 0 or less, always for 100 or more.
     */
    public static boolean isSomePercent(int percent) {
        // Draws 0 to 99, so percent = 30 is true for 30 of 100 values.
        return RANDOM.nextInt(100) < percent;
    }
}
