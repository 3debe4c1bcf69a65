/*
 * Holds a bitmap and a text value, but nothing in the class assigns them, so both getters return
 * null.
 */
package com.solvilio.entity;

import android.graphics.Bitmap;

public class FindInfoModel {

	private Bitmap imageView;
	private String textView;

	public Bitmap getImageView() {
		return imageView;
	}

	public String getTextView() {
		return textView;
	}
}
