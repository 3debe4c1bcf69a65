/*
 * Checks that AppManager.killActivity finishes the activity it is given even when that activity
 * was never registered with addActivity, without touching the registered one. It then checks that
 * killAllActivity finishes the registered activity.
 */
package com.solvilio.solvilio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppManagerTest {

	@Test
	public void killActivityFinishesOneNeverAdded() {
		Activity added = Robolectric.buildActivity(Activity.class).setup().get();
		Activity notAdded = Robolectric.buildActivity(Activity.class).setup().get();
		// Only added goes through addActivity. notAdded reaches AppManager solely as the argument
		// to killActivity.
		AppManager.getInstance().addActivity(added);
		AppManager.getInstance().killActivity(notAdded);
		assertTrue(notAdded.isFinishing());
		assertFalse(added.isFinishing());
		// Calling this afterwards shows that killAllActivity reaches the activity registered
		// through addActivity, which the earlier killActivity call left running.
		AppManager.getInstance().killAllActivity();
		assertTrue(added.isFinishing());
	}
}
