package com.lanmetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ItemListFragmentTest extends AppTestCase {

    static ItemListFragment list(MainActivity activity) {
        return (ItemListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.category_list);
    }

    static CategoryModel opened(MainActivity activity) {
        ItemDetailFragment detail = (ItemDetailFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.chanel_container);
        return (CategoryModel) detail.getArguments().getSerializable("category");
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

    static AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void iptvListsHomeTvThailandAndItsCategoriesThenOpensHome() throws Exception {
        MainActivity activity = open("demo", R.id.layout_iptv, MainActivity.class);

        waitForList(activity, "หน้าหลัก, TV Thailand, ข่าว, กีฬา, ย้อนกลับ");
        waitFor(() -> opened(activity) != null);
        assertEquals("หน้าหลัก", opened(activity).getTitle());
        IptvToolbar toolbar = (IptvToolbar) activity.findViewById(R.id.toolbar);
        assertEquals("ID: demo", toolbar.getTitle());
        assertEquals(R.drawable.toolbar_iptv, shadowOf(toolbar.getLogo()).getCreatedFromResId());
    }

    @Test
    public void vodListsSearchAndItsCategoriesThenOpensTheFirstCategory() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);

        waitForList(activity, "ค้นหา, ภาพยนตร์, ซีรีส์, ย้อนกลับ");
        waitFor(() -> opened(activity) != null);
        assertEquals("ภาพยนตร์", opened(activity).getTitle());
    }

    @Test
    public void vipRightPasswordListsTheVipCategories() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vip, MainActivity.class);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("9777");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForList(activity, "VIP, ย้อนกลับ");
        waitFor(() -> opened(activity) != null);
        assertEquals("VIP", opened(activity).getTitle());
    }

    @Test
    public void vipWrongPasswordOrCancelClosesTheScreen() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vip, MainActivity.class);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        MainActivity cancelled = open("demo", R.id.layout_vip, MainActivity.class);
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void tvThailandWithoutTheAppDownloadsAndInstallsItsApk() throws Exception {
        MainActivity activity = open("demo", R.id.layout_iptv, MainActivity.class);
        ItemListFragment list = waitForList(activity, "หน้าหลัก, TV Thailand, ข่าว, กีฬา, ย้อนกลับ");

        list.onListItemClick(list.getListView(), null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = nextStarted(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("TVThailand.apk"));
    }

    @Test
    public void tvThailandWithoutAnApkOpensTheMarket() throws Exception {
        MainActivity activity = open("expired", R.id.layout_iptv, MainActivity.class);
        ItemListFragment list = waitForList(activity, "หน้าหลัก, TV Thailand, ข่าว, กีฬา, ย้อนกลับ");

        list.onListItemClick(list.getListView(), null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("market://details?id=com.codemobi.android.tvthailand", nextStarted(activity).getDataString());
    }

    @Test
    public void backItemLeavesTheScreen() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);
        ItemListFragment list = waitForList(activity, "ค้นหา, ภาพยนตร์, ซีรีส์, ย้อนกลับ");

        list.onListItemClick(list.getListView(), null, 3, 3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noServerRetriesOnceThenTheSettingsButtonReloadsOnReturn() throws Exception {
        MainMenuActivity menu = menu("demo");
        sServer.stop();
        MainActivity activity;
        try {
            activity = open(menu, R.id.layout_iptv, MainActivity.class);
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } finally {
            sServer.start();
        }
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(activity).getAction());

        list(activity).onActivityResult(0, Activity.RESULT_CANCELED, null);
        waitForList(activity, "หน้าหลัก, TV Thailand, ข่าว, กีฬา, ย้อนกลับ");
    }

    @Test
    public void changedPasswordOffersLogoutWhichEndsTheSession() throws Exception {
        MainMenuActivity menu = menu("demo");
        sServer.accounts.get("demo").password = "changed";
        try {
            MainActivity activity = open(menu, R.id.layout_iptv, MainActivity.class);
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            assertEquals(SplashActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            assertNull(new LoginManager(activity).getUserName());
        } finally {
            sServer.accounts.get("demo").password = "1234";
        }
    }
}
