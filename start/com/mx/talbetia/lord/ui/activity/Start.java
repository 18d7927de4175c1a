/*
 * Signs the phone from the "phone" system property (USER by default) into the test server, opens
 * HomeActivity under Robolectric and prints the cart screen as text.
 */
package com.mx.talbetia.lord.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.mx.talbetia.lord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: HomeActivity under Robolectric, signed in on the stub server; prints the cart screen. */
@RunWith(RobolectricTestRunner.class)
public class Start extends Screens {

	@Test
	public void start() throws Exception {
		signIn(System.getProperty("phone", USER));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.shop_car_listview);
		View empty = home.findViewById(R.id.shopcar_noshoping);
		// Waits for the cart or the empty layout, because the load is asynchronous.
		waitFor(() -> list.getAdapter() != null || visible(empty));
		System.out.println("== " + text(home.findViewById(R.id.title_name)));
		// An empty cart prints only the title and the go-shopping text.
		if (visible(empty)) {
			System.out.println(text(home.findViewById(R.id.go_shopping)));
			return;
		}
		// Otherwise it prints one line per row with the name, price text and count, then a last
		// line with the count, cash and points totals.
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			System.out.println(text(row.findViewById(R.id.shop_car_name)) + "  "
					+ text(row.findViewById(R.id.shop_car_price)) + "  " + text(row.findViewById(R.id.shop_car_count)));
		}
		System.out.println("count " + text(home.findViewById(R.id.shopcar_buy_num)) + "  cash "
				+ text(home.findViewById(R.id.shopcar_sum_price)) + "  points "
				+ text(home.findViewById(R.id.shopcar_sum_integral)));
	}
}
