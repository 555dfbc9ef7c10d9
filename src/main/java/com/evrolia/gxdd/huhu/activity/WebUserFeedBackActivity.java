/*
 * Shows the feedback web page in a Tencent X5 WebView and links it to native screens and the
 * device image picker. onCreate sets up the view, builds the start URL and installs a client that
 * catches bridge links. A bridge link carries URL-encoded JSON after the "#hh:" marker, and
 * parseParams turns that JSON into a map that decides where to go. A page file input stores its
 * callback, and checkPermissionAndPick then offers gallery or camera. onActivityResult, or the
 * cancel and denial paths, then answer that stored callback with a Uri or null.
 */
package com.evrolia.gxdd.huhu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.util.AppUtil;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.widget.view.CoolIndicator.CoolIndicator;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class WebUserFeedBackActivity extends BaseActivity {

  @BindView(R.id.header) public RelativeLayout header;
  @BindView(R.id.header_back) public ImageView header_back;
  @BindView(R.id.header_title) public TextView header_title;
  @BindView(R.id.mWebView) public WebView mWebView;
  @BindView(R.id.coolIndicator) public CoolIndicator coolIndicator;

  WebSettings webSettings;

  /**
   * Single-Uri callback from openFileChooser, held until the picker finishes; the cancel and
   * denial paths answer it with null and clear it.
   */
  public ValueCallback<Uri> fileCallback;

  /**
   * Camera output location handed to the camera intent; onActivityResult writes out the same path
   * again, so a change here must be made there too.
   */
  private String imagePath = Environment.getExternalStorageDirectory() + "/huhu.jpg";

  /**
   * Marks a link as a bridge call; everything after its first occurrence in the decoded URL is
   * read as JSON.
   */
  private static String bridgePrefix="#hh:";

  /**
   * Array-form callback from onShowFileChooser, used by onActivityResult on API 21 and later.
   */
  public ValueCallback<Uri[]> filesCallback;

  /**
   * URL loaded by onCreate, including any appended query parameters.
   */
  public String currentUrl = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_user_feed_back);
    header_title.setText("我要反馈");
    header_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    coolIndicator.setMax(100);

    webSettings = mWebView.getSettings();
    //设置编码格式
    webSettings.setDefaultTextEncodingName("utf-8");
    //支持缩放
    webSettings.setBuiltInZoomControls(true);
    webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
    webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
    webSettings.setJavaScriptEnabled(true); //这个是关键，让你的webview支持js写的一些样式效果什么的
    webSettings.setSupportZoom(true);

    webSettings.supportMultipleWindows();
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setAllowFileAccess(true);
    webSettings.setNeedInitialFocus(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 让JavaScript自动打开窗口，默认false
    webSettings.setLoadsImagesAutomatically(true);// 加载图片
    // Replaces the whole user-agent string, so the page sees this fixed value instead of the
    // default agent.
    webSettings.setUserAgentString("android_gxdd");// 设置UserAgent属性ua

    mWebView.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        coolIndicator.m();
      }

      @Override public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        coolIndicator.p();
      }
    });
    mWebView.setWebChromeClient(new  WebChromeClient() {
      /**
       * Android 版本不小于 5.0
       */
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is kept for a later result or cancellation; returning true tells the
        // WebView the app will deliver the value itself.
        filesCallback = filePathCallback;
        checkPermissionAndPick();
        return true;
      }

      @Override
      public void openFileChooser( ValueCallback<Uri> filePathCallback , String acceptType, String capture )
      {
        // Single-Uri form used by older WebView versions; it takes the same permission and picker
        // path.
        fileCallback = filePathCallback;
        checkPermissionAndPick();
      }
    });
    if(!BaseApp.getSign().equals("")){
      HashMap<String,Object> user = BaseApp.getUserInfo();
      currentUrl = getIntent().getStringExtra("url") + "?sso_id=" + user.get("sso_id").toString()
          + "&os=android&device_name=" + Build.MODEL + "&dev_os_version=" + Build.VERSION.RELEASE + "&os_version=" + AppUtil.getVersionName(this) + "&mid=" + user.get("mid").toString();
      mWebView.loadUrl(currentUrl);
    }else{
      // Without a sign, the url extra is loaded unchanged.
      currentUrl = getIntent().getStringExtra("url");
      mWebView.loadUrl(currentUrl);
    }
    // Installs the bridge-aware client, which takes the place of the client set earlier in
    // onCreate.
    setupWebViewClient();
  }

  private void setupWebViewClient(){

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Only URLs that contain the marker are bridge calls; anything else returns false and the
        // WebView loads it as normal.
        if (s.contains(bridgePrefix)) {
          // 解析Schame协议,说明s为用户操作请求
          HashMap<String,Object> map = parseParams(s);
          // A null or empty map falls through to false, so the WebView tries to load the link
          // itself.
          if(map!=null&&!map.isEmpty()){
            // The JSON must contain opentype. "back" closes this screen and "feedBackList" opens
            // FeedBackListActivity. Any other value passes the whole map to AppRouter with the
            // application context.
            String opentype = map.get("opentype").toString();
            if(opentype.equals("back")){
              finish();
            }else if(opentype.equals("feedBackList")){
              Intent intent_main = new Intent(WebUserFeedBackActivity.this, FeedBackListActivity.class);
              startActivity(intent_main);
            }else{
              AppRouter.openWithThrottle(BaseApp.context, map);
            }
            // Returning true marks the link as handled, so the WebView does not navigate to it.
            return true;
          }
        }
        return false;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        coolIndicator.m();
        super.onPageFinished(webView, s);
      }
    });
  }

  /**
   * Decodes the whole URL, then takes the text after the marker as JSON. Example:
   * ...#hh:%7B%22opentype%22%3A%22back%22%7D decodes to ...#hh:{"opentype":"back"}. The substring
   * from the marker index plus 4 is {"opentype":"back"}, which goes to FormatUtils.jsonToMap.
   */
  public HashMap<String,Object> parseParams(String paramString) {
    String str = null;
    try {
      str = URLDecoder.decode(paramString, "utf-8");
    }catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    int i = str.indexOf(bridgePrefix) + bridgePrefix.length();
    if (i >= 1) {
      String params_json = str.substring(i);
     return FormatUtils.jsonToMap(params_json);
    }
    return null;
  }

  /**
   * Asks for storage and camera permission together. On grant it shows a gallery or camera
   * chooser; on denial it answers whichever callback is pending with null, so the page's file
   * input is released.
   */
  public void checkPermissionAndPick() {
    final Acp m = Acp.getInstance(this);
    final AcpOptions options = new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA).build();
    m.request(options, new AcpListener() {
      @Override public void onGranted() {
        LogUtil.logLong("有权限");

        final AlertDialog.Builder builder = new AlertDialog.Builder(WebUserFeedBackActivity.this);
        // Dismissing the dialog without choosing must answer the pending callback, or the page's
        // file input keeps waiting for a value.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialog) {
            if (fileCallback != null) {
              fileCallback.onReceiveValue(null);
              fileCallback = null;
            } else if (filesCallback != null) {
              filesCallback.onReceiveValue(null);
              filesCallback = null;
            }
          }
        });
        builder.setTitle("请选择操作");
        builder.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Request codes 0 (gallery) and 1 (camera) select the matching case in
            // onActivityResult.
            if (which == 0) {
              Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
              openAlbumIntent.setType("image/*");
              startActivityForResult(openAlbumIntent, 0);
            } else if (which == 1) {
              Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    WebUserFeedBackActivity.this, "com.evrolia.gxdd.fileProvider", new File(imagePath)));
              } else {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
              }
              startActivityForResult(openCameraIntent, 1);
            }
          }
        });
        builder.show();
      }

      @Override public void onDenied(List<String> deniedPermissions) {
        LogUtil.logLong("无权限");
        if (fileCallback != null) {
          fileCallback.onReceiveValue(null);
          fileCallback = null;
        } else if (filesCallback != null) {
          filesCallback.onReceiveValue(null);
          filesCallback = null;
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled or failed pick answers both callbacks with null.
    if (resultCode != RESULT_OK) {
      if (fileCallback != null) {
        fileCallback.onReceiveValue(null);
      }
      if (filesCallback != null) {
        filesCallback.onReceiveValue(null);
      }
      return;
    }

    switch (requestCode) {
      case 0:
        // Below API 21 the single-Uri callback is used; from API 21 the array callback gets the
        // one chosen Uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          if (null == fileCallback) return;
          Uri uri = data.getData();
          fileCallback.onReceiveValue(uri);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (null == filesCallback) return;
          Uri result = data.getData();
          filesCallback.onReceiveValue(new Uri[] { result });
        }
        break;
      case 1:
        try {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (null == fileCallback) return;
            // Copies the camera file into the MediaStore and passes the content Uri string it
            // returns; any exception is only logged.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                Environment.getExternalStorageDirectory() + "/huhu.jpg", null, null));
            fileCallback.onReceiveValue(uri);
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == filesCallback) return;
            Uri result = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                Environment.getExternalStorageDirectory() + "/huhu.jpg", null, null));
            filesCallback.onReceiveValue(new Uri[] { result });
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Clears the WebView's children and destroys it along with the activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mWebView != null) {
      mWebView.removeAllViews();
      mWebView.destroy();
    }
  }

  /**
   * Back first steps through the web history and closes the activity only when there is none. The
   * key event is consumed either way.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      //goBack()表示返回WebView的上一页面
      if (mWebView != null) {
        if (mWebView.canGoBack()) {
          mWebView.goBack();

        }else {
          finish();
        }
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
