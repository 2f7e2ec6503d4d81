/*
 * Each intent makes one blocking getIPAddress call built from the stored login and saves the reply
 * through LoginManager. The intent is then handed back to
 * LatestSeenReceiver.completeWakefulIntent.
 */
package com.lanmetix.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;

import retrofit.RetrofitError;

public class LatestSeenService extends IntentService {

    public LatestSeenService() {
        super("LatestSeenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendUpdateLatestSeen();
        // This still runs when a RetrofitError was caught inside sendUpdateLatestSeen, because
        // that method then returns normally.
        LatestSeenReceiver.completeWakefulIntent(intent);
    }

    private void sendUpdateLatestSeen() {

        LoginManager loginManager = new LoginManager(getApplicationContext());

        String userId = loginManager.getUserName();
        String password = loginManager.getPassword();
        String boxId = Utils.encode(userId + password);
        String username = Utils.encode(userId);
        String pwd = Utils.encode(password);
        String mac = loginManager.getMacAddress();

        // synchronous: the wake lock is released when onHandleIntent returns
        try {
            // Because the method returns a String, the call runs on this worker thread. On a
            // RetrofitError the stored IP address is left as it was.
            loginManager.setIPAddress(RequestApi.getService().getIPAddress(username, pwd, 329, mac,
                    boxId, userId));
        } catch (RetrofitError error) {

        }
    }
}
