/*
 * Forwards password checks to XUtils.isCorrectPassword and returns its answer unchanged.
 */
package com.sydevia.utils;

import com.mobile.utils.XUtils;

public class VerificationUtils {
    public static boolean isCorrectPassword(String pwd) {
        return XUtils.isCorrectPassword(pwd);
    }
}
