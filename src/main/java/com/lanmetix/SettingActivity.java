/*
 * Settings screen offering a prepaid top-up by serial number, clearing of any default-app choices
 * that point to this package, and logout. init runs after BaseActivity has inflated and injected
 * the layout; it reads the stored login and encodes the username, password and box id that every
 * request here sends. Top-up and logout go through the shared request service, and their callbacks
 * report the server's reply code as a toast. Logout first asks for confirmation, then shows the
 * loading dialog until the reply arrives.
 */
package com.lanmetix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmetix.service.RequestApi;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;

import dev.minibug.iptv.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingActivity extends BaseActivity {

    @InjectView(R.id.topup_serial) EditText mSerialNumber;
    @InjectView(R.id.system_clear_default) Button mSystemClearDefault;

    private LoginManager mLoginManager;
    private String mBoxId;
    private String mPassword;
    private String mUsername;

    public static Intent newInstance(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getBackgroundResId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must follow super.onCreate because it uses the injected button.
        init();
    }

    private void init() {
        mLoginManager = new LoginManager(this);
        String userId = mLoginManager.getUserName();
        String password = mLoginManager.getPassword();
        // The box id encodes the user id and password concatenated, the same way MainActivity
        // builds it, so both screens send the same triple.
        mBoxId = Utils.encode(userId + password);
        mUsername = Utils.encode(userId);
        mPassword = Utils.encode(password);

        mSystemClearDefault.setVisibility("IPTVTVBox".equals("IPTVTVBox") ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.topup_serial_send)
    public void onTopupSend() {
        String serial = mSerialNumber.getText().toString().trim();
        // Blank or whitespace-only input is rejected locally, without a request.
        if (!TextUtils.isEmpty(serial)) {
            // The device MAC address from the login manager is sent alongside the encoded
            // credentials and the serial.
            RequestApi.getService().setTopup(mUsername, mPassword, mLoginManager.getMacAddress(), mBoxId, serial, new Callback<String>() {
                @Override
                public void success(String messageString, Response response) {
                    // Reply "0" means the serial was accepted and usage extended, "1" means bad
                    // credentials and "2" a bad serial; any other reply is shown as the generic
                    // network error. No loading dialog is shown for top-up.
                    switch (messageString) {
                        case "0":
                            alert("Serial Number ถูกต้อง, ระบบทำการเพิ่มอายุการใช้งานเรียบร้อยแล้ว");
                            break;
                        case "1":
                            alert("Username / Password ไม่ถูกต้อง");
                            break;
                        case "2":
                            alert("Serial Number ไม่ถูกต้อง");
                            break;
                        default:
                            alertError();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    alertError();
                }
            });
        } else {
            alert(getString(R.string.require_serial));
        }
    }

    @OnClick(R.id.system_clear_default)
    public void onClearDefaultClick () {
        // Clears the preferred-activity choices the system stored for this package, so the user is
        // asked again which app should handle those intents.
        getPackageManager().clearPackagePreferredActivities(getPackageName());
        alert(getString(R.string.system_clear_default));
    }

    @OnClick(R.id.system_logout)
    public void onClickSettingLogout() {
        confirmLogout();
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.logout_confirm))
            .setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        logout();
                    }
                })
            .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Same flow as MainActivity.logout: only the reply "1" clears the stored login and returns to
     * the splash screen, and any other reply leaves the user logged in with a retry message.
     */
    private void logout() {
        showLoading();

        RequestApi.getService().setLogout(mUsername, mPassword, mBoxId, new Callback<String>() {
            @Override
            public void success(String messageString, Response response) {
                dismiss();
                if ("1".equals(messageString)) {
                    mLoginManager.logoutUser();

                    startActivity(new Intent(SettingActivity.this, SplashActivity.class));
                    finish();
                } else {
                    alert("Logout failed!! Pls, try again.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismiss();
                alertError();
            }
        });
    }
}
