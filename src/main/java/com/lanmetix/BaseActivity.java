/*
 * Base for the app's screens: onCreate inflates the layout chosen by the subclass, binds views
 * with Butter Knife, loads a background image into an optional target view and builds one reusable
 * loading dialog. Event bus registration and crash-report setup run in onResume and are undone in
 * onPause, so a subclass receives bus events only while it is in the foreground. Subclasses supply
 * two resource ids and call showLoading, dismiss and the alert helpers around their network
 * requests.
 */
package com.lanmetix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanmetix.bus.BusProvider;
import com.lanmetix.widget.PicassoTargetView;
import com.squareup.picasso.Picasso;

import dev.minibug.iptv.R;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, and before loadBackground searches it for the
        // background view.
        setContentView(getContentResId());
        ButterKnife.inject(this);

        loadBackground();
        initDialog();
        checkForUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        checkForCrashes();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        unregisterManagers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        unregisterManagers();
        // Closes the loading dialog so it is not left attached to a destroyed activity window.
        dismiss();
    }

    protected abstract int getContentResId();

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    private void checkForUpdates() {
    }

    private void unregisterManagers() {
        UpdateManager.unregister();
    }

    protected void alert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void alert(int id) {
        alert(getString(id));
    }

    private void loadBackground() {
        // The cast requires the view found by getBackgroundResId, if there is one, to be a
        // PicassoTargetView; a null lookup just skips the image.
        PicassoTargetView targetView = (PicassoTargetView) findViewById(getBackgroundResId());
        if (targetView != null) {
            Picasso.with(this)
                .load(R.drawable.bg)
                .noFade()
                .into(targetView);
        }
    }

    protected abstract int getBackgroundResId();

    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setTitle(null);
        mDialog.setMessage(getString(R.string.loading));
    }

    protected void showLoading() {
        // The null checks cover calls made before initDialog has run in onCreate.
        if (mDialog != null)
            mDialog.show();
    }

    protected void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    protected void alertError() {
        alert(R.string.network_error_message);
    }
}
