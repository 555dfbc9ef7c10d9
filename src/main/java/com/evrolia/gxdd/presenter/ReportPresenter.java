/*
 * Validates a report and sends it through ReportApi. An "other" reason needs non-blank text, while
 * other reasons send an empty string. The result comes back as a view callback on success or a
 * toast on error.
 */
package com.evrolia.gxdd.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolia.gxdd.base.BasePresenter;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.ToastUtils;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.remote.api.ReportApi;
import com.evrolia.gxdd.view.ReportView;

public class ReportPresenter extends BasePresenter<ReportView> {

    private final ReportView view;
    private final ReportApi reportApi;
    private Context context;

    public ReportPresenter(ReportView view) {
        this.view = view;
        // The context is captured once here and used for every toast.
        this.context = view.getContext();
        this.reportApi = new ReportApi();
    }

    public void submitReport(String playableType, String reasonType, String otherReason) {
        // 如果选了“其他”，验证otherReason不为空
        if ("REASON_OTHER".equals(reasonType) && (otherReason==null || TextUtils.isEmpty(otherReason.trim()))) {
            ToastUtils.showLong(context, "请输入举报理由");
            return;
        }

        // 非"其他"的，不需要otherReason
        if (!"REASON_OTHER".equals(reasonType)) {
            // Setting "" here also means the trim() below cannot meet a null for these reasons.
            otherReason = "";
        }
        reportApi.submitReport(
                playableType,
                normalizeReason(reasonType),
                otherReason.trim(),
                new DataCallback() {
                    @Override
                    public void onSuccess(Payload payload) {
                        view.onReportSuccess();
                    }
                    @Override
                    public void onError(String msg) {
                        // The message from the callback is shown as is; the view is told only on
                        // success.
                        ToastUtils.showLong(context, msg);
                    }
                }
        );
    }

    // 理由类型原样返回
    private String normalizeReason(String reasonType) {
        return reasonType;
    }
}
