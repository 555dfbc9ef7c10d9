/*
 * Edits the profile screen one field at a time and checks each change in AppPreferences, in the
 * toast and, for the saved values, on a newly opened profile. Dates go through the
 * MobileLoginActivityTest pickers, whose month is zero-based: month 4 is stored as "05". The
 * avatar path is driven through ShadowActivity, which answers the gallery and crop requests the
 * screen starts, with writeJpeg supplying real image files for both.
 */
package com.evrolia.gxdd.huhu.activity;

import static com.evrolia.gxdd.huhu.activity.PersonSetActivityTest.myPage;
import static com.evrolia.gxdd.huhu.activity.login.MobileLoginActivityTest.pickDate;
import static com.evrolia.gxdd.huhu.activity.login.MobileLoginActivityTest.pickTomorrow;
import static com.evrolia.gxdd.huhu.activity.login.WXLoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolia.gxdd.Host;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.Screen;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile (PersonDetailActivity): nickname, sex, birthday and avatar, each saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {

    /** Job 8: each change is saved with 修改成功 and shows again after reopening; a future birthday is refused. */
    @Test
    public void editTheProfileAndSeeItAfterReopening() throws Exception {
        HomeActivity home = myPage(Host.newPhone());
        click(home, R.id.layout_pic);
        Activity detail = Screen.next(home);
        // The header line must end with "ID:" followed by the stored sso_id, read with "" as the
        // default.
        assertTrue(((TextView) detail.findViewById(R.id.text_version)).getText().toString()
                .endsWith("ID:" + SpUtil.getPreference(RuntimeEnvironment.getApplication(), "sso_id", "")));

        EditText name = detail.findViewById(R.id.etext_name);
        name.setText("小明妈妈");
        // IME_ACTION_SEND on the name box submits the nickname; no button is clicked.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.waitFor("the nickname", () -> "小明妈妈".equals(AppPreferences.getNickname()));
        assertEquals("修改成功", Host.toast());

        // ShadowToast.reset clears the last toast, so each 修改成功 below is proved by its own change
        // and not by the one before.
        ShadowToast.reset();
        click(detail, R.id.sel_boy);
        Host.waitFor("the sex", () -> "1".equals(AppPreferences.getSexId()));
        assertEquals("修改成功", Host.toast());

        click(detail, R.id.rl_birthday);
        // Tomorrow is refused with a toast before a valid date is picked.
        pickTomorrow();
        assertEquals("请选择今天或以前的时间", Host.toast());
        ShadowToast.reset();
        click(detail, R.id.rl_birthday);
        pickDate(2016, 4, 20);
        Host.waitFor("the birthday", () -> "2016-05-20".equals(AppPreferences.getBirthday()));
        assertEquals("修改成功", Host.toast());
        // The chosen birthday is more than five years back, so the age group is "3" under the rule
        // tested in ageGroupFollowsTheBirthday.
        assertEquals("3", AppPreferences.getAgeId());

        // avatar: gallery → crop (the device's apps) → upload → saved
        String photos = com.evrolia.gxdd.base.AppDirectories.getInstance().getPhotoPath();
        // Storage and camera permissions are both granted before the photo dialog opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowToast.reset();
        click(detail, R.id.rl_header_pic);
        // text_girl in the photo dialog starts the request that is read next as the gallery
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_girl).performClick();
        ShadowActivity shadow = Shadows.shadowOf(detail);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        // The gallery answer carries the picked file's Uri, after which the screen starts the crop
        // request checked next, with request code 102.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(102, crop.requestCode);
        // The crop answer carries no data, so the cropped image is written beforehand as icon2.jpg
        // in the app's photo directory.
        writeJpeg(new File(photos, "icon2.jpg"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Host.waitFor("the avatar", () -> "修改成功".equals(Host.toast()));
        String icon = AppPreferences.getIcon();
        // The stored icon must now be a path containing static/upload/, which shows the upload
        // went through.
        assertTrue(icon, icon.contains("static/upload/"));

        click(detail, R.id.header_back);
        click(home, R.id.layout_pic);
        // Reopening builds a new profile screen, so the three values shown come from storage.
        Activity again = Screen.next(home);
        assertEquals("小明妈妈", ((TextView) again.findViewById(R.id.etext_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.sex_sel_boy).getVisibility());
        assertEquals("2016-05-20", ((TextView) again.findViewById(R.id.text_birthday)).getText().toString());
    }

    /** The age-group rule: under 3 is "1", over 5 is "3", 3 to 5 is "2" (the lists the server sends by age_id). */
    @Test
    public void ageGroupFollowsTheBirthday() {
        HomeActivity home = myPage(Host.newPhone());
        click(home, R.id.layout_pic);
        Activity detail = Screen.next(home);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Each pair is {age in years, expected age_id}; the birthday is 1 January of the current
        // year minus the age, so age 2 gives "1", ages 3 and 5 give "2" at both ends of the middle
        // band, and age 6 gives "3".
        int[][] cases = {{2, 1}, {3, 2}, {5, 2}, {6, 3}};
        for (int[] c : cases) {
            String date = (year - c[0]) + "-01-01";
            click(detail, R.id.rl_birthday);
            pickDate(year - c[0], 0, 1);
            // The birthday is matched against the yyyy-01-01 string built above, and settle(100)
            // gives the age id time to follow before it is read.
            Host.waitFor("the birthday", () -> date.equals(AppPreferences.getBirthday()));
            Host.settle(100);
            assertEquals("age " + c[0], String.valueOf(c[1]), AppPreferences.getAgeId());
        }
    }

    private static void writeJpeg(File file) throws Exception {
        // mkdirs creates the photo directory when it is missing; the 8×8 bitmap is compressed as
        // JPEG at quality 80, and the stream closes with the try block.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
