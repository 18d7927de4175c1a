/*
 * Shows the signed-in user's shopping cart: it loads the cart from the server, lets the user tick
 * rows, and totals the ticked rows as cash and points before opening checkout. State is shared
 * through static fields on Database: SHOPCAR_LIST holds the rows, isCheckedMap maps each row index
 * to its tick state, and isCheckedMapID holds the indexes of ticked rows. onCreateView builds the
 * views and the totalling Handler, and onStart resets that state and requests the cart. The
 * select-all box, the adapter and the edit button then send message 0 to the handler to redo the
 * totals and the footer.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentShoppingCart extends Fragment implements View.OnClickListener{
	/** 上下文对象 */
	private Context context;
	/**
	 * Root view inflated in onCreateView; every findViewById in InitShoppingCartPager searches it,
	 * so it must be set before that method runs.
	 */
	private View view_shopping_cart;
	
    /********************************************我的购物车**********************************************************/
    //标题栏
    private RelativeLayout left_return_btn_cart;
    private TextView the_title_cart;
    private TextView title_name_cart;
    private RelativeLayout editor_btn;//编辑
    private TextView editor_btn_text;//编辑
    
    private RelativeLayout shopcar_noshoping;//没有物品时布局
    private TextView go_shopping;//去逛逛按钮
    private ListView shopcar_listview;
    private RelativeLayout shopcar_bottom_lay;//底部布局
    private CheckBox shopcar_select_all;//全选checkbox
    private RelativeLayout shopcar_buy;//购买布局
    private TextView shopcar_buy_num;//购物车中物品件数
    private RelativeLayout shopcar_price_title;//总计金额的布局
    private TextView shopcar_sum_price_title;//总计
    private TextView shopcar_sum_price;//物品总共的价格
    private RelativeLayout shopcar_integral_title;//总计积分的布局
    private TextView shopcar_sum_price_title2;//总计
    private TextView shopcar_sum_integral;//物品总共的积分
    /**
     * Marker list shared with ShopCarGoodsAdapter: it contains "but_List" while edit mode is on
     * and "no_but_List" after edit mode is left.
     */
    private ArrayList<String> but_List = new ArrayList<>();
    /**
     * Cash total of ticked rows, formatted with decimalFormat and passed to checkout as "sum".
     */
    private float sum;//总价格（单位：元）
    private int sum_balance;//积分商品的balance合计
    private int sum_integral;//非积分商品的balance合计
    /**
     * Sum of the "count" values of ticked rows, shown on the buy button as "(n)".
     */
    private int number;//数量
    private ShopCarGoodsAdapter carGoodsAdapter;
    /**
     * Recomputes totals on message 0; passed to the adapter so that row changes trigger the same
     * recount.
     */
    private Handler shopCar_handler;
    /**
     * Always two decimals, e.g. 19.8 is shown as "19.80" and 5 as "5.00".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");
    
    @SuppressLint("HandlerLeak")
	private void InitShoppingCartPager(){
    	// Clearing the list makes the select-all listener and the edit button ignore taps until a
    	// new cart has arrived.
    	Database.SHOPCAR_LIST = null ;
    	Database.isCheckedMap = new HashMap<String, Boolean>(); 
    	Database.isCheckedMapID = new HashMap<String, String>(); 
    	
    	//标题栏
        left_return_btn_cart = (RelativeLayout) view_shopping_cart.findViewById(R.string.yixin_client_inavailable);
        left_return_btn_cart.setVisibility(View.GONE);
        the_title_cart = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.the_title);
        the_title_cart.setVisibility(View.GONE);
        title_name_cart = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.title_name);
        title_name_cart.setVisibility(View.VISIBLE);
        title_name_cart.setText(getResources().getString(com.mx.store4247.R.id.the_integral_price_title));
        editor_btn= (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.editor_btn);
        editor_btn.setVisibility(View.VISIBLE);
        editor_btn_text= (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.editor_btn_text);
        
    	
		//定义购物车底部布局控件
		shopcar_noshoping = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_noshoping);//没有物品时布局
		go_shopping = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.go_shopping);//去逛逛按钮
		shopcar_listview = (ListView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shop_car_listview);
		shopcar_bottom_lay = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_bottom_lay);//底部布局
    	shopcar_select_all = (CheckBox) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_select_all);//全选checkbox
    	shopcar_buy = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_buy);//购买布局
    	shopcar_buy_num = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_buy_num);//购物车中物品件数
    	shopcar_price_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_price_title);//总计金额的布局
    	shopcar_sum_price_title = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_sum_price_title);//总计
    	shopcar_sum_price = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_sum_price);//物品总共的价格
    	
    	shopcar_integral_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_integral_title);//总计积分的布局
    	shopcar_sum_price_title2 = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_sum_price_title2);//总计
    	shopcar_sum_integral = (TextView) view_shopping_cart.findViewById(com.mx.store46174.R.id.shopcar_sum_integral);//物品总共的积分
    	
    	// Set before the change listener is attached, so no callback fires while shopCar_handler
    	// is still null.
    	shopcar_select_all.setChecked(true);
		go_shopping.setOnClickListener(this);
		shopcar_buy.setOnClickListener(this);
		editor_btn.setOnClickListener(this);
    	
		//checkbox
		shopcar_select_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// While the cart is loaded again SHOPCAR_LIST is null and there are no rows to select.
				if (Database.SHOPCAR_LIST == null){
					return;
				}
				// Ticking select-all marks every row index as ticked and records it in
				// isCheckedMapID, which is the map the totals read.
				if(isChecked){
					for (int i=0;i<Database.SHOPCAR_LIST.size();i++){
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
				}else{
					// Unticking clears the rows only when every row was ticked, i.e. the user
					// unticked a full box; when the handler unticks the box because one row is
					// off, that row's false value is already in the map, so the other ticks
					// survive.
					if (!Database.isCheckedMap.containsValue(false)){
						for (int i=0;i<Database.SHOPCAR_LIST.size();i++){
							Database.isCheckedMap.put(String.valueOf(i), false);
						}
						Database.isCheckedMapID.clear();
					}
				}
				// Totals are recomputed first, then the list is redrawn so each row's box matches
				// the maps.
				shopCar_handler.sendEmptyMessage(0);
				carGoodsAdapter.notifyDataSetChanged();
			}
		});
		
		//汇总选中商品的数量、金额和积分
		shopCar_handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// With no true value the box is unticked, with no false value it is ticked,
					// and with a mix it is unticked; e.g. rows {0:true,1:false} leave it off.
					if (!Database.isCheckedMap.containsValue(true)){
						shopcar_select_all.setChecked(false);
					}else if(!Database.isCheckedMap.containsValue(false)){
						shopcar_select_all.setChecked(true);
					}else if(Database.isCheckedMap.containsValue(false)){
						shopcar_select_all.setChecked(false);
					}
					// Totals restart from zero on every message, so each recount reflects only the
					// current ticks.
					sum = 0;  
					number = 0; 
					sum_balance = 0;
					sum_integral = 0;
					int count = 0;
					int count_amount = 0;
					float price = 0;
					int dprice = 0;
					int integral = 0;
					if (Database.SHOPCAR_LIST != null && Database.SHOPCAR_LIST.size() != 0){
						for(int i=0;i<Database.SHOPCAR_LIST.size();i++){  
							// A row whose "count" is null or empty does not update count in this
							// loop.
							if (Database.SHOPCAR_LIST.get(i).get("count") != null && Database.SHOPCAR_LIST.get(i).get("count").length() != 0 && !Database.SHOPCAR_LIST.get(i).get("count").equals("")){
								count = Integer.valueOf(Database.SHOPCAR_LIST.get(i).get("count"));
							}
							// count_amount adds up every row, ticked or not, and is stored in
							// preferences below; number only adds up ticked rows.
							count_amount += count;
							// A row counts as ticked when its index appears as a value in
							// isCheckedMapID.
							if (Database.isCheckedMapID.containsValue(String.valueOf(i))){
								// jifen 0 marks a cash item: the unit price is dprice when it is
								// non-zero, otherwise price; e.g. count 2 and dprice "9.90" give
								// 19.8, and balance "5" adds 10 to sum_integral.
								if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 0){
									if (Database.SHOPCAR_LIST.get(i).get("dprice")!=null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) !=0){
										price = count*Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice"));
									}else{
										price = count*Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price"));
									}
									
									if (Database.SHOPCAR_LIST.get(i).get("balance") != null && !Database.SHOPCAR_LIST.get(i).get("balance").equals("") && !Database.SHOPCAR_LIST.get(i).get("balance").equals("0")){
										integral = (int)(count*Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")));
									}else{
										integral = 0;
									}
									dprice = 0;
								}
								// jifen 1 marks a points item: dprice here holds points, count
								// times balance, e.g. 3 × "100" adds 300 to sum_balance, and any
								// non-zero price is added as cash as well.
								if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0 && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 1){
									dprice = (int)(count*Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")));
									
									if (Database.SHOPCAR_LIST.get(i).get("price") != null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) != 0){
										price = count*Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price"));
									}else{
										price = 0;
									}
									
									integral = 0 ;
								}
								sum += price;
								sum_balance += dprice;
								number += count;  	
								sum_integral += integral;
							}
						}
					}
					// Stores the item count of all rows under the saved phone account key, writing
					// 0 when the list is empty or missing.
					String setPhone=PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");
					if (count_amount != 0){
						PreferenceHelper.getMyPreference().getEditor().putInt(setPhone, count_amount).commit();
					}else{
						PreferenceHelper.getMyPreference().getEditor().putInt(setPhone, 0).commit();
					}
					shopcar_buy_num.setText("("+ number +")");
					// With neither cash nor points ticked, both total rows are hidden and the buy
					// button turns light gray.
					if (sum == 0 && sum_balance == 0){
						shopcar_price_title.setVisibility(View.GONE);
						shopcar_integral_title.setVisibility(View.GONE);
						shopcar_buy.setBackgroundColor(Color.LTGRAY);
					}else{
						shopcar_buy.setBackgroundColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price_title.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_price_title2.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_sum_integral.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
						shopcar_price_title.setVisibility(View.VISIBLE);
						shopcar_integral_title.setVisibility(View.VISIBLE);
						//只有现金
						if(sum != 0 && sum_balance == 0){
							shopcar_integral_title.setVisibility(View.GONE);
							shopcar_sum_price.setText(getResources().getString(com.mx.store4247.R.id.no_text)+decimalFormat.format(sum));
						}else if(sum == 0 && sum_balance != 0){
							//只有积分
							shopcar_price_title.setVisibility(View.GONE);
							shopcar_sum_integral.setText(String.valueOf(sum_balance));
						}else{
							shopcar_sum_price.setText(getResources().getString(com.mx.store4247.R.id.no_text)+decimalFormat.format(sum));
							shopcar_sum_integral.setText(String.valueOf(sum_balance));
						}
					}
					// An empty but loaded list switches to the empty-cart layout; a null list
					// leaves the layout unchanged.
					if (Database.SHOPCAR_LIST != null && Database.SHOPCAR_LIST.size()==0){
						editor_btn.setVisibility(View.GONE);
						shopcar_listview.setVisibility(View.GONE);
						shopcar_bottom_lay.setVisibility(View.GONE);
						shopcar_noshoping.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			};
		};
    }
    
	/**
	 * Stores the index argument under the "index" key of the fragment's arguments.
	 */
	public static FragmentShoppingCart newInstance(int index){
		FragmentShoppingCart fragment = new FragmentShoppingCart() ;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment ;
	}
    
	/**
	 * Sends the request {"request":"UCL","param":{"uid","token"}} as JSON through
	 * GetShopCarGoodsListTask and reacts to the task's result code in the callback.
	 */
	public void getShopCarGoods(String string, ViewGroup viewGroup,boolean isCache) {
    	HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("uid", Constant.UID);
		map.put("token", Database.USER_MAP.get("token"));
		HashMap<String,Object> hashMap=new HashMap<String,Object>();
		hashMap.put("request", "UCL");
		hashMap.put("param", map);
		String toJson=JsonHelper.toJson(hashMap);
		final GetShopCarGoodsListTask getShopCarGoodsListTask=new GetShopCarGoodsListTask("", context, (ViewGroup)view_shopping_cart, toJson);
		getShopCarGoodsListTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				// On code 1000 the rows in Database.SHOPCAR_LIST are all ticked before the adapter
				// is built, so the first recount shows the full cart total.
				if(getShopCarGoodsListTask.code==1000){
					editor_btn.setVisibility(View.VISIBLE);
					shopcar_bottom_lay.setVisibility(View.VISIBLE);
					shopcar_listview.setVisibility(View.VISIBLE);
					shopcar_noshoping.setVisibility(View.GONE);
					
					for (int i=0;i<Database.SHOPCAR_LIST.size();i++){
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
					// A new adapter is created per load, sharing the cart list, the edit-mode
					// markers and the handler so row edits trigger recounts.
					carGoodsAdapter = new ShopCarGoodsAdapter(context, Database.SHOPCAR_LIST, but_List,shopCar_handler);
					shopcar_listview.setAdapter(carGoodsAdapter);
					shopCar_handler.sendEmptyMessage(0);
				}else if(getShopCarGoodsListTask.code==1001){
					editor_btn.setVisibility(View.GONE);
					shopcar_bottom_lay.setVisibility(View.GONE);
					shopcar_listview.setVisibility(View.GONE);
					shopcar_noshoping.setVisibility(View.VISIBLE);
					Database.SHOPCAR_LIST.removeAll(Database.SHOPCAR_LIST);
				}
			}
			
			@Override
			public void onFailed() {
				// On failure the layout id and current list go to UnNetWork, and the empty-cart
				// layout is shown.
				new UnNetWork().setNetWorkParameter(null, com.mx.store46174.R.id.shop_car_layout, Database.SHOPCAR_LIST, 1);
				editor_btn.setVisibility(View.GONE);
				shopcar_bottom_lay.setVisibility(View.GONE);
				shopcar_listview.setVisibility(View.GONE);
				shopcar_noshoping.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Context is stored here and later used for the request task, the adapter, Toasts and
		// Intents.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Clearing the adapter drops any adapter from an earlier view; a new one is set only after
		// the cart loads.
		carGoodsAdapter = null;
		view_shopping_cart = inflater.inflate(com.mx.store4247.R.layout.shopping_cart_layout, null);
		InitShoppingCartPager();
		return view_shopping_cart;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads the cart on every start when a non-empty token exists; state is reset first so
		// stale indexes from the old list are not reused.
		if (Database.USER_MAP != null && Database.USER_MAP.get("token")!=null && Database.USER_MAP.get("token").length() != 0){
			Database.SHOPCAR_LIST = null ;
			Database.isCheckedMap = new HashMap<String, Boolean>(); 
			Database.isCheckedMapID = new HashMap<String, String>(); 
			getShopCarGoods("", (ViewGroup) view_shopping_cart,false);
		}else{
			// Without a token, the empty-cart layout is shown and no request is made.
			editor_btn.setVisibility(View.GONE);
			shopcar_bottom_lay.setVisibility(View.GONE);
			shopcar_listview.setVisibility(View.GONE);
			shopcar_noshoping.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.mx.store46174.R.id.shopcar_buy://下单
			ServiceDialog.ButtonClickZoomInAnimation(shopcar_buy, 0.9f);
			// With no ticked rows a Toast is shown; otherwise checkout opens with "from" set to
			// "2" and the three totals from the last recount.
			if (Database.isCheckedMapID == null || Database.isCheckedMapID.size() == 0){
				Toast.makeText(context, getResources().getString(com.mx.store4247.R.id.my_collection), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(context,MyCheckOrderActivity.class);
				intent.putExtra("from", "2");
				intent.putExtra("sum", sum);
				intent.putExtra("sum_balance", sum_balance);
				intent.putExtra("sum_integral", sum_integral);
				startActivity(intent);
			}
			break;
		case com.mx.store46174.R.id.go_shopping://去逛逛
			// The tap is forwarded with type 0 only when a listener has been registered.
			if (shoppingCartClickListener != null){
				ServiceDialog.ButtonClickZoomInAnimation(go_shopping, 0.9F);
				shoppingCartClickListener.onShoppingCartClick(0);
			}
			break;
		case com.mx.store46174.R.id.editor_btn://编辑
			// Until the cart request has answered, SHOPCAR_LIST is null and there is nothing to edit.
			if (Database.SHOPCAR_LIST == null){
				break;
			}
			// Toggles edit mode via the marker in but_List: entering hides the footer, while
			// leaving restores it, ticks every row again and recomputes the totals.
			if (!but_List.contains("but_List")) {
				editor_btn_text.setText(getResources().getString(com.mx.store4247.R.id.order_tracking));
				shopcar_bottom_lay.setVisibility(View.GONE);
				but_List.add("but_List");
				but_List.remove("no_but_List");
			} else {
				editor_btn_text.setText(getResources().getString(com.mx.store4247.R.id.video_webView));
				shopcar_bottom_lay.setVisibility(View.VISIBLE);
				but_List.add("no_but_List");
				but_List.remove("but_List");
				for (int i=0;i<Database.SHOPCAR_LIST.size();i++){
					Database.isCheckedMap.put(String.valueOf(i), true);
					Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
				}
				shopcar_select_all.setChecked(true);
				shopCar_handler.sendEmptyMessage(0);
			}
			// The list is redrawn on both branches so the rows pick up the changed edit-mode
			// markers.
			carGoodsAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	
	//--------------------接口封装------------------------------------------------
	
	private ShoppingCartClickListener shoppingCartClickListener;
    /**
     * Registers the receiver of the "go shopping" tap; without it that button does nothing.
     */
    public void setShoppingCartClickListener(
			ShoppingCartClickListener shoppingCartClickListener) {
		this.shoppingCartClickListener = shoppingCartClickListener;
	}
	/**
	 * Callback through which the host is told about cart actions; the only call shown passes type
	 * 0.
	 */
	public interface ShoppingCartClickListener {
		public void onShoppingCartClick(int type);
	}
}
