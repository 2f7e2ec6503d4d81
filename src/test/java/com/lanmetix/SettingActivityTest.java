/*
 * Tests of the settings screen, logged in as demo against a server started once for all tests.
 * They cover topup answers, clearing the preferred launcher, and a logout that works once per
 * session.
 */
package com.lanmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.lanmetix.utils.LoginManager;

import dev.minibug.iptv.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestCase {

    /**
     * Types the serial, sends it and waits until the latest toast shows the expected answer.
     */
    static void topup(SettingActivity setting, String serial, String answer) throws InterruptedException {
        ((EditText) setting.findViewById(R.id.topup_serial)).setText(serial);
        click(setting, R.id.topup_serial_send);
        // waitFor gives up and fails after 2000 rounds of at least 5 ms each, so ten seconds or
        // more.
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirmLogout(SettingActivity setting) {
        click(setting, R.id.system_logout);
        // Confirms through the positive button of the newest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void topupNeedsASerialAndShowsTheServersAnswer() throws Exception {
        SettingActivity setting = open("demo", R.id.layout_setting, SettingActivity.class);
        // An empty serial gets the app's own require_serial text.
        topup(setting, "", setting.getString(R.string.require_serial));
        topup(setting, "NOT-PAID", "Serial Number ไม่ถูกต้อง");
    }

    @Test
    public void paidSerialIsTakenAndExtendsTheAccount() throws Exception {
        SettingActivity setting = open("demo", R.id.layout_setting, SettingActivity.class);
        topup(setting, PAID_SERIAL, "Serial Number ถูกต้อง, ระบบทำการเพิ่มอายุการใช้งานเรียบร้อยแล้ว");
        // The server outlives this test, so 30 days come back off demo's expiry and later tests
        // see it as before.
        sServer.accounts.get("demo").expiry = sServer.accounts.get("demo").expiry.minusDays(30);
    }

    @Test
    public void clearDefaultClearsThePreferredLauncher() throws Exception {
        SettingActivity setting = open("demo", R.id.layout_setting, SettingActivity.class);
        PackageManager packageManager = setting.getPackageManager();
        ComponentName splash = new ComponentName(setting, SplashActivity.class);
        // Makes SplashActivity the preferred MAIN handler, so there is a default to clear.
        packageManager.addPreferredActivity(new IntentFilter("android.intent.action.MAIN"), 0,
            new ComponentName[] {splash}, splash);

        assertEquals(View.VISIBLE, setting.findViewById(R.id.system_clear_default).getVisibility());
        click(setting, R.id.system_clear_default);
        // No preferred activities remain for this package after the click.
        assertEquals(0, packageManager.getPreferredActivities(new ArrayList<IntentFilter>(),
            new ArrayList<ComponentName>(), setting.getPackageName()));
        assertEquals(setting.getString(R.string.system_clear_default), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionOnceAndReturnsToTheStart() throws Exception {
        SettingActivity setting = open("demo", R.id.layout_setting, SettingActivity.class);
        // A second screen built directly, under the same stored session, to log out after the
        // first one has.
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirmLogout(setting);

        assertEquals(SplashActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertNull(new LoginManager(setting).getUserName());

        // the server knows that session no more
        confirmLogout(other);
        // The failure shows only as a toast; waitFor lets the answer come back from the server
        // thread.
        waitFor(() -> "Logout failed!! Pls, try again.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
