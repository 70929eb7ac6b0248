package com.zalratec.joint.edit.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /**
     * a divided by b, rounded half up to scale decimal places.
     */
    public static double div(double a, double b, int scale) {
        // For example div(68, 365, 2) = 0.19; b = 0 throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
