/*
 * Shows the red-packet activity rules. onCreate sets the layout and calls loadRules, which fetches
 * the rule text through UploadService and writes it into red_packet_rule_content when the callback
 * succeeds. The back header only finishes the page.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.UploadService;

import java.util.HashMap;

public class RedPacketRuleActivity extends BaseActivity {
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.red_packet_rule_content)
    public TextView red_packet_rule_content;

    /**
     * 获取活动规则
     */
    private void loadRules() {
        header_title.setText("活动规则");
        UploadService uploadService=new UploadService(this);
        uploadService.getRedRole(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // The payload's first value is cast to a map; a "role" entry that is missing or
                // null shows as an empty string.
                HashMap<String,Object> map=(HashMap<String,Object>)payload.getValue1();
                red_packet_rule_content.setText(map.get("role")==null?"":map.get("role").toString());

            }
            // Errors are ignored, so the rule view keeps whatever text the layout gave it.
            @Override
            public void onError(String s) {

            }
        });
    }

    @OnClick({R.id.header_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_rule_layout);
        // Runs after setContentView because loadRules writes to the header and content views
        // straight away.
        loadRules();
    }
}
