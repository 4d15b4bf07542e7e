package com.my.peiyinapp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal division of two numbers given as text, rounded half-up to a number of decimal places:
 * divide("1", "3", 2) gives 0.33, divide("2", "3", 2) gives 0.67. A zero divisor gives 0.
 */
public class DecimalUtil {

    public static float divide(String dividend, String divisor, int scale) {
        BigDecimal b = new BigDecimal(divisor.trim());
        if (b.signum() == 0) {
            return 0f;
        }
        return new BigDecimal(dividend.trim()).divide(b, scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float ratio(String dividend, String divisor, int scale) {
        return divide(dividend, divisor, scale);
    }

    public static float division(String dividend, String divisor, int scale) {
        return divide(dividend, divisor, scale);
    }

    public static float computeUnit(String dividend, String divisor, int scale) {
        return divide(dividend, divisor, scale);
    }
}
