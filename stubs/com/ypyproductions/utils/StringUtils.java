// Stand-in for com.ypyproductions.utils.StringUtils (never published on any registry): the empty-string check.
package com.ypyproductions.utils;

public class StringUtils {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}
}
