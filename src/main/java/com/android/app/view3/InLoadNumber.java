/*
 * Declares one no-argument callback, inLoadNumber, for implementers to run.
 */
package com.android.app.view3;

public interface InLoadNumber {
	public abstract void inLoadNumber();
}
