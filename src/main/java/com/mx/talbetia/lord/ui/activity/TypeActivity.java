/*
 * Shows a two-column category browser built from one entry of Database.TYPE_LIST. onCreate reads
 * the "position" extra, and initview uses it to pick that entry, whose "children" fill the left
 * column; the first child's own "children" prefill the right column. Tapping a left row marks it
 * in adapter1 and refills the shared `three` list that adapter2 displays. A left row with no
 * children, or any right row, opens CommonGoodsListActivity with that row's name, its id as "cid",
 * and from=0.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

public class TypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index into Database.TYPE_LIST, read from the "position" extra before initview runs; it
	 * defaults to 0.
	 */
	private int postion;

	private RelativeLayout left_return_btn;
	private TextView the_title;
	private TextView title_name;
	private View top;

	private ListView left_listView;
	private ListView right_listView;

	private ArrayList<LinkedHashTreeMap<String, Object>> two;
	/**
	 * One list reused for every left-row selection, so adapter2, built on this same reference,
	 * shows new rows after notifyDataSetChanged.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> three;
	private TypeAdapter adapter1;
	private TypeAdapter adapter2;

	/**
	 * initview初始化按钮
	 */
	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);

		the_title = (TextView) findViewById(com.mx.store46174.R.id.the_title);
		the_title.setVisibility(View.GONE);

		title_name = (TextView) findViewById(com.mx.store46174.R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(
				com.mx.store4247.R.id.todays_recommendation_gallery));
		left_return_btn.setOnClickListener(this);

		left_listView = (ListView) findViewById(com.mx.store46174.R.id.left_listview);
		right_listView = (ListView) findViewById(com.mx.store46174.R.id.right_listview);
		three = new ArrayList<LinkedHashTreeMap<String, Object>>();
		// The cast is unchecked; a missing "children" key yields null, which the check below
		// handles, while a value of another type throws ClassCastException.
		two = (ArrayList<LinkedHashTreeMap<String, Object>>) Database.TYPE_LIST
				.get(postion).get("children");
		adapter1 = new TypeAdapter(two, 1);
		left_listView.setAdapter(adapter1);

		// Only the first left row's children prefill the right column; if it has none, the right
		// list gets no adapter until a left row is tapped.
		if (two != null && !two.isEmpty()) {
			if (two.get(0).get("children") != null
					&& ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(
							0).get("children")).size() != 0) {
				for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) two
						.get(0).get("children")).size(); i++) {
					three.add(
							i,
							((ArrayList<LinkedHashTreeMap<String, Object>>) two
									.get(0).get("children")).get(i));
				}
				if (adapter2 == null) {
					adapter2 = new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				} else {
					adapter2.notifyDataSetChanged();
				}
			}
		}
		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter1.setbiaoshi(position);
				adapter1.notifyDataSetChanged();
				ArrayList<LinkedHashTreeMap<String, Object>> mSubMenus = (ArrayList<LinkedHashTreeMap<String, Object>>) two
						.get(position).get("children");
				// Cleared in place rather than replaced so adapter2 keeps seeing the same list;
				// for example, tapping a row with 3 children leaves three holding exactly those 3
				// maps.
				three.removeAll(three);
				for (int i = 0; mSubMenus != null && i < mSubMenus.size(); i++) {
					three.add(i, mSubMenus.get(i));
				}
				if (adapter2 == null) {
					adapter2 = new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				} else {
					adapter2.notifyDataSetChanged();
				}

				// A leaf row navigates straight away, after the right column has been emptied
				// above; "name" and "id" are read with toString, so a null value throws
				// NullPointerException.
				if (mSubMenus == null || mSubMenus.size() == 0) {
					Intent intent = new Intent();
					intent.setClass(TypeActivity.this,
							CommonGoodsListActivity.class);
					intent.putExtra("name",
							two.get(position).get("name").toString());
					intent.putExtra("from", 0);
					intent.putExtra("cid", two.get(position).get("id")
							.toString());
					startActivity(intent);
				}
			}
		});

		right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(TypeActivity.this,
						CommonGoodsListActivity.class);
				// position indexes three, which is the list adapter2 is showing.
				intent.putExtra("name", three.get(position).get("name").toString());
				intent.putExtra("from", 0);
				intent.putExtra("cid", three.get(position).get("id").toString());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.mx.store4247.R.layout.type_layout);
		// Must be set before initview, which reads it to choose the TYPE_LIST entry.
		postion = getIntent().getIntExtra("position", 0);
		initview();

	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener; it plays a 0.75 zoom animation
		// and then finishes the activity.
		switch (v.getId()) {
		case R.string.yixin_client_inavailable:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		default:
			break;
		}
	}

}
