/*
 * Shows warranty card entries fetched from the server. onCreate reads the "from" extra into FROM,
 * and initview sets up the title bar; only when FROM is "myactivity" does it build a JSON request
 * holding uid and token and run WarrantyCardDetailTask. On success the task's code chooses between
 * the empty-state button (1001) and the list (1000), which MyAdapter backs with the task's
 * WARRANTY_CARD. Success and failure both then pass that list to UnNetWork. Each row shows product
 * fields plus a toggle that expands an inline service-record section, built the first time it is
 * opened.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements
		View.OnClickListener {

	/*************** 后台数据处理 ****************/
	private MyAdapter adapter;
	/**
	 * Set from the task on each success; it is passed to MyAdapter only when the adapter is first
	 * created.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;

	/*************** 数据处理 ****************/
	private UnNetWork netWork;

	private RelativeLayout left_return_btn;
	private TextView title_name;
	private TextView the_title;
	private Button no_warranty_card;
	private View top;

	private ListView listView;

	/**
	 * 从那进入 qrcode 扫描二维码进入的
	 */
	private String FROM;

	/**
	 * initview初始化按钮
	 */
	private void initview() {
		top = findViewById(R.string.website);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.string.yixin_client_inavailable);
		left_return_btn.setVisibility(View.VISIBLE);

		the_title = (TextView) findViewById(com.mx.store46174.R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		the_title.setText(getResources().getString(com.mx.store4247.R.id.free_shipping_line));
		title_name = (TextView) findViewById(com.mx.store46174.R.id.title_name);
		title_name.setVisibility(View.GONE);

		listView = (ListView) findViewById(com.mx.store46174.R.id.result_bxk_listview);
		no_warranty_card = (Button) findViewById(com.mx.store46174.R.id.no_warranty_card);
		// FROM must be non-null here, because equals on null throws. For any other value, such as
		// "qrcode", no request is sent from here, and the list keeps no adapter.
		if (FROM.equals("myactivity")) {
			// Stays "" when there is no user map or its token is empty, and the request is still
			// sent.
			String token = "";
			if (Database.USER_MAP != null
					&& Database.USER_MAP.get("token") != null
					&& Database.USER_MAP.get("token").length() != 0) {
				token = Database.USER_MAP.get("token");
			}
			// Sends the request with the current Constant.UID and the token chosen above.
			getWarrantyCardDetails("", Constant.UID, token, getResources()
					.getString(com.mx.store4247.R.id.search_clean_word), null);
		}
		left_return_btn.setOnClickListener(this);

	}

	/**
	 * Wraps uid and token as "param" beside "request":"UFIXS", serialises the map with JsonHelper,
	 * and runs the task with the warranty_card view group as its container. Results are handled
	 * only in the callback.
	 */
	public void getWarrantyCardDetails(String keyword, String uid,
			String token, String the_from,
			ViewGroup viewGroup) {

		if (netWork == null) {
			netWork = new UnNetWork();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "UFIXS");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);

		final WarrantyCardDetailTask detailTask = new WarrantyCardDetailTask(
				"", this, (ViewGroup) findViewById(com.mx.store46174.R.id.warranty_card),
				json);
		// detailTask is final so the callback can read its WARRANTY_CARD and code fields once the
		// task finishes.
		detailTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				WARRANTY_CARD = detailTask.WARRANTY_CARD;
				// Any code other than 1000 or 1001 leaves the visibility of both views unchanged.
				if (detailTask.code == 1001) {
					no_warranty_card.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (detailTask.code == 1000) {
					no_warranty_card.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					// The first 1000 result creates the adapter with FROM; later results only ask
					// it to redraw its existing list.
					if (adapter == null) {
						adapter = new MyAdapter(WarrantyCardActivity.this,
								WARRANTY_CARD, FROM);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// Runs after the visibility update in every success case, whatever the code.
				netWork.setNetWorkParameter(null, com.mx.store46174.R.id.warranty_card,
						WARRANTY_CARD, 1);
			}

			@Override
			public void onFailed() {
				// On failure the empty-state button is always shown along with a short toast.
				no_warranty_card.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				Toast.makeText(WarrantyCardActivity.this,
						getResources().getString(com.mx.store4247.R.id.goods_add),
						Toast.LENGTH_SHORT).show();
				netWork.setNetWorkParameter(null, com.mx.store46174.R.id.warranty_card,
						WARRANTY_CARD, 1);
			}
		});

	}

	/**
	 * 保修卡列表适配器
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		/**
		 * May be null, in which case getCount returns 0.
		 */
		private ArrayList<LinkedHashTreeMap<String, Object>> list;
		/**
		 * Controls the row count: "qrcode" caps the list at one row.
		 */
		private String from;

		public MyAdapter(Context context,
				ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
			this.from = from;
		}

		/**
		 * Caches a row's child views, stored as the row's tag so recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			public ImageView image_view;
			public TextView product_name;
			public TextView product_labeling;
			public TextView starting_time;
			public TextView warranty_time;
			public TextView product_description;
			public LinearLayout warranty_record_lay;
			public LinearLayout have_record;
			public TextView warranty_record;
			public Button but_hidden;
		}

		/**
		 * 绑定点击事件：展开或隐藏服务记录
		 */
		public void bindRecordToggle(
				final ArrayList<LinkedHashTreeMap<String, Object>> record,
				final TextView warranty_record,
				final LinearLayout warranty_record_lay,
				final LinearLayout have_record, final Button but_hidden) {

			// Tapping warranty_record expands and restyles the section, and but_hidden restores
			// the collapsed look that getView also sets. Entries are inflated only while
			// have_record has no children, so repeated taps do not duplicate them.
			warranty_record.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					warranty_record.setText(getResources().getString(
							com.mx.store4247.R.id.item_information_title));
					warranty_record
							.setBackgroundColor(Color.LTGRAY);
					warranty_record.setTextColor(Color.WHITE);
					warranty_record_lay.setVisibility(View.VISIBLE);

					// A non-null ArrayList never equals a String, so any non-null record takes
					// this branch.
					if ((record != null) && (!record.equals(""))) {
						if (have_record.getChildCount() <= 0) {
							LayoutInflater mInflater = getLayoutInflater();
							// Adds one warranty_card_record view per entry, showing "addtime" and
							// "info" through String.valueOf, so a missing key shows as "null".
							for (int i = 0; i < record.size(); i++) {
								View view = mInflater.inflate(
										com.mx.store4247.R.layout.warranty_card_record, null);
								TextView record_warranty_time = (TextView) view
										.findViewById(com.mx.store46174.R.id.record_warranty_time);
								TextView record_warranty_describe = (TextView) view
										.findViewById(com.mx.store46174.R.id.record_warranty_describe);
								record_warranty_time.setText(String
										.valueOf(record.get(i).get("addtime")));
								record_warranty_describe.setText(String
										.valueOf(record.get(i).get("info")));
								have_record.addView(view);
							}
						}
					} else {
						if (have_record.getChildCount() <= 0) {
							// Adds a single entry with the no-record text visible.
							View view = getLayoutInflater().inflate(
									com.mx.store4247.R.layout.warranty_card_record, null);
							TextView no_record_warranty = (TextView) view
									.findViewById(com.mx.store46174.R.id.no_record_warranty);
							no_record_warranty.setVisibility(View.VISIBLE);
							no_record_warranty.setText(getResources()
									.getString(com.mx.store4247.R.id.order_detial_listview));
							have_record.addView(view);
						}
					}
				}
			});

			but_hidden.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					warranty_record.setText(getResources().getString(
							com.mx.store4247.R.id.address_content_lay));
					warranty_record
							.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
					warranty_record.setTextColor(0xFF838281);
					warranty_record_lay.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public int getCount() {
			// Example: with from "qrcode" and a 3-entry list this returns 1, so only the first
			// entry shows; any other from returns 3. A null from throws.
			if (from.equals("qrcode")) {
				if (list != null) {
					return 1;
				} else {
					return 0;
				}
			} else {
				if (list != null) {
					return list.size();
				} else {
					return 0;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_children,
						null);
				holder.image_view = (ImageView) convertView
						.findViewById(com.mx.store46174.R.id.image_view);
				holder.product_name = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.product_name);
				holder.product_labeling = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.product_labeling);
				holder.starting_time = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.starting_time);
				holder.warranty_time = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.warranty_time);
				holder.product_description = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.product_description);

				holder.warranty_record = (TextView) convertView
						.findViewById(com.mx.store46174.R.id.warranty_record);
				holder.warranty_record_lay = (LinearLayout) convertView
						.findViewById(com.mx.store46174.R.id.warranty_record_lay);
				holder.have_record = (LinearLayout) convertView
						.findViewById(com.mx.store46174.R.id.have_record);
				holder.but_hidden = (Button) convertView
						.findViewById(com.mx.store46174.R.id.but_hidden);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Resets the toggle to collapsed on every bind, because a recycled row may have been
			// left expanded.
			holder.warranty_record.setText(getResources().getString(
					com.mx.store4247.R.id.address_content_lay));
			holder.warranty_record
					.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
			holder.warranty_record.setTextColor(0xFF838281);
			holder.warranty_record_lay.setVisibility(View.GONE);

			// Each text field is set only when its key is non-null, so a recycled row keeps the
			// previous item's text when the key is absent.
			if (list.get(position).get("goods_name") != null) {
				holder.product_name.setText(String.valueOf(list.get(position)
						.get("goods_name")));
			}

			if (list.get(position).get("good_unique") != null) {
				holder.product_labeling.setText(String.valueOf(list
						.get(position).get("good_unique")));
			}

			if (list.get(position).get("addtime") != null) {
				holder.starting_time.setText(String.valueOf(list.get(position)
						.get("addtime")));
			}

			if (list.get(position).get("warrant") != null) {
				// "warrant" is parsed as a float and truncated to int, so 12.0 or "12.5" both show
				// "12", followed by a tab and a resource string. Non-numeric text throws
				// NumberFormatException.
				holder.warranty_time.setText(String.valueOf((int) Float.parseFloat(String
						.valueOf(list.get(position).get("warrant"))))
						+ "\t"
						+ getResources().getString(com.mx.store4247.R.id.integral_price_2));
			}

			if (list.get(position).get("description") != null) {
				holder.product_description.setText(String.valueOf(list.get(
						position).get("description")));
			}

			holder.image_view.setImageResource(0);
			// A gid equal to 0 shows the offline drawable, while a missing or non-zero gid shows
			// online. Integer.valueOf throws on text that is not an integer.
			if (list.get(position).get("gid") != null
					&& (Integer.valueOf(String.valueOf(list.get(position).get(
							"gid")))) == 0) {
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.offline);
			} else {
				holder.image_view.setImageResource(com.mx.store4247.R.drawable.online);
			}

			/**
			 * 处理是否有服务记录
			 */
			ArrayList<LinkedHashTreeMap<String, Object>> record = null;
			// record stays null unless m_log is present, is not "", and is a non-empty list. An
			// empty list is turned into null so bindRecordToggle shows the no-record entry.
			if (list.get(position).get("m_log") != null) {
				if (!list.get(position).get("m_log").equals("")) {
					record = (ArrayList<LinkedHashTreeMap<String, Object>>) list
							.get(position).get("m_log");
					if (record.size() <= 0) {
						record = null;
					}
				}
			}

			// Cleared so a recycled row rebuilds its records for this item; bindRecordToggle only
			// inflates entries while have_record has no children.
			holder.have_record.removeAllViews();
			// Rebinds both click listeners each time, so the closures capture this item's record
			// and this row's views.
			bindRecordToggle(record, holder.warranty_record,
					holder.warranty_record_lay, holder.have_record,
					holder.but_hidden);
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mx.store4247.R.layout.warranty_card);
		// getExtras() must be non-null, and a missing "from" leaves FROM null, which makes
		// initview throw.
		FROM = (String) getIntent().getExtras().get("from");
		initview();
	}

	@Override
	public void onClick(View v) {
		// Only the back control uses this listener; it plays a 0.75 zoom animation and then
		// finishes.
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
