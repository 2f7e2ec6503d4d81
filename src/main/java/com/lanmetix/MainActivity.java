/*
 * Shows one content group (IPTV, VOD or VIP), chosen by the intent extra set in newInstance, as a
 * category list with a detail pane beside it. onCreate reads the saved credentials, encodes them
 * for server calls, tags analytics with the user id and shows the account expiry in the toolbar;
 * UpdateHomeEvent posts on the bus refresh that toolbar later. The VIP group first asks for a
 * password and attaches the list only when it matches, while other groups attach it at once.
 * Selecting a category calls back into onItemSelected, which logs an analytics event and swaps in
 * a detail fragment.
 */
package com.lanmetix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanmetix.bus.UpdateHomeEvent;
import com.lanmetix.model.CategoryModel;
import com.lanmetix.model.Exp;
import com.lanmetix.service.RequestApi;
import com.lanmetix.ui.ItemDetailFragment;
import com.lanmetix.ui.ItemListFragment;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;
import com.lanmetix.widget.IptvToolbar;
import com.squareup.otto.Subscribe;

import dev.minibug.iptv.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity implements ItemListFragment.Callbacks {
    /**
     * The extra key is namespaced with the class name so it does not clash with other extras.
     */
    private static final String GROUP = MainActivity.class.getSimpleName() + "-Group";
    public static final String GROUP_IPTV = "iptv";
    public static final String GROUP_VOD = "vod";
    public static final String GROUP_VIP = "vip";

    @InjectView(R.id.toolbar) IptvToolbar mToolbar;

    private Tracker mTracker;

    private LoginManager mLoginManager;
    private String mPassword;
    private String mUsername;
    private String mBoxId;
    private String mUserId;

    private String mNoHashPassword;

    public static Intent newInstance(Context context, String group) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(GROUP, group);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String group = getIntent().getStringExtra(GROUP);

        setToolbarLogo(group);

        mLoginManager = new LoginManager(this);
        mUserId = mLoginManager.getUserName();
        mNoHashPassword = mLoginManager.getPassword();
        // The box id encodes the user id and raw password concatenated, while the username and
        // password are encoded separately; all three are sent together on logout.
        mBoxId = Utils.encode(mUserId + mNoHashPassword);
        mUsername = Utils.encode(mUserId);
        mPassword = Utils.encode(mNoHashPassword);

        MainApplication application = (MainApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Setting the user id on the tracker makes later hits from this tracker carry it.
        mTracker.set("&uid", mUserId);

        displayExp(mLoginManager.getExp());

        // For VIP the list stays empty until confirmAdultPassword succeeds; a wrong password or a
        // cancel finishes the activity instead.
        if (GROUP_VIP.equals(group)) {
            confirmAdultPassword(group);
        } else {
            attachItemListFragment(group);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_twopane;
    }

    @Override
    protected int getBackgroundResId() {
        return R.id.container;
    }

    @Override
    public void onItemSelected(CategoryModel item) {
        loadDetail(item);
    }

    /**
     * The bus calls this only between onResume and onPause, while BaseActivity keeps this activity
     * registered.
     */
    @Subscribe
    public void onUpdateHome(UpdateHomeEvent event) {
        displayExp(event.getExp());
    }

    private void displayExp(Exp exp) {
        // The title shows the expiry record's user id, and the toolbar's expiry display uses the
        // date difference from the same record.
        mToolbar.setTitle(getString(R.string.home_id, exp.getUserId()));
        mToolbar.setExp(exp.getDateDiff());
    }

    private void logout() {
        showLoading();

        // The callback runs after the request completes; dismiss is called on both outcomes so the
        // dialog opened above always closes.
        RequestApi.getService().setLogout(mUsername, mPassword, mBoxId, new Callback<String>() {
            @Override
            public void success(String messageString, Response response) {
                dismiss();
                // Only the reply "1" counts as success: the stored login is cleared and the app
                // returns to the splash screen, finishing this activity so Back does not return to
                // it.
                if ("1".equals(messageString)) {
                    mLoginManager.logoutUser();

                    startActivity(new Intent(MainActivity.this, SplashActivity.class));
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

    private void setToolbarLogo(String group) {
        // Group values not listed here fall through to the default toolbar logo.
        switch (group) {
            case GROUP_IPTV:
                mToolbar.setToolbarLogo(R.drawable.toolbar_iptv);
                break;
            case GROUP_VOD:
                mToolbar.setToolbarLogo(R.drawable.toolbar_vod);
                break;
            case GROUP_VIP:
                mToolbar.setToolbarLogo(R.drawable.toolbar_vip);
                break;
            default:
                mToolbar.setToolbarLogo(R.drawable.toolbar);
        }
    }

    private void attachItemListFragment(String group) {
        // In two-pane mode, list items should be given the
        // 'activated' state when touched.
        ItemListFragment itemListFragment = (ItemListFragment) getSupportFragmentManager()
            .findFragmentById(R.id.category_list);
        // The list fragment is looked up by id in the inflated layout rather than created here, so
        // it can be configured directly from onCreate or the password dialog.
        itemListFragment.loadGroup(group);
        itemListFragment.setActivateOnItemClick(true);
    }

    private void loadDetail(CategoryModel item) {
        mTracker.setScreenName("Category");
        // The label is the trimmed category title, so surrounding whitespace does not split the
        // analytics events.
        mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Category Selected")
            .setLabel(item.getTitle().trim())
            .build());

        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", item);
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(arguments);
        // replace removes any detail fragment already in the container, so only the latest
        // selection is shown; with no back stack entry, Back leaves the activity rather than
        // returning to the previous category.
        getSupportFragmentManager().beginTransaction().replace(R.id.chanel_container, fragment)
            .commit();
    }

    private void confirmAdultPassword(final String group) {
        final EditText input = new EditText(this);
        // The password input type together with the transformation method masks the typed
        // characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());

        new AlertDialog.Builder(this)
            .setTitle(R.string.vip)
            .setMessage(getString(R.string.adult_password))
            .setView(input)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Dismissing by Back also closes the screen, so the VIP list is reachable only
                    // through the OK button with a matching password.
                    dialogInterface.dismiss();
                    finish();
                }
            })
            .setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String password = input.getText().toString().trim();

                        // The input is trimmed before it is compared with the fixed code; a
                        // mismatch finishes the activity and shows a toast.
                        if ("9777".equals(password)) {
                            attachItemListFragment(group);
                        } else {
                            finish();
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.incorrect_password), Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                })
            .setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // Cancel leaves the screen as well, the same as dismissing the dialog.
                        finish();
                    }
                }).show();
    }
}
