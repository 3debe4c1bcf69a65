/*
 * Checks that PinyinComparator returns 0 for two models whose sortLetters hold the same mark, for
 * both @ and #.
 */
package com.solvilio.utils;

import static org.junit.Assert.assertEquals;

import com.solvilio.entity.SortModel;

import org.junit.Test;

public class PinyinComparatorTest {

	static SortModel letters(String s) {
		SortModel m = new SortModel();
		m.sortLetters = s;
		return m;
	}

	@Test
	public void sameMarksCompareEqual() {
		PinyinComparator c = new PinyinComparator();
		assertEquals(0, c.compare(letters("@"), letters("@")));
		assertEquals(0, c.compare(letters("#"), letters("#")));
	}
}
