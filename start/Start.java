import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.R;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ShopServer;
import stub.SignIn;

/** The start: HomeActivity under Robolectric, signed in on the stub server; prints the cart screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer server = new ShopServer("stubs/shop-data.json");
		Constant.SERVER = server.url();
		SignIn.signIn(server, System.getProperty("phone", "13800000001"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.shop_car_listview);
		View empty = home.findViewById(R.id.shopcar_noshoping);
		for (int i = 0; i < 500 && list.getAdapter() == null && empty.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(list).populateItems();
		System.out.println("== " + text(home, R.id.title_name));
		if (empty.getVisibility() == View.VISIBLE) {
			System.out.println(text(home, R.id.go_shopping));
		} else {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				System.out.println(text(row, R.id.shop_car_name) + "  " + text(row, R.id.shop_car_price)
						+ "  " + text(row, R.id.shop_car_count));
			}
			System.out.println("count " + text(home, R.id.shopcar_buy_num) + "  cash " + text(home, R.id.shopcar_sum_price)
					+ "  points " + text(home, R.id.shopcar_sum_integral));
		}
		server.stop();
	}

	private static String text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((HomeActivity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
