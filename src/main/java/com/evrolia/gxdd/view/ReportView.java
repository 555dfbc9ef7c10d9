/*
 * Supplies the context ReportPresenter uses for toasts, plus its success callback.
 */
package com.evrolia.gxdd.view;

import android.content.Context;

public interface ReportView {
  Context getContext();
  void onReportSuccess();
}
