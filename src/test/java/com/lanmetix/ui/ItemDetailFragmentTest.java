package com.lanmetix.ui;

import static com.lanmetix.ui.ItemListFragmentTest.VOD;
import static com.lanmetix.ui.ItemListFragmentTest.clickItem;
import static com.lanmetix.ui.ItemListFragmentTest.dialog;
import static com.lanmetix.ui.ItemListFragmentTest.titles;
import static com.lanmetix.ui.ItemListFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmetix.AppTestCase;
import com.lanmetix.MainActivity;
import com.lanmetix.MainMenuActivity;
import com.lanmetix.widget.IptvToolbar;

import dev.minibug.iptv.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ItemDetailFragmentTest extends AppTestCase {

    static ItemDetailFragment detail(MainActivity activity) {
        return (ItemDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chanel_container);
    }

    static void waitForChanels(MainActivity activity, String titles) throws InterruptedException {
        waitFor(() -> detail(activity) != null && titles.equals(titles(detail(activity).getListAdapter())));
    }

    @Test
    public void homePageShowsAndPutsItsExpiryInTheToolbar() throws Exception {
        MainMenuActivity menu = menu("demo");
        LocalDate expiry = sServer.accounts.get("demo").expiry;
        sServer.accounts.get("demo").expiry = LocalDate.now().plusDays(10);
        try {
            MainActivity activity = open(menu, R.id.layout_iptv, MainActivity.class);
            IptvToolbar toolbar = (IptvToolbar) activity.findViewById(R.id.toolbar);
            waitFor(() -> "10".equals(String.valueOf(toolbar.getSubtitle())));
            TextView home = (TextView) detail(activity).getView().findViewById(R.id.home_text);
            assertEquals("ยินดีต้อนรับสู่ IPTV", home.getText().toString());
        } finally {
            sServer.accounts.get("demo").expiry = expiry;
        }
    }

    @Test
    public void categoryListsItsChanels() throws Exception {
        waitForChanels(open("demo", R.id.layout_vod, MainActivity.class), "Action Movie, Comedy Movie");
    }

    @Test
    public void chanelClickPlaysTheSignedStream() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);
        waitForChanels(activity, "Action Movie, Comedy Movie");

        clickItem(detail(activity), 1);

        Intent play = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getDataString().matches("http://stream.media.example/vod/302.mp4\\?token=.+&sig=\\w{32}"));
    }

    @Test
    public void searchListsTheMatchingChanels() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);
        clickItem(waitForList(activity, VOD), 0);

        ((EditText) activity.findViewById(R.id.search_keyword)).setText("drama");
        activity.findViewById(R.id.search_button).performClick();
        waitForChanels(activity, "Drama Series");
    }

    @Test
    public void expiredAccountGetsNoChanels() throws Exception {
        MainActivity activity = open("expired", R.id.layout_vod, MainActivity.class);
        waitForList(activity, VOD);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertEquals("หมดอายุ", ((IptvToolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(0, detail(activity).getListAdapter().getCount());
    }

    @Test
    public void noChanelListMakesTheListCheckTheSessionAgain() throws Exception {
        MainActivity activity = open("demo", R.id.layout_vod, MainActivity.class);
        ItemListFragment list = waitForList(activity, VOD);
        sServer.accounts.get("demo").password = "changed";
        try {
            clickItem(list, 2);
            assertEquals("You password was change, pls logout and re-login", shadowOf(dialog()).getMessage());
        } finally {
            sServer.accounts.get("demo").password = "1234";
        }
    }
}
