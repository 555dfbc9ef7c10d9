/*
 * Walks the 设置 screen the way a user would: from 我的, through menu rows, into the password, phone
 * and WeChat binding, account merging and logout, reading results from AppPreferences, from toasts
 * and from labels on the screen. myPage, menu and openRow reach the menu rows, confirm answers the
 * latest dialog, and passPictureCode and existingAccount talk to the server through stubGet and a
 * direct OkHttp call. Each test starts from Host.newPhone, and the WeChat tests set
 * ShadowWXAPIFactory.account from System.nanoTime so every run uses a new account name.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.click;
import static com.evrolia.gxdd.Host.openHome;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.stubGet;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.tapTab;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.dialog.VerifyCodeDialog;
import com.evrolia.gxdd.huhu.activity.login.CheckMobileActivity;
import com.evrolia.gxdd.huhu.activity.login.PwdLoginActivity;
import com.evrolia.gxdd.huhu.activity.login.PwdSetActivity;
import com.evrolia.gxdd.huhu.activity.login.WXLoginActivity;
import com.evrolia.gxdd.huhu.fragment.PersonFragment;
import com.evrolia.gxdd.shadows.ShadowWXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** 设置 (PersonSetActivity): password, bind / unbind phone and WeChat, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonSetActivityTest {

    /** Signed in as phone (or as before when null): Home → 我的, with its menu loaded for a signed-in user. */
    public static HomeActivity myPage(String phone) {
        // A null phone skips Host.signIn and keeps whatever sign-in state exists; tab 2 is 我的.
        if (phone != null) Host.signIn(phone);
        HomeActivity home = openHome();
        tapTab(home, 2);
        // The wait runs only when BaseApp.getSign() is non-empty; when signed out, Home is
        // returned without waiting for a menu.
        if (!BaseApp.getSign().isEmpty()) Host.waitFor("the menu", () -> menu(home).getAdapter() != null && menu(home).getAdapter().getItemCount() > 0);
        return home;
    }

    public static RecyclerView menu(FragmentActivity home) {
        // The fragment is looked up with its class name as tag; if the fragment or its view is
        // absent this throws NullPointerException instead of failing an assertion.
        return home.getSupportFragmentManager().findFragmentByTag(PersonFragment.class.getName()).getView().findViewById(R.id.recyclerView);
    }

    /** Taps the menu row of that name; returns the screen it opens. */
    public static Activity openRow(Activity home, String name) {
        // Settling and idling the main looper first let pending menu work finish before the rows
        // are read.
        Host.settle(600);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView rv = menu((FragmentActivity) home);
        // lay the list out as the screen would draw it
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        // Only laid-out children are searched; each row's R.id.name text must match exactly, and
        // the click goes to the row's rl_service view, not to the row itself.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.rl_service).performClick();
                return Screen.next(home);
            }
        }
        // Reached only when no laid-out row carries that name.
        throw new AssertionError("no menu row " + name);
    }

    /** Answers the confirm dialog on top with 确定. */
    static void confirm() {
        // ShadowDialog.getLatestDialog picks the most recent dialog, which must contain
        // text_btn_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok).performClick();
    }

    /** Passes the picture-code dialog; the SMS code then waits at the SMS stand-in. */
    public static String passPictureCode(String phone) {
        // The picture code for this phone is read back with stubGet, typed and confirmed; the
        // dialog closing marks it accepted, and the SMS code for the same phone is then fetched
        // and returned for the caller to type.
        Host.waitFor("the picture code", () -> VerifyCodeDialog.dialog != null && VerifyCodeDialog.dialog.isShowing());
        ((EditText) VerifyCodeDialog.dialog.findViewById(R.id.edt_code)).setText(stubGet("captcha?phone=" + phone));
        VerifyCodeDialog.dialog.findViewById(R.id.text_btn_ok).performClick();
        Host.waitFor("the SMS code", () -> !VerifyCodeDialog.dialog.isShowing());
        return stubGet("sms?phone=" + phone);
    }

    /** An account for this phone exists on the server (someone signed in with it elsewhere). */
    static void existingAccount(String phone) {
        // The stubbed SMS code and the verify field carry the same value, 135790, so the mobile
        // login call is accepted.
        Host.stub("sms", "phone", phone, "code", "135790");
        // login_mobile is the phone followed by ",,yxlob", encrypted by CodecUtils in UTF-8, and
        // the password is empty.
        FormBody form = new FormBody.Builder().add("login_mobile", CodecUtils.getInstance().encrypt(phone + ",,yxlob", "UTF-8"))
                .add("verify", "135790").add("password", "").build();
        Request request = new Request.Builder().url(com.evrolia.gxdd.ApiClient.baseUrl + "Gapi/Member/mobileLogin").post(form).build();
        // The call runs synchronously and the response closes with the try; a body containing
        // "sign" means the server signed the user in, and an IOException is wrapped in
        // RuntimeException so callers need no throws clause.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"sign\""));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Works only for ids of a TextView or a subclass such as EditText; any other view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 4: set a password, log out, sign in with it on PwdLoginActivity; a wrong one is refused and cleared. */
    @Test
    public void setAPasswordThenSignInWithIt() {
        String phone = Host.newPhone();
        HomeActivity home = myPage(phone);
        Activity set = openRow(home, "设置");
        // A new account shows 未设置 for the password.
        assertEquals("未设置", text(set, R.id.text_password));
        click(set, R.id.rl_password);
        Activity pwd = Screen.next(set);
        assertTrue(pwd instanceof PwdSetActivity);
        // "abc12" has five characters, one short of the six the toast asks for, so it is refused;
        // "abc123" has six and is saved.
        type(pwd, R.id.etext_key, "abc12");
        click(pwd, R.id.text_btn_ok);
        assertEquals("请输入6-16位数字或字母", Host.toast());
        type(pwd, R.id.etext_key, "abc123");
        click(pwd, R.id.text_btn_ok);
        Host.waitFor("the password saved", pwd::isFinishing);
        assertEquals("修改成功", Host.toast());

        // Logout finishes the settings screen and signs the user out, so tab 1 then opens the
        // WeChat login instead of its page.
        click(set, R.id.text_exit);
        Host.waitFor("the logout", set::isFinishing);
        tapTab(home, 1);
        Activity login = Screen.next(home);
        assertTrue(login instanceof WXLoginActivity);
        click(login, R.id.text_mobile_login);
        Activity mobile = Screen.next(login);
        click(mobile, R.id.text_password_login);
        // From the WeChat login, text_mobile_login opens the mobile screen and text_password_login
        // then opens the password screen.
        Activity pwdLogin = Screen.next(mobile);
        assertTrue(pwdLogin instanceof PwdLoginActivity);
        type(pwdLogin, R.id.etext_mobile, phone);
        type(pwdLogin, R.id.etext_key, "abc124");
        click(pwdLogin, R.id.text_pwd_login);
        // The wrong password differs from the saved one only in its last character; the refusal
        // shows as the key field being emptied, and no sign is stored.
        Host.waitFor("the refusal", () -> text(pwdLogin, R.id.etext_key).isEmpty());
        assertEquals("账号或密码错误", Host.toast());
        assertTrue(BaseApp.getSign().isEmpty());
        type(pwdLogin, R.id.etext_key, "abc123");
        click(pwdLogin, R.id.text_pwd_login);
        // A successful password sign-in finishes all three login screens together, and the stored
        // login mobile is the phone.
        Host.waitFor("the sign-in", () -> pwdLogin.isFinishing() && mobile.isFinishing() && login.isFinishing());
        assertEquals(phone, AppPreferences.getLoginMobile());
    }

    /** Job 4: with a password set, changing it first checks the phone by SMS code. */
    @Test
    public void changingThePasswordChecksThePhoneFirst() {
        String phone = Host.newPhone();
        Activity set = openRow(myPage(phone), "设置");
        click(set, R.id.rl_password);
        Activity pwd = Screen.next(set);
        type(pwd, R.id.etext_key, "abc123");
        click(pwd, R.id.text_btn_ok);
        Host.waitFor("the password saved", pwd::isFinishing);
        // With a password already set, the same row opens CheckMobileActivity, filled in with the
        // signed-in phone, instead of PwdSetActivity.
        click(set, R.id.rl_password);
        Activity check = Screen.next(set);
        assertEquals(CheckMobileActivity.class, check.getClass());
        assertEquals(phone, text(check, R.id.etext_mobile));
        // text_yzm asks for the code, which first goes through the picture-code dialog; the SMS
        // code it returns is typed into etext_key.
        click(check, R.id.text_yzm);
        type(check, R.id.etext_key, passPictureCode(phone));
        click(check, R.id.text_check_mobile);
        Host.waitFor("the check", check::isFinishing);
        // PwdSetActivity opens only after the phone check has finished.
        assertTrue(Screen.next(check) instanceof PwdSetActivity);
    }

    /** Job 5: a phone user binds WeChat (through the WeChat client stand-in) and unbinds it after confirming. */
    @Test
    public void bindAndUnbindWeChat() {
        // A new account name for each run means the binding never meets a WeChat user from an
        // earlier run.
        ShadowWXAPIFactory.account = "wx" + System.nanoTime();
        String phone = Host.newPhone();
        Activity set = openRow(myPage(phone), "设置");
        // For a phone user the WeChat row is visible and reads 去绑定 until it is bound.
        assertEquals(View.VISIBLE, set.findViewById(R.id.rl_wx).getVisibility());
        assertEquals("去绑定", text(set, R.id.text_wx));
        click(set, R.id.rl_wx);
        Host.waitFor("the binding", () -> "已绑定".equals(text(set, R.id.text_wx)));
        assertEquals("绑定微信成功", Host.toast());
        assertTrue(AppPreferences.isWxBind());
        // The stored openid is "openid-" followed by the account name set above, and the signed-in
        // phone does not change, so binding did not switch accounts.
        assertEquals("openid-" + ShadowWXAPIFactory.account, AppPreferences.getOpenid());
        assertEquals("still the same account", phone, AppPreferences.getLoginMobile());

        // A second click on the bound row asks first; confirm answers 确定, and the row goes back to
        // 去绑定.
        click(set, R.id.rl_wx);
        confirm();
        Host.waitFor("the unbinding", () -> "去绑定".equals(text(set, R.id.text_wx)));
        assertFalse(AppPreferences.isWxBind());
    }

    /**
     * Job 5: a WeChat user binds a phone another account already uses: the merge screen, merge, then the
     * settings show the phone; unbinding it asks, then clears.
     */
    @Test
    public void bindAPhoneOfAnotherAccountMergesThenUnbind() {
        String phone = Host.newPhone();
        // The phone's account must exist before the WeChat sign-in, so that binding this phone
        // later runs into it.
        existingAccount(phone);
        ShadowWXAPIFactory.account = "wx" + System.nanoTime();
        HomeActivity home = openHome();
        tapTab(home, 1);
        Activity login = Screen.next(home);
        // The WeChat sign-in ends when the login screen has started its next activity, the
        // phone-binding screen used below.
        click(login, R.id.text_wx_login);
        Host.waitFor("the WeChat sign-in", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = Screen.next(login);
        type(bind, R.id.etext_mobile, phone);
        click(bind, R.id.text_yzm);
        type(bind, R.id.etext_key, passPictureCode(phone));
        click(bind, R.id.text_mobile_login);
        // Binding a phone that belongs to another account starts UserDataListActivity, the merge
        // screen.
        Host.waitFor("the conflict", () -> org.robolectric.Shadows.shadowOf(bind).peekNextStartedActivity() != null);
        Activity merge = Screen.next(bind);
        assertTrue(merge instanceof UserDataListActivity);
        // The merge button is refused with a toast until img_merge_select is ticked; after that it
        // asks, and confirm answers.
        click(merge, R.id.img_merge_account_btn);
        assertEquals("请认真阅读并同意《合并规则》", Host.toast());
        click(merge, R.id.img_merge_select);
        click(merge, R.id.img_merge_account_btn);
        confirm();
        Host.waitFor("the merge", merge::isFinishing);

        tapTab(home, 2);
        Activity set = openRow(home, "设置");
        assertEquals(View.VISIBLE, set.findViewById(R.id.rl_mobile).getVisibility());
        // An 11-digit phone is shown as its first three digits, four asterisks and its last four
        // digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(set, R.id.text_mobile));
        click(set, R.id.rl_mobile);
        confirm();
        Host.waitFor("the unbinding", () -> "去绑定".equals(text(set, R.id.text_mobile)));
        // After unbinding, the stored login mobile is the empty string.
        assertEquals("", AppPreferences.getLoginMobile());
    }

    /** A stored mobile shorter than 11 digits is masked as far as it goes instead of failing the screen. */
    @Test
    public void aShortStoredMobileIsMasked() {
        HomeActivity home = myPage(Host.newPhone());
        // The stored mobile is overwritten after sign-in with ten digits; the mask keeps the first
        // three, and substring(7) leaves only the last three.
        AppPreferences.setLoginMobile("1381234567");
        assertEquals("138****567", text(openRow(home, "设置"), R.id.text_mobile));
    }

    /** Job 6: logout clears the sign and the profile; a guarded entry leads to the login screen again. */
    @Test
    public void logoutClearsTheUserAndGuardsAgain() {
        HomeActivity home = myPage(Host.newPhone());
        Activity set = openRow(home, "设置");
        click(set, R.id.text_exit);
        Host.waitFor("the logout", set::isFinishing);
        // Logout empties the sign, the nickname and the mobile, and sets the age group back to "2"
        // instead of emptying it.
        assertEquals("", BaseApp.getSign());
        assertEquals("", AppPreferences.getNickname());
        assertEquals("", AppPreferences.getLoginMobile());
        assertEquals("2", AppPreferences.getAgeId());
        tapTab(home, 1);
        assertTrue(Screen.next(home) instanceof WXLoginActivity);
        // When signed out, both tab 1 and the 设置 row lead to WXLoginActivity, which openRow
        // returns as the screen opened.
        assertTrue(openRow(home, "设置") instanceof WXLoginActivity);
    }
}
