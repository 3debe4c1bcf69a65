package com.solvilio.utils;

import com.solvilio.entity.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel object1, SortModel object2) {
		// "@" always sorts before other letters and "#" after; equal values, e.g. two "@", are equal
		// and other values compare by String.compareTo. A null sortLetters throws.
		if (object1.sortLetters.equals(object2.sortLetters)) {
			return 0;
		} else if (object1.sortLetters.equals("@") || object2.sortLetters.equals("#")) {
			return -1;
		} else if (object1.sortLetters.equals("#") || object2.sortLetters.equals("@")) {
			return 1;
		} else {
			return object1.sortLetters.compareTo(object2.sortLetters);
		}
	}

}
