/*
 * Throws an AssertionError whenever the given condition is false.
 */
package com.huawei.scanner.util;

public class AssertUtil {
	public static void Assert(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
	}
}
