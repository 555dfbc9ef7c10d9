/*
 * Builds every request URL as baseUrl plus a path and sends the form through OkHttpUtils. signed()
 * adds the sign field to a copy of the caller's map, so the caller's map is left as it was. All
 * requests share one tag, which is how cancelPost() finds and cancels them. request() is the same
 * call as postForm().
 */
package com.evrolia.gxdd;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the app's forms to the server at baseUrl (the api_base_url setting, set by BaseApp) with
 * the user's sign; callbacks run on the main thread.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * Empty until BaseApp.onCreate sets it; every URL here is built as baseUrl + path by plain
     * string concatenation.
     */
    public static String baseUrl = "";
    private static ApiClient instance;

    /**
     * Created on first call; synchronized so that two threads calling first still get the same
     * instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static void postForm(Map<String, String> params, String path, StringCallback callback) {
        // a path given with a leading slash ("/huhuapi/Center/giftcard.html") joins baseUrl the same way
        String relative = path.startsWith("/") ? path.substring(1) : path;
        OkHttpUtils.post().url(baseUrl + relative).tag(TAG).params(signed(params)).execute(callback);
    }

    public static void request(Map<String, String> params, String path, StringCallback callback) {
        postForm(params, path, callback);
    }

    /**
     * Multipart upload: the sign and the duration go as form fields and the recording as the
     * "file" part; path is appended to baseUrl exactly as given.
     */
    public static void uploadAudio(String path, File file, String duration, StringCallback callback) {
        OkHttpUtils.post().url(baseUrl + path).tag(TAG).params(signed(null))
                .addParams("duration", duration).addFile("file", file).execute(callback);
    }

    public static void uploadIcon(String path, File file, StringCallback callback) {
        OkHttpUtils.post().url(baseUrl + path).tag(TAG).params(signed(null)).addFile("file", file).execute(callback);
    }

    /** Drops the requests still under way (a new screen is being opened). */
    public static void cancelPost() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    private static Map<String, String> signed(Map<String, String> params) {
        // Example: {"id":"3"} becomes {"id":"3","sign":token}; a "sign" key already in the
        // caller's map is overwritten, and null params give a map holding only the sign.
        Map<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        form.put("sign", BaseApp.getSign());
        return form;
    }
}
