/*
 * Covers phone-number login: requesting and entering an SMS code, refusal of a wrong or empty
 * code, the voice-code path, and a new user's sex and birthday on SexAndAgeActivity.
 * openMobileLogin reaches the mobile screen from Home as a guest, through the 收藏 tab and the login
 * screen. It returns all three screens so tests can check which of them finish. The code typed is
 * read back through stubGet. Success is judged by BaseApp.getSign becoming non-empty and by the
 * values stored in AppPreferences. The date helpers act on the last DatePickerDialog shown.
 */
package com.evrolia.gxdd.huhu.activity.login;

import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.click;
import static com.evrolia.gxdd.Host.openHome;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.stubGet;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.tapTab;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.huhu.activity.SexAndAgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SMS-code login (AGConnect stand-in), the voice code, and a new user's sex and birthday. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {

    /** Home → 收藏 (guest) → 登录 → 手机号登录. */
    static Activity[] openMobileLogin() {
        Activity home = openHome();
        // For a guest, tab 1 leads to the login screen, which Screen.next then builds.
        tapTab(home, 1);
        Activity login = Screen.next(home);
        click(login, R.id.text_mobile_login);
        Activity mobile = Screen.next(login);
        assertTrue(mobile instanceof MobileLoginActivity);
        return new Activity[]{home, login, mobile};
    }

    /** Types the phone and taps 获取验证码; returns the code the SMS stand-in sent. */
    static String requestCode(Activity mobile, String phone) {
        type(mobile, R.id.etext_mobile, phone);
        click(mobile, R.id.text_yzm);
        // Waits for the success toast before reading the code, so stubGet isn't asked before the
        // send has happened.
        Host.waitFor("the SMS", () -> "验证码发送成功".equals(Host.toast()));
        return stubGet("sms?phone=" + phone);
    }

    /** Picks a date in the birthday picker on top and confirms it. */
    /** Picks tomorrow: a birthday in the future. */
    public static void pickTomorrow() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Adding one day rolls the month and year over as needed, so the date is always after
        // today.
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        pickDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop keeps the last DatePickerDialog shown, the one on top when several have
            // opened.
            if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        }
        // updateDate takes a 0-based month, so pickDate(2019, 2, 7) means 7 March 2019, shown
        // later as 2019-03-07.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm posted, so the new date or the refusal toast can be
        // checked right after.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Jobs 3 and 9: the right code signs a new user in, who is led to SexAndAge; the choices are saved and the login screens close. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void smsCodeSignsInAndANewUserSetsSexAndBirthday() {
        Activity[] s = openMobileLogin();
        Activity mobile = s[2];
        String phone = Host.newPhone();
        String code = requestCode(mobile, phone);
        assertEquals(6, code.length());
        // After a send, the request button turns into a resend countdown.
        assertTrue(((TextView) mobile.findViewById(R.id.text_yzm)).getText().toString().startsWith("重新发送("));
        type(mobile, R.id.etext_key, code);
        click(mobile, R.id.text_mobile_login);
        Host.waitFor("the sign-in", () -> !BaseApp.getSign().isEmpty() && mobile.isFinishing());
        assertTrue(s[1].isFinishing());
        assertEquals("mobile", AppPreferences.getLoginType());
        assertEquals(phone, AppPreferences.getLoginMobile());
        // A new user's default nickname is the prefix plus the phone's characters from index 7,
        // the last four of an 11-digit number.
        assertEquals("用户" + phone.substring(7), AppPreferences.getNickname());

        Activity sex = Screen.next(mobile);
        assertTrue(sex instanceof SexAndAgeActivity);
        click(sex, R.id.img_girl);
        click(sex, R.id.text_birthday);
        pickTomorrow();
        // A future date is refused with a toast, and the field must be tapped again to reopen the
        // picker.
        assertEquals("请选择今天或以前的时间", Host.toast());
        click(sex, R.id.text_birthday);
        pickDate(2019, 2, 7);
        assertEquals("2019-03-07", ((TextView) sex.findViewById(R.id.text_birthday)).getText().toString());
        // 完成 is tapped only where it shows: on the 640dp screen after the choice
        View done = sex.findViewById(R.id.text_btn_complete);
        int[] at = new int[2];
        done.getLocationOnScreen(at);
        // The button must have a height and its bottom edge must lie within the 640dp screen's
        // pixel height, or the tap below would reach a view a user couldn't see.
        assertTrue("完成 on screen", done.getHeight() > 0 && at[1] + done.getHeight() <= sex.getResources().getDisplayMetrics().heightPixels);
        click(sex, R.id.text_btn_complete);
        Host.waitFor("the profile saved", () -> sex.isFinishing());
        // Choosing img_girl stores the sex id "2".
        assertEquals("2", AppPreferences.getSexId());
        assertEquals("2019-03-07", AppPreferences.getBirthday());
    }

    /** Job 3: a wrong or empty code is refused with the screen's message; nothing is stored. */
    @Test
    public void wrongOrEmptyCodeIsRefused() {
        Activity mobile = openMobileLogin()[2];
        String code = requestCode(mobile, Host.newPhone());
        // Whichever of two fixed codes differs from the one sent is typed, so the code is always
        // wrong.
        type(mobile, R.id.etext_key, code.equals("000000") ? "111111" : "000000");
        click(mobile, R.id.text_mobile_login);
        Host.waitFor("the refusal", () -> "短信验证失败".equals(Host.toast()));
        // Clearing toasts means the second wait needs a new refusal, not the first one still
        // recorded.
        ShadowToast.reset();
        type(mobile, R.id.etext_key, "");
        click(mobile, R.id.text_mobile_login);
        Host.waitFor("the refusal", () -> "短信验证失败".equals(Host.toast()));
        assertTrue(BaseApp.getSign().isEmpty());
        assertFalse(mobile.isFinishing());
    }

    /** Job 3: the voice code (the server calls) signs in the same way. */
    @Test
    public void voiceCodeSignsIn() {
        Activity mobile = openMobileLogin()[2];
        String phone = Host.newPhone();
        // The voice-code button is unclickable until the phone field holds a whole number.
        assertFalse(mobile.findViewById(R.id.text_yyyzm).isClickable());
        type(mobile, R.id.etext_mobile, phone);
        assertTrue("a whole number enables it", mobile.findViewById(R.id.text_yyyzm).isClickable());
        click(mobile, R.id.text_yyyzm);
        // The latest dialog is the confirmation; its OK asks for the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_btn_ok).performClick();
        // The voice code arrives later, so the test polls until stubGet returns something for this
        // phone.
        Host.waitFor("the call", () -> !stubGet("sms?phone=" + phone).isEmpty());
        type(mobile, R.id.etext_key, stubGet("sms?phone=" + phone));
        click(mobile, R.id.text_mobile_login);
        Host.waitFor("the sign-in", () -> !BaseApp.getSign().isEmpty() && mobile.isFinishing());
        assertEquals(phone, AppPreferences.getLoginMobile());
    }
}
