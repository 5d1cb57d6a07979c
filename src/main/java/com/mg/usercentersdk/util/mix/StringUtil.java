/*
 * True for null or a zero-length string; spaces count as content.
 */
package com.mg.usercentersdk.util.mix;

public class StringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
