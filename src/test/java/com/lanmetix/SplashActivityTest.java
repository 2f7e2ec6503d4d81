package com.lanmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanmetix.utils.LoginManager;

import dev.minibug.iptv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void goodLoginKeepsTheSessionAndTheNextStartGoesStraightToTheMenu() throws Exception {
        Intent next = login("demo", "1234");

        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        LoginManager session = new LoginManager(RuntimeEnvironment.getApplication());
        assertEquals("demo", session.getUserName());
        assertEquals("demo", session.getExp().getUserId());
        assertTrue(session.isEnableTVThailand());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainMenuActivity.class.getName(),
            shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        SplashActivity splash = submitLogin("demo", "wrong");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(new LoginManager(splash).getUserName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() {
        SplashActivity splash = submitLogin("demo", "");

        assertEquals(splash.getString(R.string.require_login), ShadowToast.getTextOfLatestToast());
    }
}
