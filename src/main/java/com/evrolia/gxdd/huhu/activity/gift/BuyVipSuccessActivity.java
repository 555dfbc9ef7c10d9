/*
 * Shows the outcome of a VIP purchase. initView reads the order id from the launching intent,
 * shows a loading dialog and starts a five-second timer. When the timer finishes, it fetches the
 * payment result and dismisses the dialog. loadData first hides the empty-state layout, then shows
 * it again if the order id is missing, the request fails, the result map is null, or its success
 * entry is not "yes". Clicks can retry the fetch, open the gift card screen or close this screen.
 * The activity finishes whenever it is stopped.
 */
package com.evrolia.gxdd.huhu.activity.gift;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.PaymentApi;

import java.util.HashMap;

public class BuyVipSuccessActivity extends BaseActivity {
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.text_card_number)
    public TextView text_card_number;
    @BindView(R.id.text_card_title)
    public TextView text_card_title;
    @BindView(R.id.text_card_content)
    public TextView text_card_content;
    @BindView(R.id.text_card_from)
    public TextView text_card_from;
    @BindView(R.id.text_card_listen)
    public TextView text_card_listen;
    @BindView(R.id.text_label_my_card)
    public TextView text_label_my_card;
    @BindView(R.id.text_send_gift_date)
    public TextView text_send_gift_date;
    @BindView(R.id.text_my_card_total_num)
    public TextView text_my_card_total_num;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    /**
     * This default is used only when there is no intent; when an intent exists, its order_id extra
     * replaces the default, even if that extra is null.
     */
    private String orderId = "61";

    private CountDownTimer countDownTimer;

    private void loadData() {
        layout_null.setVisibility(View.GONE);
        // A null or empty id skips the request, so the empty state shows at once.
        if (orderId == null || orderId.isEmpty()) {
            layout_null.setVisibility(View.VISIBLE);
        } else {
            PaymentApi paymentApi = new PaymentApi(this);
            paymentApi.getVipPayResult(orderId, new DataCallback() {
                @Override
                public void onSuccess(Payload data) {
                    HashMap map = (HashMap) data.getValue1();
                    if (map != null) {
                        // A success value other than "yes", compared by its string form, shows the
                        // empty state; on "yes" the layout stays hidden as set at the top of
                        // loadData.
                        if (!map.get("success").toString().equals("yes")) {
                            layout_null.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_null.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String msg) {
                    layout_null.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    private void initView() {
        LogUtils.print("vipzfcg");
        header_title.setText("");
        text_label_my_card.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("order_id");
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("加载中...");

        startCountdown();
    }

    public void startCountdown() {
        // Cancelling any earlier timer keeps at most one pending fetch if startCountdown runs
        // again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 5000 ms in total with 1000 ms ticks, and the ticks do nothing, so its
        // only effect is onFinish after about five seconds.
        countDownTimer = new CountDownTimer(5000, 1000) {
            // millisInFuture 总时长,countDownInterval 时间间隔(毫秒)
            @Override
            public void onTick(long l) {
                // 每隔countDownInterval毫秒会回调一次onTick()方法
            }

            @Override
            public void onFinish() {
                loadData();
                try {
                    // Any failure to dismiss is printed and ignored, after loadData has already
                    // sent its request.
                    BaseActivity.loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
                .start();
    }

    @OnClick({R.id.ll_send_gift, R.id.header_back, R.id.text_refresh_btn, R.id.text_label_my_card})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_send_gift:
                LogUtils.print("vipzfcg_zs");
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.text_refresh_btn:
                // Refresh fetches again at once, without the timer or the loading dialog.
                loadData();
                break;
            case R.id.text_label_my_card:
                LogUtils.print("zfcg_wd_lipinka");
                intent = new Intent(this, MyGiftCardActivity.class);
                startActivity(intent);
                // Finishes after starting the gift card screen, so back navigation does not return
                // here.
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_vip_success_layout);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means that leaving the screen, even briefly, ends it.
        finish();
    }
}
