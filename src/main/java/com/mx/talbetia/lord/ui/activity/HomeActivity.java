/*
 * Hosts the shopping cart fragment in the content view and opens the category screen when the cart
 * reports a click.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;

public class HomeActivity extends BaseActivity implements
		FragmentShoppingCart.ShoppingCartClickListener {

	/** 标题栏颜色 */
	public static int TITLE_COLOR = 0xFFE4393C;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentShoppingCart cart = (FragmentShoppingCart) getSupportFragmentManager()
				.findFragmentByTag("cart");
		// Looking up the tag first keeps a recreated activity from adding a second cart on top of
		// the restored one.
		if (cart == null) {
			cart = FragmentShoppingCart.newInstance(0);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, cart, "cart").commit();
		}
		// Set on both paths so that the current activity instance receives the cart's clicks.
		cart.setShoppingCartClickListener(this);
	}

	/** 去逛逛：打开该位置的商品分类 */
	@Override
	public void onShoppingCartClick(int type) {
		Intent intent = new Intent(this, TypeActivity.class);
		intent.putExtra("position", type);
		startActivity(intent);
	}
}
