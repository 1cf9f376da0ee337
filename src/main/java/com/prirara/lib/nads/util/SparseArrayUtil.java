/*
 * Null-tolerant SparseArray helpers: a null array counts as empty, and a key lookup on it reports
 * the key as absent.
 */
package com.prirara.lib.nads.util;

import android.util.SparseArray;

public class SparseArrayUtil {

	public static boolean containsKey(SparseArray sparseArray, int key) {
		if (isEmpty(sparseArray)) {
			return false;
		}
		return sparseArray.indexOfKey(key) > -1;
	}

	public static boolean isEmpty(SparseArray sparseArray) {
		return sparseArray == null || sparseArray.size() == 0;
	}
}
