/*
 * Shows a checkout screen for a story album and starts its payment. The album map arrives through
 * IntentStore; initHeader posts a stat event, loads the cover and calls loadPayInfo, which fetches
 * the album details, the member coin balance and the usable coupons. refreshPrice then splits the
 * price into coins deducted and money still to pay. It uses the VIP price when AppPreferences
 * reports VIP, and it subtracts any coupon stored under the PayStoryActivity-coupon key. onRestart
 * reruns that calculation after the coupon or VIP screens, and the pay button sends the computed
 * amount to confirmPay, passing any returned payment parameters to WXPayEntryActivity.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.IntentStore;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.remote.api.CouponService;
import com.evrolia.gxdd.remote.api.PaymentApi;
import com.evrolia.gxdd.remote.api.StatApi;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;
import com.evrolia.gxdd.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PayStoryActivity extends BaseActivity {

    @BindView(R.id.header_back)
    public ImageView header_back;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.img_title)
    public ImageView img_title;
    @BindView(R.id.text_title)
    public TextView text_title;
    @BindView(R.id.text_story_num)
    public TextView text_story_num;
    @BindView(R.id.text_needcoins)
    public TextView text_needcoins;
    @BindView(R.id.text_huhubi_number)
    public TextView text_huhubi_number;
    @BindView(R.id.text_coupon)
    public TextView text_coupon;
    @BindView(R.id.text_pay_money)
    public TextView text_pay_money;
    @BindView(R.id.img_alipay_sel)
    public ImageView img_alipay_sel;
    @BindView(R.id.img_wxpay_sel)
    public ImageView img_wxpay_sel;
    @BindView(R.id.text_pay_btn)
    public TextView text_pay_btn;
    @BindView(R.id.text_vip)
    public TextView text_vip;
    @BindView(R.id.rl_to_be_vip)
    public RelativeLayout rl_to_be_vip;
    @BindView(R.id.rl_vip)
    public RelativeLayout rl_vip;
    @BindView(R.id.text_vip_discount)
    public TextView text_vip_discount;

    /**
     * Album details parsed from the coupon-list response; it stays null until that response
     * arrives, and both refreshPrice and the pay button do nothing while it is null.
     */
    public HashMap<String,Object> storyCate;
    /**
     * Coupons returned for this album, handed to CouponSelectActivity through IntentStore when the
     * coupon row is tapped.
     */
    public ArrayList<HashMap<String,Object>> couponList;
    /**
     * Set by refreshPrice from IntentStore; its id is sent with the payment, or an empty string
     * when it is null.
     */
    public HashMap<String,Object> selectedCoupon;

    /**
     * All four are recomputed by refreshPrice; in every branch shown, payCoins ends equal to
     * deductCoins.
     */
    private Float payMoney,deductCoins,payCoins,couponValue;
    /**
     * Formats amounts with two decimals and at least one integer digit, e.g. 15f gives "15.00" and
     * 0.5f gives "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_story);

        initHeader();
        LogUtils.printWithTag("100060", "100018");
    }

    private void initHeader()
    {
        header_title.setText("结算");
        // The album map placed by the caller; when it is absent nothing is loaded and the screen
        // keeps its layout defaults.
        HashMap<String,Object> res = IntentStore.getMap("PayStoryActivity-cate");
        Log.e("====",String.valueOf(res));

        if(null != res)
        {
            // A missing id becomes an empty string, which is then used both for the stat event and
            // for the coupon request.
            String story_cate = res.get("id") == null ? "" : res.get("id").toString();
            // A missing VIP type key makes toString throw; the catch logs it so the cover and
            // price still load.
            try{
                new StatApi(this).postPayDo("click_album_pay",story_cate,res.get(Constants.vipTypeKey).toString());
            }catch (Exception e){
                LogUtil.logError(e.getMessage());
            }

            // Falls back to headimage when image is missing or empty; the cover is drawn with
            // rounded corners of radius 6.
            String img = res.get("image") == null ? "" : res.get("image").toString();
            if(img.isEmpty()){
                img = res.get("headimage") == null ? "" : res.get("headimage").toString();
            }
            Glide.with(BaseApp.context).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().bitmapTransform(new RoundedCornersTransform(BaseApp.context,6)).into(img_title);

            loadPayInfo(story_cate);
        }
    }

    private void loadPayInfo(String cate)
    {

        new CouponService(this).loadPayCouponList(cate, new DataCallback() {
            @Override
            public void onSuccess(Payload rst) {
                // value1 is expected to hold story_cate and coupon as JSON strings; each is parsed
                // with fastjson into maps.
                HashMap<String,Object> map = (HashMap<String, Object>) rst.getValue1();

                storyCate = JSON.parseObject(map.get("story_cate").toString(), new TypeReference<HashMap<String, Object>>() {});
                couponList = JSON.parseObject(map.get("coupon").toString(), new TypeReference<ArrayList<HashMap<String, Object>>>() {});
                refreshPrice();

                text_title.setText(storyCate.get("name").toString());
                text_story_num.setText(storyCate.get("story_num").toString()+"集");
                text_needcoins.setText("¥" + storyCate.get("needcoins").toString());

                // With a coupon already chosen, the row shows its value; otherwise it shows the
                // count of usable coupons, or the no-coupon text for an empty list.
                if(IntentStore.has("PayStoryActivity-coupon")){
                    text_coupon.setText("优惠"+selectedCoupon.get("coin").toString()+"元");
                }else {
                    text_coupon.setText(couponList.size() > 0 ? (couponList.size()+"张优惠券可用") : "当前无可用优惠券");
                }
                text_pay_money.setText("¥ " + priceFormat.format(payMoney)+"元");
            }

            @Override
            public void onError(String reason) {

            }
        });

        // Runs in parallel with the coupon request; it only stores whether is_rate equals "1" and
        // does not touch the price.
        new PaymentApi(PayStoryActivity.this).getRate(new DataCallback() {
            @Override
            public void onSuccess(Payload rst) {
                HashMap<String,Object> map = (HashMap<String, Object>) rst.getValue1();
                if(map != null){
                    try {
                        // A missing is_rate makes toString throw; the catch logs it and leaves the
                        // stored flag unchanged.
                        AppPreferences.setRate(map.get("is_rate").toString().equals("1") ? true : false);
                    }catch (Exception e){
                        LogUtil.logError(e.getMessage());
                    }

                }
            }

            @Override
            public void onError(String reason) {

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        //支付按钮恢复可点击
        text_pay_btn.setClickable(true);
        // Coming back from CouponSelectActivity or VIPActivity, this recalculation picks up a
        // newly stored coupon or a changed VIP status.
        refreshPrice();
    }

    private void refreshPrice(){

        if(storyCate == null)
            return;
        // Missing values count as zero, but a non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        Float totalPrice = Float.valueOf(storyCate.get("needcoins") == null ? "0" : storyCate.get("needcoins").toString());
        Float huhubi = Float.valueOf(storyCate.get("member_coin") == null ? "0" : storyCate.get("member_coin").toString());
        Float vipPrice = Float.valueOf(storyCate.get(Constants.vipPriceKey) == null ? "0" : storyCate.get(Constants.vipPriceKey).toString());
        String vipBuyAd = storyCate.get("vipBuyAd") == null ? "" : storyCate.get("vipBuyAd").toString();

        text_huhubi_number.setText("故事币余额："+huhubi);
        // VIP users pay vipPrice, and the row shows the saving, e.g. needcoins 30 and VIP price 20
        // show "-10.00".
        if(AppPreferences.isVip()){
            rl_to_be_vip.setVisibility(View.GONE);
            rl_vip.setVisibility(View.VISIBLE);
            text_vip.setText("-" + priceFormat.format(totalPrice-vipPrice));
            text_vip.setTextColor(getResources().getColor(R.color.text_color_black2));
            text_vip.setClickable(false);
            text_vip.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Coins cover as much as they can: with a balance of 25 and a VIP price of 20, 20
            // coins are deducted and no money is paid.
            if(huhubi >= vipPrice){
                deductCoins = vipPrice;
                payCoins = vipPrice;
                payMoney = 0f;
            }else {
                deductCoins = huhubi;
                payCoins = huhubi;
                payMoney = vipPrice-deductCoins;
            }
        }else {
            rl_to_be_vip.setVisibility(View.VISIBLE);
            rl_vip.setVisibility(View.GONE);
            if(!vipBuyAd.isEmpty()){
                text_vip_discount.setText(vipBuyAd);
            }
            // The listener is set again on each recalculation; it replaces the earlier one rather
            // than adding another.
            rl_to_be_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.print("become_vip_click");
                    Intent intent = new Intent(PayStoryActivity.this, VIPActivity.class);
                    startActivity(intent);
                }
            });

            // e.g. needcoins 30 and balance 10 deduct 10 coins and leave payMoney 20.
            if(huhubi >= totalPrice){
                deductCoins = totalPrice;
                payCoins = totalPrice;
                payMoney = 0f;
            }else {
                deductCoins = huhubi;
                payCoins = huhubi;
                payMoney = totalPrice-deductCoins;
            }
        }

        // The coupon is applied after the coin split, so the amounts computed above are its
        // starting point.
        if(IntentStore.has("PayStoryActivity-coupon")){
            LogUtil.logLong("选择优惠券："+IntentStore.getMap("PayStoryActivity-coupon").toString());
            if(AppPreferences.isVip()){
                selectedCoupon = IntentStore.getMap("PayStoryActivity-coupon");
                couponValue = Float.valueOf(selectedCoupon.get("coin").toString());
                // If coins plus coupon reach the VIP price, only the part the coupon doesn't cover
                // is taken in coins, never less than zero, and nothing is paid in money.
                if((deductCoins+couponValue)>= vipPrice){
                    deductCoins = (vipPrice-couponValue) < 0 ? 0 : vipPrice-couponValue;
                    payCoins = deductCoins < 0 ? 0 : deductCoins;
                    text_coupon.setText("优惠"+selectedCoupon.get("coin").toString()+"元");
                    payMoney = 0f;
                    text_pay_money.setText("¥ " + priceFormat.format(payMoney)+"元");
                }else {
                    deductCoins = huhubi;
                    payCoins = deductCoins;
                    text_coupon.setText("优惠"+selectedCoupon.get("coin").toString()+"元");
                    payMoney = payMoney-couponValue;
                    text_pay_money.setText("¥ " + priceFormat.format(payMoney)+"元");
                }
            }else {
                selectedCoupon = IntentStore.getMap("PayStoryActivity-coupon");
                couponValue = Float.valueOf(selectedCoupon.get("coin").toString());
                // e.g. price 30, balance 10 and coupon 25 give 35 >= 30, so 5 coins are deducted
                // and payMoney is 0.
                if((deductCoins+couponValue)>= totalPrice){
                    deductCoins = (totalPrice-couponValue) < 0 ? 0 : totalPrice-couponValue;
                    payCoins = deductCoins < 0 ? 0 : deductCoins;
                    text_coupon.setText("优惠"+selectedCoupon.get("coin").toString()+"元");
                    payMoney = 0f;
                    text_pay_money.setText("¥ " + priceFormat.format(payMoney)+"元");
                }else {
                    deductCoins = huhubi;
                    payCoins = deductCoins;
                    text_coupon.setText("优惠"+selectedCoupon.get("coin").toString()+"元");
                    payMoney = payMoney-couponValue;
                    text_pay_money.setText("¥ " + priceFormat.format(payMoney)+"元");
                }
            }
        }

    }

    @OnClick({R.id.header_back, R.id.layout_coupon, R.id.layout_alipay, R.id.layout_wxpay, R.id.text_pay_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_coupon:
                Intent intent = new Intent(this, CouponSelectActivity.class);
                IntentStore.put("CouponSelectActivity-List",couponList);
                startActivity(intent);
                break;
            case R.id.header_back:
                // Clears the shared CLICK_SB builder before leaving the screen.
                BaseApp.CLICK_SB.setLength(0);
                finish();
                break;
            case R.id.layout_alipay:
                // These two cases only swap the check images; the request below passes fixed
                // method values instead of reading them.
                img_alipay_sel.setImageResource(R.mipmap.ic_checkbox_sel2);
                img_wxpay_sel.setImageResource(R.mipmap.ic_checkbox_no);
                break;
            case R.id.layout_wxpay:
                img_alipay_sel.setImageResource(R.mipmap.ic_checkbox_no);
                img_wxpay_sel.setImageResource(R.mipmap.ic_checkbox_sel2);
                break;
            case R.id.text_pay_btn:
                if (storyCate == null) {
                    break;
                }

                // Throws if the album map has no id, before any payment request is made.
                new StatApi(BaseApp.context).postPayDo("confirm_payment",storyCate.get("id").toString(),"1");

                PaymentApi api = new PaymentApi(PayStoryActivity.this);
                String coupon = selectedCoupon == null ? "" : selectedCoupon.get("id").toString();
                // The amount is sent as a two-decimal string, e.g. payMoney 15 becomes "15.00".
                api.confirmPay("0", storyCate.get("id").toString(), coupon, priceFormat.format(payMoney), Constants.defaultCount, new DataCallback() {
                    @Override
                    public void onSuccess(Payload rst) {
                        // value1 carries pay_method; value2 carries the payment parameters for
                        // WXPayEntryActivity.
                        HashMap<String,Object> map = (HashMap) rst.getValue1();
                        HashMap<String,Object> map1 = (HashMap) rst.getValue2();

                        // 默认支付方式（微信）时唤起微信支付；response 未解析出支付参数时 map1 为 null
                        if (map.get("pay_method").toString().equals(Constants.defaultCount) && map1 != null) {
                            // The static listener is registered before the payment launches, so
                            // the result comes back to this activity.
                            WXPayEntryActivity.setOnClikListener(new WXPayEntryActivity.PayCallback() {
                                @Override
                                public void onPayResult(int result) {
                                    // 0 支付成功，-1 失败，-2 取消
                                    if (result == 0) {
                                        finish();
                                    }
                                }
                            });
                            WXPayEntryActivity.WXPay(PayStoryActivity.this, map1);
                        }
                    }

                    @Override
                    public void onError(String reason) {

                    }
                });

                break;
        }
    }

}
