/*
 * Login screen: with a stored session it goes straight to the main menu. Otherwise the submit
 * click checks both fields and sends hashed credentials. When the server accepts, it saves the
 * session and opens the menu; otherwise it alerts the server's message or a network error.
 */
package com.lanmetix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmetix.model.UserModel;
import com.lanmetix.service.RequestApi;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;

import dev.minibug.iptv.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity {

    @InjectView(R.id.login_username) EditText mUsername;
    @InjectView(R.id.login_password) EditText mPassword;

    private LoginManager mLoginManager;

    @Override
    protected int getContentResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getBackgroundResId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginManager = new LoginManager(this);
        // Only a stored user name is checked, so the form stays hidden until logoutUser clears the
        // preferences.
        if (mLoginManager.isLoggedIn()) {
            openMainMenu();
        }
    }

    @OnClick(R.id.login_submit)
    public void onClickLogin() {
        // Trimmed first, so input of only spaces counts as empty and gets the require_login alert.
        final String userId = mUsername.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            alert(R.string.require_login);
            return;
        }

        showLoading();
        // Sent: the MD5 of the user id, of the password and of both joined (user "demo" with
        // password "1234" gives the hash of "demo1234"), then the MAC and the plain user id.
        RequestApi.getService().authenUser(Utils.encode(userId), Utils.encode(password),
            mLoginManager.getMacAddress(), Utils.encode(userId + password), userId, new Callback<UserModel>() {
                @Override
                public void success(UserModel user, Response response) {
                    dismiss();
                    if (user.isStatus()) {
                        // Plain values are stored; ItemDetailFragment re-derives the hashes from
                        // them.
                        mLoginManager.createLoginSession(userId, password, user);
                        openMainMenu();
                    } else {
                        alert(user.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dismiss();
                    alertError();
                }
            });
    }

    private void openMainMenu() {
        startActivity(new Intent(this, MainMenuActivity.class));
        finish();
    }
}
