package com.lanmetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lanmetix.AppTestCase;
import com.lanmetix.MainActivity;
import com.lanmetix.MainMenuActivity;
import com.lanmetix.SplashActivity;
import com.lanmetix.model.CategoryModel;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.widget.IptvToolbar;

import dev.minibug.iptv.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ItemListFragmentTest extends AppTestCase {
    static final String IPTV = "หน้าหลัก, TV Thailand, ข่าว, กีฬา, ย้อนกลับ";
    static final String VOD = "ค้นหา, ภาพยนตร์, ซีรีส์, ย้อนกลับ";

    static ItemListFragment list(MainActivity activity) {
        return (ItemListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.category_list);
    }

    /** Waits for the list to hold these titles. */
    static ItemListFragment waitForList(MainActivity activity, String titles) throws InterruptedException {
        final ItemListFragment list = list(activity);
        waitFor(() -> titles.equals(titles(list.getListAdapter())));
        return list;
    }

    static String titles(ListAdapter adapter) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
        }
        return titles.toString();
    }

    /** Waits for the detail pane; answers the title of the category that it shows. */
    static String opened(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.chanel_container) != null);
        return ((CategoryModel) activity.getSupportFragmentManager().findFragmentById(R.id.chanel_container)
            .getArguments().getSerializable("category")).getTitle();
    }

    static void clickItem(ListFragment list, int position) {
        list.onListItemClick(list.getListView(), null, position, position);
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void iptvListsHomeTvThailandAndItsCategoriesThenOpensHome() throws Exception {
        MainActivity activity = open("demo", R.id.layout_iptv, MainActivity.class);

        waitForList(activity, IPTV);
        assertEquals("หน้าหลัก", opened(activity));
        IptvToolbar toolbar = (IptvToolbar) activity.findViewById(R.id.toolbar);
        assertEquals("ID: demo", toolbar.getTitle());
        assertEquals(R.drawable.toolbar_iptv, shadowOf(toolbar.getLogo()).getCreatedFromResId());
    }

    @Test
    public void recreatedScreenShowsItsLoadingOnTheNewActivity() throws Exception {
        ActivityController<MainActivity> screen = screen(menu("demo"), R.id.layout_iptv, MainActivity.class);
        waitForList(screen.get(), IPTV);

        screen.recreate();
        assertSame(screen.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        waitForList(screen.get(), IPTV);
    }

    @Test
    public void vodListsSearchAndItsCategoriesThenOpensTheFirstCategory() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);

        waitForList(activity, VOD);
        assertEquals("ภาพยนตร์", opened(activity));
    }

    @Test
    public void vipRightPasswordListsTheVipCategories() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vip, MainActivity.class);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("9777");
        answer(dialog, DialogInterface.BUTTON_POSITIVE);

        waitForList(activity, "VIP, ย้อนกลับ");
        assertEquals("VIP", opened(activity));
    }

    @Test
    public void vipWrongPasswordOrCancelClosesTheScreen() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vip, MainActivity.class);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        MainActivity cancelled = open("demo", R.id.layout_vip, MainActivity.class);
        answer(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
    }

    /** Clicks the TV Thailand item, which is not installed, and answers Yes; answers what that starts. */
    static Intent installTvThailand(String user) throws InterruptedException {
        MainActivity activity = open(user, R.id.layout_iptv, MainActivity.class);
        clickItem(waitForList(activity, IPTV), 1);
        answer(dialog(), DialogInterface.BUTTON_POSITIVE);
        return nextStarted(activity);
    }

    @Test
    public void tvThailandWithoutTheAppDownloadsAndInstallsItsApk() throws Exception {
        Intent install = installTvThailand("demo");
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("TVThailand.apk"));
    }

    @Test
    public void tvThailandWithoutAnApkOpensTheMarket() throws Exception {
        assertEquals("market://details?id=com.codemobi.android.tvthailand", installTvThailand("expired").getDataString());
    }

    @Test
    public void backItemLeavesTheScreen() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);
        clickItem(waitForList(activity, VOD), 3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noServerRetriesOnceThenTheSettingsButtonReloadsOnReturn() throws Exception {
        MainMenuActivity menu = menu("demo");
        sServer.stop();
        MainActivity activity;
        try {
            activity = open(menu, R.id.layout_iptv, MainActivity.class);
            answer(dialog(), DialogInterface.BUTTON_NEGATIVE);
        } finally {
            sServer.start();
        }
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(activity).getAction());

        list(activity).onActivityResult(0, Activity.RESULT_CANCELED, null);
        waitForList(activity, IPTV);
    }

    @Test
    public void changedPasswordOffersLogoutWhichEndsTheSession() throws Exception {
        MainMenuActivity menu = menu("demo");
        sServer.accounts.get("demo").password = "changed";
        try {
            MainActivity activity = open(menu, R.id.layout_iptv, MainActivity.class);
            answer(dialog(), DialogInterface.BUTTON_NEGATIVE);

            assertEquals(SplashActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            assertNull(new LoginManager(activity).getUserName());
        } finally {
            sServer.accounts.get("demo").password = "1234";
        }
    }
}
