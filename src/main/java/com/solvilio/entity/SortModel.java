/*
 * Carries a single public sortLetters string with no accessors.
 */
package com.solvilio.entity;

public class SortModel {
	public String sortLetters;
}
