/*
 * Checks an account name against one regular expression.
 */
package com.utils;

public class VerificationUtils {
    /** an account name: a letter, then 3 to 31 letters, digits or underscores */
    public static boolean isXMAccountUserNameCorrect(String userName) {
        // For example, "a_b1" passes (length 4), while "abc" (too short) and "1abc" (starts with a
        // digit) fail; null returns false.
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{3,31}");
    }
}
