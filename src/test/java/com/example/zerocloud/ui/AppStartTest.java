/*
 * Robolectric test of the app's first and later launches. LoadingActivity picks the guide or the
 * login screen, the guide's pages are turned with simulated swipes, and its last page opens login.
 * A second launch in the same test must go straight to login, so the first run must leave behind
 * the state that decides this.
 */
package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.view.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private static Intent launch() {
		// setup runs the whole create, start and resume sequence; idling the main looper then runs
		// any posted work, such as a delayed start of the next screen.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(loading.get()).getNextStartedActivity();
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		int right = view.getWidth() - 10;
		// A press near the right edge, five moves each a fifth of that distance to the left, then
		// a release at x 0; for a width of 480 the press is at 470 and the moves land at 376, 282,
		// 188, 94 and 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * right / 5f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, y, 0));
		// The page scroll runs as posted work, so the looper is idled before the next swipe or
		// click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsTheGuideWhosePagesLeadToLoginAndLaterLaunchesGoStraightToLogin() {
		Intent guide = launch();
		assertEquals(GuideActivity2.class.getName(), guide.getComponent().getClassName());

		ActivityController<GuideActivity2> controller = Robolectric.buildActivity(GuideActivity2.class, guide).setup();
		GuideActivity2 activity = controller.get();
		MyScrollLayout pages = activity.findViewById(R.id.ScrollLayout);
		assertEquals(3, pages.getChildCount());
		// Three pages need two swipes to reach the last.
		swipeLeft(pages);
		swipeLeft(pages);
		View last = activity.findViewById(R.id.guide3);
		last.performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default is true, so the check also fails when the extra is missing.
		assertFalse(login.getBooleanExtra("isAutoRun", true));
		// the finished guide, once destroyed, is no longer held for finishActivities
		controller.destroy();
		assertFalse(UILApplication.getInstance().activities.contains(activity));

		Intent again = launch();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		// The default is false here, so only an explicit true passes.
		assertTrue(again.getBooleanExtra("isAutoRun", false));
	}
}
