/*
 * Drives the cart screen of HomeActivity against the test server. There, USER's cart holds three
 * rows: a cash row (dprice 9.90, price 12.00, count 2, balance 5), a row with dprice 0 (price
 * 3.50, count 3, balance 1.5) and a points row (balance 30, count 2). Each test clicks views and
 * idles the main looper, then checks totals and state.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mx.talbetia.lord.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentShoppingCartTest extends Screens {
	private HomeActivity home;
	private ListView list;

	/**
	 * Waits until either the list or the empty layout shows, because the cart arrives from a
	 * background request.
	 */
	private void open(String phone) throws Exception {
		if (phone != null) {
			signIn(phone);
		}
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = home.findViewById(R.id.shop_car_listview);
		waitFor(() -> visible(list) || visible(view(R.id.shopcar_noshoping)));
	}

	private View view(int id) {
		return home.findViewById(id);
	}

	private String text(int id) {
		return text(view(id));
	}

	private CheckBox check(int row) {
		return (CheckBox) row(list, row).findViewById(R.id.shop_car_check);
	}

	/**
	 * Idling afterwards lets the adapter's handler message run, so the totals are current before
	 * the next assert.
	 */
	private void click(View view) {
		view.performClick();
		idle();
	}

	private Intent buy() {
		click(view(R.id.shopcar_buy));
		// Null when the click opened nothing, as happens with an empty selection.
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Clicks only the boxes whose state differs, which leaves exactly the row selected among the
	 * three.
	 */
	private void selectOnly(int selected) {
		for (int i = 0; i < 3; i++) {
			if (check(i).isChecked() != (i == selected)) {
				click(check(i));
			}
		}
	}

	@Test
	public void signedInLoadsAllRowsSelectedWithTotals() throws Exception {
		open(USER);
		assertEquals("购物车", text(R.id.title_name));
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(check(0).isChecked() && check(1).isChecked() && check(2).isChecked());
		// The count is 2 + 3 + 2 = 7 and the cash is 19.80 + 10.50 = 30.30; the points row's 30 x
		// 2 = 60 shows in sum_integral.
		assertEquals("(7)", text(R.id.shopcar_buy_num));
		assertEquals("¥30.30", text(R.id.shopcar_sum_price));
		assertEquals("60", text(R.id.shopcar_sum_integral));
		assertTrue(visible(view(R.id.shopcar_bottom_lay)) && visible(view(R.id.editor_btn)));
		// The cart stores the selected count under the user's phone key in the "setting"
		// preferences.
		assertEquals(7, PreferenceHelper.getMyPreference().getSetting().getInt(USER, 0));
	}

	@Test
	public void emptyLayoutSignedOutOnEmptyCartAndWithoutServer() throws Exception {
		open(null);
		assertEmpty();
		open(EMPTY_USER);
		assertEmpty();
		// With the server down the request fails, and the screen shows the same empty layout as
		// for an empty cart.
		server.stop();
		open(USER);
		assertEmpty();
	}

	private void assertEmpty() {
		assertTrue(visible(view(R.id.shopcar_noshoping)));
		assertFalse(visible(list) || visible(view(R.id.shopcar_bottom_lay)) || visible(view(R.id.editor_btn)));
	}

	@Test
	public void rowAndSelectAllBoxesDriveSelectionAndTotals() throws Exception {
		open(USER);
		CheckBox all = (CheckBox) view(R.id.shopcar_select_all);
		// Unchecking the points row removes its 2 from the count but leaves the cash unchanged and
		// hides the points line.
		click(check(2));
		assertFalse(all.isChecked());
		assertEquals("(5)", text(R.id.shopcar_buy_num));
		assertEquals("¥30.30", text(R.id.shopcar_sum_price));
		assertFalse(visible(view(R.id.shopcar_integral_title)));
		assertTrue(check(0).isChecked());

		// Select-all checks every row when some are off, and unchecks every row when all are on.
		click(all);
		assertTrue(check(2).isChecked());
		assertEquals("(7)", text(R.id.shopcar_buy_num));

		click(all);
		assertFalse(check(0).isChecked() || check(1).isChecked() || check(2).isChecked());
		assertEquals("(0)", text(R.id.shopcar_buy_num));
		assertEquals(Color.LTGRAY, ((ColorDrawable) view(R.id.shopcar_buy).getBackground()).getColor());
	}

	@Test
	public void totalsFollowTheHandlerRules() throws Exception {
		open(USER);
		// cash row: dprice 9.90 is taken before price 12.00; balance 5 x 2 goes to sum_integral
		selectOnly(0);
		assertEquals("¥19.80", text(R.id.shopcar_sum_price));
		// The order carries the earned points: 5 x 2 = 10 for this row.
		assertEquals(10, buy().getIntExtra("sum_integral", -1));
		// dprice 0: price 3.50 x 3; balance 1.5 x 3 = 4.5 is cut to 4
		selectOnly(1);
		assertEquals("¥10.50", text(R.id.shopcar_sum_price));
		assertEquals(4, buy().getIntExtra("sum_integral", -1));
		// points row: balance 30 x 2 points, no cash
		selectOnly(2);
		assertFalse(visible(view(R.id.shopcar_price_title)));
		assertEquals("60", text(R.id.shopcar_sum_integral));
		Intent order = buy();
		assertEquals(60, order.getIntExtra("sum_balance", -1));
		assertEquals(0f, order.getFloatExtra("sum", -1), 0);
	}

	@Test
	public void editModeDeletesRowsAndLeavingItSelectsAll() throws Exception {
		open(USER);
		// Row 2 is unchecked first so that the shift of states after the delete can be seen.
		click(check(2));
		click(view(R.id.editor_btn));
		assertEquals("完成", text(R.id.editor_btn_text));
		assertFalse(visible(view(R.id.shopcar_bottom_lay)));
		View delete = row(list, 0).findViewById(R.id.shop_car_delete);
		assertTrue(visible(delete));
		// Deleting row 0 moves old rows 1 and 2 up together with their states, so the count is 3
		// and the cash 10.50, from the 3.50 x 3 row.
		click(delete);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(check(0).isChecked());
		assertFalse(check(1).isChecked());
		assertEquals("(3)", text(R.id.shopcar_buy_num));
		assertEquals("¥10.50", text(R.id.shopcar_sum_price));

		// Leaving edit mode selects every remaining row again: 3 + 2 = 5.
		click(view(R.id.editor_btn));
		assertEquals("编辑", text(R.id.editor_btn_text));
		assertTrue(visible(view(R.id.shopcar_bottom_lay)));
		assertFalse(visible(row(list, 0).findViewById(R.id.shop_car_delete)));
		assertTrue(check(1).isChecked());
		assertEquals("(5)", text(R.id.shopcar_buy_num));

		// Rows are deleted from the last one upward so that each index still exists when it is
		// clicked.
		click(view(R.id.editor_btn));
		click(row(list, 1).findViewById(R.id.shop_car_delete));
		click(row(list, 0).findViewById(R.id.shop_car_delete));
		assertEmpty();
	}

	@Test
	public void buyStartsCheckoutWithSelectionElseToast() throws Exception {
		open(USER);
		Intent order = buy();
		assertEquals(MyCheckOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("from"));
		assertEquals(30.3f, order.getFloatExtra("sum", 0), 0.001);
		assertEquals(60, order.getIntExtra("sum_balance", 0));
		// sum_integral is 10 + 4.5 = 14.5, cut to 14; sum_balance 60 comes from the points row.
		assertEquals(14, order.getIntExtra("sum_integral", 0));

		click(view(R.id.shopcar_select_all));
		assertEquals(null, buy());
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boxesAndEditWaitWhileTheCartLoadsOrReloads() throws Exception {
		// Requests stay queued in this executor until runAll, so the test can click while a load
		// is pending.
		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
		signIn(USER);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		list = home.findViewById(R.id.shop_car_listview);
		click(view(R.id.editor_btn));
		requests.runAll();
		waitFor(() -> visible(list));
		// the rows of the last load stay on screen while onStart fetches the cart again
		controller.pause().stop().start();
		// These clicks happen while the reload is queued; the asserts after runAll show the screen
		// as a fresh load leaves it.
		click(check(2));
		click(view(R.id.shopcar_select_all));
		click(view(R.id.editor_btn));
		click(view(R.id.editor_btn));
		requests.runAll();
		// A count of 7 means all three rows are selected again after the reload.
		waitFor(() -> "(7)".equals(text(R.id.shopcar_buy_num)));
		assertEquals("编辑", text(R.id.editor_btn_text));
		assertTrue(check(2).isChecked() && visible(view(R.id.shopcar_bottom_lay)));
	}

	@Test
	public void goShoppingOpensCategoriesAtFirstPosition() throws Exception {
		open(null);
		// The signed-out cart shows the empty layout, whose go-shopping view opens the categories
		// at position 0.
		click(view(R.id.go_shopping));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("position", -1));
	}
}
