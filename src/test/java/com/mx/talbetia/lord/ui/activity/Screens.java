/*
 * Shared base for the Robolectric screen tests. Each test gets a fresh ShopServer with
 * Constant.SERVER pointed at it and the sign-in globals cleared, plus helpers that idle the main
 * looper, wait for async loads and read views.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import stub.ShopServer;
import stub.SignIn;

/** The stub server for each test, signed out at the start; helpers to wait for and read screens. */
public abstract class Screens {
	static final String USER = "13800000001";
	static final String EMPTY_USER = "13800000002";
	ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer("stubs/shop-data.json");
		Constant.SERVER = server.url();
		Constant.UID = null;
		Database.USER_MAP = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void signIn(String phone) {
		SignIn.signIn(server, phone);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 5 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Sleeping lets background requests to the server finish, and idling then runs their
		// main-thread results. A timeout returns quietly and leaves the caller's asserts to fail.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static boolean visible(View view) {
		// Checks only the view's own flag, not its parents'.
		return view.getVisibility() == View.VISIBLE;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Row i of the list, after the pending layout pass. */
	static View row(ListView list, int i) {
		idle();
		// Measuring and laying out at the current size makes the list create rows for adapter
		// changes. getChildAt(i) matches position i only while all rows fit from the top.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(i);
	}
}
