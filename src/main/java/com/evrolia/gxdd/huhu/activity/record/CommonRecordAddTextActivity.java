/*
 * Lets the user edit one piece of text kept in preferences under "common_record_add_text" and
 * confirm it. onCreate binds the views, then initViews fills the header and loads the saved text
 * into the editor. Confirm saves non-empty text, sets result code 200 and closes; back closes
 * without saving or setting a result.
 */
package com.evrolia.gxdd.huhu.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.ToastUtils;

public class CommonRecordAddTextActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_text_right)
    TextView headerTextRight;

    @BindView(R.id.edt_content)
    EditText edtContent;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before binding, because binding looks the views up in the content
        // view.
        setContentView(R.layout.common_record_add_text_layout);
        //初始化ButterKnife
        ButterKnife.bind(this);
        //初始化页面
        initViews();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        headerTitle.setText("添加文本");
        headerTextRight.setText("确定");
        headerTextRight.setTextColor(getResources().getColor(R.color.text_color_blue));
        headerTextRight.setVisibility(View.VISIBLE);
        //添加文本
        edtContent.setText(AppPreferences.getStringByKey("common_record_add_text"));
        edtContent.requestFocus();
        //始终显示键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 保存文本内容并返回
     */
    private void saveContent() {
        String content = edtContent.getText().toString();
        // content is never null here, so only the length check decides; text made of spaces still
        // counts as non-empty.
        if (content != null && edtContent.length() > 0) {
            AppPreferences.setValueByKey("common_record_add_text", content);
            //向上级界面回传保存成功
            Intent resultIntent = new Intent();
            // The intent carries no extras, so the caller must check code 200 and read the text
            // back from preferences.
            setResult(200, resultIntent);

            finish();
        } else {
            ToastUtils.showLong(this, "请添加文本");
        }
    }

    /**
     * Back leaves the stored text unchanged, so reopening the screen shows the last confirmed text
     * again.
     */
    @OnClick({R.id.header_back, R.id.header_text_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;

            case R.id.header_text_right:
                saveContent();
                break;

            default:

                break;
        }
    }
}
