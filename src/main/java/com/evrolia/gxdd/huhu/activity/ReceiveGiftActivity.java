/*
 * Gift claim screen. onCreate reads the gift id, image url and introduction from intent extras,
 * shows the image with Glide and the text under it, and hides the header back icon. The claim
 * button sends the id to MemberApi.savePresent. On success it asks ActivityStack to finish the
 * BindingMobileActivity, WXLoginActivity and ReceiveGiftActivity screens; on failure it only shows
 * a retry toast.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.MemberApi;
import com.evrolia.gxdd.widget.view.RoundedImageView.RoundedImageView;

public class ReceiveGiftActivity extends BaseActivity {


    @BindView(R.id.iv_gift)
    public ImageView iv_gift;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.btn_gift)
    public RoundedImageView btn_gift;
    @BindView(R.id.header_back)
    public ImageView head_back;
    
    /**
     * Looked up by hand in onCreate from the header_title id rather than bound.
     */
    private TextView tv_header;

    /**
     * A null id, from a missing "id" extra, is passed to savePresent unchanged.
     */
    public void claimGift(String id) {

        // 领取
        MemberApi api = new MemberApi(ReceiveGiftActivity.this);

        api.savePresent(id, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                ActivityStack.getInstance().finishActivityOfClass(BindingMobileActivity.class);
                ActivityStack.getInstance().finishActivityOfClass(WXLoginActivity.class);


                // This screen is finished through ActivityStack as well, not by calling finish
                // directly.
                ActivityStack.getInstance().finishActivityOfClass(ReceiveGiftActivity.class);


            }

            @Override
            public void onError(String message) {
                ToastUtils.showShort(ReceiveGiftActivity.this, "礼包领取失败，请重试");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_gift);

        
        
        tv_header = findViewById(R.id.header_title);
        tv_header.setText("新人见面礼");

        // With the header back icon hidden, the header offers no way to leave this screen.
        head_back.setVisibility(View.GONE);

        final String giftId = getIntent().getStringExtra("id");

        final String imageUrl = getIntent().getStringExtra("image");
        String introduction = getIntent().getStringExtra("introduction");
        getIntent().getStringExtra("width");
        getIntent().getStringExtra("height");
        getIntent().getStringExtra("show_ratio");
        tv_title.setText(introduction);
        Glide.with(this)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)  //都缓存，缓存原始图片、缓存变换后图片
                .placeholder(R.drawable.load_default_icon)
                .into(iv_gift);

        // Each tap sends a new savePresent request; nothing here blocks repeat taps while one is
        // pending.
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimGift(giftId);
            }
        });
    }


}
