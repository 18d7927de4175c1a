/*
 * Checks TypeActivity against the bundled categories asset. The tests cover which names the left
 * and right lists show for a start position, how a left click marks and refills, and when a click
 * opens CommonGoodsListActivity with the name, from and cid extras.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.mx.talbetia.lord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {
	private TypeActivity activity;
	private ListView left;
	private ListView right;

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
		left = activity.findViewById(R.id.left_listview);
		right = activity.findViewById(R.id.right_listview);
	}

	/**
	 * Joins the shown row texts with single spaces and trims the end.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			names.append(Screens.text(Screens.row(list, i))).append(' ');
		}
		return names.toString().trim();
	}

	private void click(ListView list, int position) {
		// The id argument is the position, matching TypeAdapter.getItemId.
		list.performItemClick(Screens.row(list, position), position, position);
	}

	private void assertGoodsList(String name, String cid) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonGoodsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("name"));
		assertEquals(0, intent.getIntExtra("from", -1));
		assertEquals(cid, intent.getStringExtra("cid"));
	}

	@Test
	public void showsChildrenOfPositionAndOfFirstLeftEntry() {
		// Set before opening so the screen picks up this color for the view checked below.
		HomeActivity.TITLE_COLOR = 0xFF336699;
		open(new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class).putExtra("position", 1));
		assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(R.string.website).getBackground()).getColor());
		assertEquals("商品分类", Screens.text(activity.findViewById(R.id.title_name)));
		// Position 1 shows that entry's children on the left and the children of the first left
		// entry on the right.
		assertEquals("厨房电器 空调", names(left));
		assertEquals("电饭煲 微波炉", names(right));
	}

	@Test
	public void leftClickMarksAndRefillsOrOpensGoodsListWithoutChildren() {
		open(new Intent());
		assertEquals("手机 耳机 充电宝", names(left));
		click(left, 1);
		// The clicked row turns white and the old mark turns transparent, as in TypeAdapter mode
		// 1.
		assertEquals(Color.WHITE, ((ColorDrawable) Screens.row(left, 1).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) Screens.row(left, 0).getBackground()).getColor());
		assertEquals("蓝牙耳机", names(right));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// An entry with no children clears the right list and opens the goods for its cid, with
		// from 0.
		click(left, 2);
		assertEquals(0, right.getCount());
		assertGoodsList("充电宝", "13");
	}

	@Test
	public void leftEntryWithoutChildrenKeyOpensGoodsList() {
		open(new Intent().putExtra("position", 1));
		// The outcome is the same when the entry has no children key at all.
		click(left, 1);
		assertEquals(0, right.getCount());
		assertGoodsList("空调", "22");
	}

	@Test
	public void rightClickOpensGoodsList() {
		open(new Intent());
		// A right-list click opens goods, here for the second child of the first left entry.
		click(right, 1);
		assertGoodsList("老人手机", "112");
	}

	@Test
	public void backButtonFinishes() {
		open(new Intent());
		View back = activity.findViewById(R.string.yixin_client_inavailable);
		assertTrue(Screens.visible(back));
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
