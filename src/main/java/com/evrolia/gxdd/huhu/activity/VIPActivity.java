/*
 * Shows the VIP membership screen: the user's avatar, name and VIP state, a horizontal list of
 * purchasable plans, an optional ad banner, and a buy button. onCreate lays out the screen and
 * fills it from stored preferences, and each onResume refreshes the VIP state and reloads the plan
 * list from UserService. A broadcast receiver records which plan the list reports as selected in
 * selectedPosition, and the buy button reads that entry from vipList to open the payment dialog.
 * The receiver is registered while the views are set up and unregistered in onDestroy.
 */
package com.evrolia.gxdd.huhu.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.glide.CircleCrop;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.base.util.ScreenUtil;
import com.evrolia.gxdd.base.util.ScreenshotUtil;
import com.evrolia.gxdd.adapter.PayVipAdapter;
import com.evrolia.gxdd.dialog.PaySelectDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.UserService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class VIPActivity extends BaseActivity {
	@BindView(R.id.header_title)
	public TextView header_title;//标题
	@BindView(R.id.img_pic)
	public ImageView img_pic;//头像
	@BindView(R.id.text_name)
	public TextView text_name;//用户名字
	@BindView(R.id.end_date)
	public TextView end_date;//会员过期时间
	@BindView(R.id.vip_rule_tv)
	public TextView vip_rule_tv;//会员规则
	@BindView(R.id.vip_icon)
	public ImageView vip_icon;//会员图标
	@BindView(R.id.recyclerView)
	public RecyclerView recyclerView;
	@BindView(R.id.card_view)
	public CardView card_view;
	@BindView(R.id.img_share)
	public ImageView img_share;

	/**
	 * Always prints two decimals with at least one integer digit, e.g. 9.9 becomes "9.90" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("##0.00");
	/**
	 * Replaced by each successful load; entries are maps that buyVip reads by the keys "price" and
	 * "id".
	 */
	private ArrayList<HashMap<String, Object>> vipList = new ArrayList<>();
	private PayVipAdapter listAdapter;
	/**
	 * Index into vipList shared by the receiver, showVipList and buyVip; it starts at 0 and keeps
	 * its value across reloads.
	 */
	private int selectedPosition = 0;
	/**
	 * Kept in a field because onDestroy must pass the same instance to unregisterReceiver.
	 */
	SelectionReceiver selectionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_vip_layout);
		// initViews writes to the bound views, so it runs after setContentView.
		initViews();
		LogUtils.printWithTag("100039", "100020");
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered; the failure is only
			// logged so destruction still completes.
			unregisterReceiver(selectionReceiver);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the VIP case is refreshed here; initViews already set the non-VIP texts.
		if (AppPreferences.isVip()) {
			vip_icon.setVisibility(View.VISIBLE);
			end_date.setText(AppPreferences.getVipEndDate() + "到期");
		}
		loadVipData();
	}

	@OnClick({R.id.header_back, R.id.header_text_right, R.id.vip_user_info_layout, R.id.text_open_vip})
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.vip_user_info_layout://会员使用明细
					Intent intent = new Intent(VIPActivity.this, VIPDetailListActivity.class);
					startActivity(intent);
					break;
				case R.id.header_back://返回
					finish();
					// Besides closing the screen, the back button empties the shared
					// BaseApp.CLICK_SB buffer.
					BaseApp.CLICK_SB.setLength(0);
					break;

				case R.id.text_open_vip:
					buyVip();
					break;
				case R.id.header_text_right:
					startActivity(new Intent(this, VIPUseCodeActivity.class));
					break;
			}
		} catch (Exception e) {
			// Any exception from a click, for example when starting an activity fails, is logged
			// instead of being thrown.
			LogUtil.logError(e.getMessage());
		}
	}

	private void registerSelectionReceiver() {
		IntentFilter intentFilter;
		selectionReceiver = new SelectionReceiver();
		intentFilter = new IntentFilter("com.evrolia.gxdd.widget.view.buy.vip.type");
		intentFilter.setPriority(999);//设置广播的优先级别大于Action相同的广播
		// Registered from initViews, so it receives broadcasts from creation until onDestroy.
		registerReceiver(selectionReceiver, intentFilter);
	}

	class SelectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra resets the selection to 0, the first plan.
			selectedPosition = intent.getIntExtra("selected_position", 0);
		}
	}

	private void loadVipData() {
		// Nothing is changed on error, so the screen keeps the plans and banner it last showed.
		new UserService(this).loadVipData(new DataCallback() {
			@Override
			public void onSuccess(Payload payload) {
				loadCardAd();
				vip_rule_tv.setText(AppPreferences.getVipRuleImgUrl());
				// The payload's first value is cast without a check; a value of another type would
				// throw ClassCastException here.
				vipList = (ArrayList<HashMap<String, Object>>) payload.getValue1();
				showVipList();
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	private void showVipList() {
		try {
			// A null or empty result leaves the previously attached adapter in place.
			if (vipList != null && vipList.size() > 0) {
				// A new adapter is built on every load and given selectedPosition, so the
				// highlighted plan survives a reload.
				listAdapter = new PayVipAdapter(vipList, R.layout.vip_list_item, selectedPosition);
				recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
				recyclerView.setHasFixedSize(true);
				recyclerView.setAdapter(listAdapter);
				// Scrolling to the stored index keeps the selected plan in view, e.g. after
				// returning from the payment flow.
				recyclerView.scrollToPosition(selectedPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		header_title.setText("VIP会员");
		registerSelectionReceiver();
		String avatar = AppPreferences.getIcon();
		String nickname = AppPreferences.getNickname();
		String phoneNumber = AppPreferences.getLoginMobile();
		String endDate = AppPreferences.getVipEndDate();

		Glide.with(this)
				.load(avatar)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.mipmap.default_user_icon)
				.bitmapTransform(new CircleCrop(this))
				.into(img_pic);
		// A null nickname, or a phone number shorter than 7 characters, makes this line throw; the
		// error is logged and the name stays as the layout set it.
		try {
			// An empty nickname shows the masked phone, e.g. 13812345678 becomes "138****5678".
			text_name.setText(nickname.equals("") ? phoneNumber.substring(0, 3) + "****" + phoneNumber.toString().substring(7, Math.min(11, phoneNumber.length())) : nickname);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		if (AppPreferences.isVip()) {
			vip_icon.setVisibility(View.VISIBLE);
			vip_icon.setImageResource(R.mipmap.vip_icon);
			end_date.setText(endDate + "到期");
		} else {
			vip_icon.setVisibility(View.VISIBLE);
			vip_icon.setImageResource(R.mipmap.vip_icon_off);
			// Non-VIP users with no end date, stored as "0000-00-00" or "", see "未开通"; any other
			// date means the membership has lapsed.
			if (endDate.equals("0000-00-00") || endDate.equals("")) {
				end_date.setText("未开通");
			} else {
				end_date.setText("已过期");
			}
		}
	}

	private void loadCardAd() {
		HashMap<String, Object> adMap = AppPreferences.getVipListAdMap();
		// No stored ad map hides the banner card entirely.
		if (adMap != null) {
			card_view.setVisibility(View.VISIBLE);
			// A missing "image" entry is treated like an empty one, which also hides the card.
			String img = adMap.get("image") == null ? "" : adMap.get("image").toString();
			if (img.isEmpty()) {
				card_view.setVisibility(View.GONE);
			} else {
				// The banner spans the screen width minus the x40 margin at a 5:1 ratio, e.g. a
				// 1080 px screen with an 80 px margin gives 1000 × 200.
				int imageWidth = ScreenUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.x40);
				int imageHeight = imageWidth / 5;

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
				img_share.setLayoutParams(layoutParams);
				img_share.setScaleType(ImageView.ScaleType.FIT_XY);

				Glide.with(this)
						.load(img)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.load_default_icon)
						.into(img_share);

				img_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The whole ad map is passed on, so the router decides the destination
						// from its entries.
						AppRouter.openWithThrottle(VIPActivity.this, adMap);
					}
				});
			}
		} else {
			card_view.setVisibility(View.GONE);
		}
	}

	private void buyVip() {
		LogUtils.printWithTag("100040", "100020");
		try {
			// An empty list or a selection past its end throws IndexOutOfBoundsException, which is
			// only printed, so no dialog opens.
			HashMap<String, Object> hashMap = vipList.get(selectedPosition);
			String price = hashMap.get("price") != null ? hashMap.get("price").toString() : "";
			// A missing price becomes "", which Float.valueOf rejects with NumberFormatException,
			// caught below.
			Float floatPrice = Float.valueOf(price);
			// The dialog always receives an original price of 0.
			Float origPrice = 0.0f;
			LogUtils.print(price);
			// The price is passed as formatted text, e.g. 30 becomes "30.00", together with the
			// plan id as a string.
			new PaySelectDialog(this, priceFormat.format(floatPrice), origPrice, hashMap.get("id").toString())
					.showPayDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//截取对话框画面并保存为图片
	public static boolean shotBitmap(Dialog view) {
		// Saves the captured dialog as a PNG named by the current millisecond time under the
		// relative path "sdcard/", and returns saveBitmap's result.
		Bitmap bitmap = ScreenshotUtil.captureDialog(view);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("sdcard/");
		stringBuilder.append(System.currentTimeMillis() + ".png");
		return ScreenshotUtil.saveBitmap(bitmap, stringBuilder.toString());
	}
}
