/*
 * Checks the warranty card screen against the test server. The tests cover the list loaded for the
 * signed-in user, the empty and failed cases, the expandable service records of each card, and the
 * "qrcode" mode, which loads nothing until asked.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mx.talbetia.lord.R;
import com.mx.talbetia.lord.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCardActivityTest extends Screens {
	private WarrantyCardActivity activity;
	private ListView list;

	/**
	 * Only "myactivity" starts a load on open, so only then does the helper wait for the list or
	 * the no-card view.
	 */
	private void open(String from) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarrantyCardActivity.class);
		activity = Robolectric.buildActivity(WarrantyCardActivity.class, intent.putExtra("from", from)).setup().get();
		list = activity.findViewById(R.id.result_bxk_listview);
		if (from.equals("myactivity")) {
			waitFor(() -> list.getAdapter() != null || visible(activity.findViewById(R.id.no_warranty_card)));
		}
	}

	private String text(int row, int id) {
		return text(row(list, row).findViewById(id));
	}

	/**
	 * The resource id the row's icon was created from, used to tell the offline and online
	 * drawables apart.
	 */
	private int icon(int row) {
		return shadowOf(((ImageView) row(list, row).findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCardsOfTheSignedInUser() throws Exception {
		signIn(USER);
		open("myactivity");
		assertEquals("我的保修卡", text(activity.findViewById(R.id.the_title)));
		assertEquals(2, list.getCount());
		assertFalse(visible(activity.findViewById(R.id.no_warranty_card)));
		assertEquals("电饭煲", text(0, R.id.product_name));
		assertEquals("DF-2031", text(0, R.id.product_labeling));
		assertEquals("2026-03-02", text(0, R.id.starting_time));
		assertEquals("线下门店购买", text(0, R.id.product_description));
		// 12.7 months is cut to 12; gid 0 is offline, any other gid online
		assertEquals("12\t个月", text(0, R.id.warranty_time));
		assertEquals(R.drawable.offline, icon(0));
		assertEquals("24\t个月", text(1, R.id.warranty_time));
		assertEquals(R.drawable.online, icon(1));
	}

	@Test
	public void noCardButtonOnEmptyAnswerAndToastWithoutServer() throws Exception {
		// EMPTY_USER has no cards, so the list is hidden and the no-card view shows.
		signIn(EMPTY_USER);
		open("myactivity");
		assertTrue(visible(activity.findViewById(R.id.no_warranty_card)));
		assertFalse(visible(list));

		// With the server stopped, the same view shows along with a network-failure toast.
		server.stop();
		signIn(USER);
		open("myactivity");
		assertTrue(visible(activity.findViewById(R.id.no_warranty_card)));
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordToggleShowsRecordsOnceAndHideFolds() throws Exception {
		signIn(USER);
		open("myactivity");
		View toggle = row(list, 1).findViewById(R.id.warranty_record);
		ViewGroup records = row(list, 1).findViewById(R.id.have_record);
		assertEquals("查看服务记录", text(toggle));
		// A second click keeps the records open without adding rows, so there are still two
		// entries.
		toggle.performClick();
		toggle.performClick();
		assertEquals("服务记录", text(toggle));
		assertTrue(visible(row(list, 1).findViewById(R.id.warranty_record_lay)));
		assertEquals(2, records.getChildCount());
		assertEquals("2026-08-01", text(records.getChildAt(0).findViewById(R.id.record_warranty_time)));
		assertEquals("补充冷媒", text(records.getChildAt(1).findViewById(R.id.record_warranty_describe)));

		// The hide button folds the records and restores the toggle text.
		row(list, 1).findViewById(R.id.but_hidden).performClick();
		assertEquals("查看服务记录", text(toggle));
		assertFalse(visible(row(list, 1).findViewById(R.id.warranty_record_lay)));

		// an empty m_log shows the no-record entry
		row(list, 0).findViewById(R.id.warranty_record).performClick();
		records = row(list, 0).findViewById(R.id.have_record);
		assertEquals(1, records.getChildCount());
		View noRecord = records.getChildAt(0).findViewById(R.id.no_record_warranty);
		assertTrue(visible(noRecord));
		assertEquals("暂无服务记录", text(noRecord));
	}

	@Test
	public void qrcodeShowsAtMostOneCard() throws Exception {
		signIn(USER);
		open("qrcode");
		// In qrcode mode nothing loads on open, so the list has no adapter yet.
		assertEquals(null, list.getAdapter());
		// Asking for details with the user's uid and a card code fills the list with exactly one
		// card.
		activity.getWarrantyCardDetails("", Constant.UID, "a7f3c2", "", null);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
	}

	@Test
	public void backButtonFinishes() throws Exception {
		open("qrcode");
		// The back control finishes the screen in either mode; qrcode is used here because it
		// needs no load.
		activity.findViewById(R.string.yixin_client_inavailable).performClick();
		assertTrue(activity.isFinishing());
	}
}
