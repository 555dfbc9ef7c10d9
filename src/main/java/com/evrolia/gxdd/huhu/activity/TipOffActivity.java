/*
 * Lets the user report an item. The user picks a reason from a radio group, can type extra text,
 * and submits it through ReportPresenter, which calls onReportSuccess to close the screen. start
 * launches the screen with the id as an intent extra, and submit reads that extra back. The chosen
 * reason lives in a field that the radio listener updates, and the text box is shown only while
 * the other option is checked.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseMvpActivity;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.presenter.ReportPresenter;
import com.evrolia.gxdd.view.ReportView;

public class TipOffActivity extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {

    @BindView(R.id.et_content)
    public EditText et_content;

    @BindView(R.id.rg_reasons)
    public RadioGroup rg_reasons;

    /**
     * Null until a known radio button is checked; submit refuses to send while it is null.
     */
    private String reason;

    private void setupReasonListener() {
        // Hidden at start, so the text box appears only after the other option is chosen.
        et_content.setVisibility(View.GONE);
        rg_reasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_other) {
                    et_content.setVisibility(View.VISIBLE);
                } else {
                    et_content.setVisibility(View.GONE);
                }
                reason = reasonForId(checkedId);
            }

            private String reasonForId(int checkedId) {
                // Any id outside the five cases, including -1 when the group is cleared, leaves
                // the result null, which blocks submitting.
                String reason = null;
                switch (checkedId) {
                    case R.id.rb_junk_ad:
                        reason = "REASON_JUNK_AD";
                        break;
                    case R.id.rb_other:
                        reason = "REASON_OTHER";
                        break;
                    case R.id.rb_r18:
                        reason = "REASON_R18";
                        break;
                    case R.id.rb_tort:
                        reason = "REASON_TORT";
                        break;
                    case R.id.rb_reactionary:
                        reason = "REASON_REACTIONARY";
                        break;
                }
                return reason;
            }
        });
    }

    @OnClick({R.id.img_back, R.id.btn_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        if (reason == null) {
            ToastUtils.showLong(this, "请选择举报原因");
            return;
        }
        String cateId = getIntent().getStringExtra("KEY_CATE_ID");
        // The text box content is sent even while it is hidden, so text typed earlier is sent
        // along with a reason other than the other option.
        presenter.submitReport(cateId, reason, et_content.getText().toString());
    }

    public static void start(Context ctx, String cateId) {
        Intent intent = new Intent(ctx, TipOffActivity.class);
        // This key must match the one submit reads back.
        intent.putExtra("KEY_CATE_ID", cateId);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_off);
        setupReasonListener();
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onReportSuccess() {
        ToastUtils.showLong(this, "提交成功");
        finish();
    }
}
