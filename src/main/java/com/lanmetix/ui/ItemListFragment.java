/*
 * Shows a group's menu as a list. loadGroup clears the adapter and requests the server settings,
 * keeps those allowed for the group and stores the expiry value. It then requests the group's
 * categories, appends them after the settings, picks a starting item for the host and adds a Back
 * row. Only the first failure in the fragment's life is retried automatically after five seconds;
 * later failures ask the user. The host must implement Callbacks, and while resumed the fragment
 * listens for reload events on the bus and keeps the LatestSeenReceiver alarm set.
 */
package com.lanmetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanmetix.SplashActivity;
import com.lanmetix.adapter.CategoryAdapter;
import com.lanmetix.bus.BusProvider;
import com.lanmetix.bus.ReloadCategoryEvent;
import com.lanmetix.model.CategoryModel;
import com.lanmetix.model.PageType;
import com.lanmetix.model.SettingModel;
import com.lanmetix.model.SettingType;
import com.lanmetix.service.LatestSeenReceiver;
import com.lanmetix.service.RequestApi;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;
import com.squareup.otto.Subscribe;

import dev.minibug.iptv.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemListFragment extends ListFragment {

    /**
     * Used both to look up a launch intent and to build the market link when that lookup fails.
     */
    private static final String TV_THAILAND_PACKAGE_NAME = "com.codemobi.android.tvthailand";
    /**
     * Bundle key for the checked row, written only when a row is activated.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Returning from the system settings screen with this code reruns the whole settings request.
     */
    private static final int REQUEST_CODE_SETTING = 0;

    /**
     * Records which step failed so that reload repeats the right call. Inside this class the name
     * Request means this enum, not the service interface.
     */
    private enum Request {
        SETTING, CATEGORY
    }

    /**
     * Starts as the no-op and is reset to it on detach. Network replies that arrive while detached
     * therefore call into nothing instead of a departed activity.
     */
    private Callbacks mCallbacks = sDummyCallbacks;
    private CategoryAdapter mAdapter;
    private ProgressDialog mDialog;

    private LoginManager mLoginManager;
    private LatestSeenReceiver mLatestSeenReceiver;

    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * Remembered by loadGroup, so retries, the return from settings and reload events all repeat
     * the same group.
     */
    private String mGroup;
    /**
     * These three are filled in by doRequestSetting and reused by logout, which can only be
     * reached from that request's reply.
     */
    private String mUsername;
    private String mPassword;
    private String mBoxId;
    /**
     * Never set back to true, so only one automatic retry happens per fragment instance. Because
     * the instance is retained, a rotation does not renew it.
     */
    private boolean mIsFirstTime = true;

    /**
     * The host activity implements this. It receives every clicked row that is neither TV Thailand
     * nor Back, plus the item chosen automatically after a load.
     */
    public interface Callbacks {

        void onItemSelected(CategoryModel model);
    }

    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onItemSelected(CategoryModel model) {

        }
    };

    /**
     * Called by the host. It needs onCreate to have run for the adapter and LoginManager, and
     * onAttach for the loading dialog, which is otherwise silently skipped.
     */
    public void loadGroup(String group) {
        mGroup = group;
        doRequestSetting(group);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver lives as long as the fragment; its alarm is set in onResume and cancelled
        // in onPause.
        mLatestSeenReceiver = new LatestSeenReceiver();
        mLoginManager = new LoginManager(getActivity());
        mAdapter = new CategoryAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps the adapter, credentials and retry flag across
        // configuration changes. onCreate then does not run again, while onAttach still makes a
        // fresh dialog for the new activity.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDividerHeight(1);

        // Restores the checked row only when one was saved.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than at the first click.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        // create a ProgressDialog
        mDialog = new ProgressDialog(activity);

        // set title
        mDialog.setTitle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the dialog before the activity it belongs to goes away.
        dismiss();

        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onResume() {
        // Bus registration and the alarm are paired with onPause, so both apply only while the
        // fragment is resumed.
        BusProvider.getInstance().register(this);
        mLatestSeenReceiver.setAlarm(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Reload events posted while paused are not delivered here.
        BusProvider.getInstance().unregister(this);
        mLatestSeenReceiver.cancelAlarm();
        super.onPause();
    }

    /**
     * Both overloads do nothing before onAttach has created the dialog. A dialog already showing
     * is reused, and only its message changes.
     */
    private void showLoading() {
        if (mDialog != null) {
            mDialog.setMessage(getString(R.string.loading));
            mDialog.show();
        }
    }

    private void showLoading(String message) {
        if (mDialog != null) {
            mDialog.setMessage(message);
            mDialog.show();
        }
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // One adapter holds settings, categories and the Back row, so the row's type decides what
        // a click does.
        final CategoryModel categoryModel = mAdapter.getItem(position);

        // getLaunchIntentForPackage gives null when the app is not installed. Any exception from
        // the lookup or the launch leads to the install prompt.
        if (PageType.TVTHAILAND.equals(categoryModel.getType())) {
            try {
                startActivity(getActivity().getPackageManager()
                        .getLaunchIntentForPackage(TV_THAILAND_PACKAGE_NAME));
            } catch (Exception e) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Require Application")
                        .setMessage("TV Thailand Application is require.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no stored APK value, the market page opens. Otherwise the
                                // stored value is wrapped in a SettingModel and passed to
                                // Utils.doUpdateApk.
                                if (mLoginManager.getTVThailandAPK() == null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(
                                            "market://details?id=" + TV_THAILAND_PACKAGE_NAME));
                                    getActivity().startActivity(intent);
                                } else {

                                    Utils.doUpdateApk(getActivity(),
                                            new SettingModel("TVThailand",
                                                    mLoginManager.getTVThailandAPK()),
                                            true);
                                }
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        } else if (PageType.BACK.equals(categoryModel.getType())) {
            // A Back row acts like the device back key.
            getActivity().onBackPressed();
        } else {
            mCallbacks.onItemSelected(categoryModel);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Skipping the invalid position keeps an absent key meaning no checked row, which
        // onViewCreated relies on.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Needs the list view, so it can only be called after the view exists. Single mode lets
     * setItemChecked mark one row.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously stored row, and any other value checks that row.
     * Either way the value is kept for onSaveInstanceState.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    private void doRequestSetting(final String group) {

        // Clearing first means every load rebuilds the list from nothing, so categories and the
        // Back row are not duplicated.
        showLoading();
        mAdapter.clearItems();

        final String userId = mLoginManager.getUserName();
        final String password = mLoginManager.getPassword();

        // These values feed the request and are kept for logout. The box id encodes the id and
        // password joined, so user a with password b gives Utils.encode of ab.
        mUsername = Utils.encode(userId);
        mPassword = Utils.encode(mLoginManager.getPassword());
        mBoxId = Utils.encode(userId + password);

        // The type is the MENU ordinal, so reordering SettingType changes what the server
        // receives. The raw user id goes as userid.
        RequestApi.getService().getSetting(SettingType.MENU.ordinal(), "sv1",
                mLoginManager.isEnableTVThailand(), mUsername, mPassword, 329,
                mLoginManager.getMacAddress(), mBoxId, userId, new Callback<List<SettingModel>>() {
                    @Override
                    public void success(final List<SettingModel> settings, Response response) {

                        // A null or empty list is taken as rejected credentials and leads to the
                        // logout prompt instead of a category request.
                        if (settings != null && settings.size() > 0) {

                            final List<SettingModel> newSetting = new ArrayList<>();

                            // iptv keeps HOME and TVTHAILAND, vip keeps nothing, and any other
                            // group, null included, keeps only SEARCH. For example, group sports
                            // with a HOME and a SEARCH setting adds only SEARCH.
                            for (SettingModel setting : settings) {
                                if ("iptv".equals(group)) {
                                    switch (setting.getPageType()) {
                                        case HOME:
                                        case TVTHAILAND:
                                            newSetting.add(setting);
                                            break;

                                        default:
                                            break;
                                    }
                                } else if ("vip".equals(group)) {
                                    // the vip group shows no setting items
                                } else {
                                    switch (setting.getPageType()) {
                                        case SEARCH:
                                            newSetting.add(setting);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                            // Settings go in first, and doRequestCategory appends the categories
                            // after them.
                            mAdapter.addSetting(newSetting);
                            // The expiry is read from the first element of the unfiltered reply,
                            // even for vip, where no setting is shown.
                            mLoginManager.setExp(settings.get(0).getExp());
                            // Categories are requested only after settings succeed, so the loading
                            // dialog stays up across both calls.
                            doRequestCategory(group);
                        } else {
                            doLogout(Request.SETTING, "You password was change, pls logout and re-login");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Both failure paths end in tryToRequest and share its single first-time
                        // automatic retry.
                        tryToRequest(Request.SETTING);
                    }
                });
    }

    private void doRequestCategory(final String group) {

        RequestApi.getService().getCategory(group, new Callback<List<CategoryModel>>() {
            @Override
            public void success(List<CategoryModel> data, Response response) {

                // The dialog closes on every success, including null or empty data.
                dismiss();

                // A null body gets the password toast and an empty list gets the no-channel toast.
                // Neither case picks an item or adds the Back row.
                if (data != null) {

                    if (data.size() > 0) {

                        // addIndex always ends up equal to the current count, so categories land
                        // after the settings; with one SEARCH row it is 1.
                        final int adapterCount = mAdapter.getCount();
                        int addIndex = 0;

                        if (adapterCount > 0) {
                            addIndex = adapterCount;
                        }

                        mAdapter.addItems(data, addIndex);

                        // iptv and vip start on row 0, which in vip is the first category and in
                        // iptv may be a HOME or TVTHAILAND setting. Other groups start on row 1,
                        // which is the first category only when exactly one SEARCH row precedes
                        // it.
                        if ("iptv".equals(group) || "vip".equals(group)) {
                            mCallbacks.onItemSelected(mAdapter.getItem(0));
                        } else {

                            setSelection(1);
                            getListView().smoothScrollToPosition(0);
                            mCallbacks.onItemSelected(mAdapter.getItem(1));
                        }

                        // NOTE: AUTO ADD BACK BUTTON IN MENU
                        final List<SettingModel> settings = new ArrayList<>();
                        // Added after the categories on each successful category load.
                        // doRequestSetting clears the adapter first, and a category retry follows
                        // a failed call that added nothing, so each list ends with one Back row.
                        settings.add(new SettingModel("Back", "ย้อนกลับ", ""));
                        mAdapter.addSetting(settings);

                    } else {

                        Toast.makeText(getActivity(), "No have channel in this category.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {

                    Toast.makeText(getActivity(), "You password was change, pls logout and re-login", Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tryToRequest(Request.CATEGORY);
            }
        });
    }

    /**
     * Closes the loading dialog, then retries by itself only for the very first failure; after
     * that, the user decides.
     */
    private void tryToRequest(Request request) {
        dismiss();
        if (mIsFirstTime) {
            mIsFirstTime = false;
            autoReload(request);
        } else {
            alertTryAgain(request);
        }
    }

    private void autoReload(final Request request) {
        // The Handler is tied to the calling thread's looper, which is the main thread for these
        // callbacks, and runs reload after 5000 ms.
        showLoading("กำลังเชื่อมต่อกรุณารอสักครู่ ...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reload(request);
            }
        }, 5000);
    }

    private void alertTryAgain(final Request request) {
        // Not cancelable, so the user must choose retry, system settings or the extra button added
        // below.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.network_error_message)
                .setMessage(getString(R.string.network_error))
                .setNeutralButton("ลองอีกครั้ง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats only the step that failed, for the remembered group.
                        reload(request);
                    }
                })
                .setNegativeButton("ตั้งค่า", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result arrives in onActivityResult, which reruns the settings
                        // request whatever the result code.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS),
                                REQUEST_CODE_SETTING);
                    }
                });

        // Both sides are the same literal, so this is always true and the button is always added.
        if ("IPTVTVBox".equals("IPTVTVBox")) {
            builder.setPositiveButton("ยกเลิก default", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    Context context = getActivity();
                    // Removes preferred-activity defaults registered for this app's own package,
                    // then confirms with a toast.
                    context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
                    Toast.makeText(context, context.getString(R.string.system_clear_default), Toast.LENGTH_LONG)
                            .show();
                }
            });
        }

        builder.create().show();
    }

    /**
     * Both cases use mGroup, so the value from the last loadGroup call is repeated.
     */
    private void reload(Request request) {
        switch (request) {
            case CATEGORY:
                doRequestCategory(mGroup);
                break;
            case SETTING:
                doRequestSetting(mGroup);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code counts; only the request code is checked.
        if (requestCode == REQUEST_CODE_SETTING) {
            doRequestSetting(mGroup);
        }
    }

    @Subscribe
    public void onReloadCategory(ReloadCategoryEvent event) {
        // The bus delivers this only while the fragment is resumed. Events whose isReload is false
        // are ignored.
        if (event.isReload()) {
            doRequestSetting(mGroup);
        }
    }

    /**
     * Only the settings path calls this, so its retry button reruns the settings request.
     */
    private void doLogout(final Request request, String message) {
        dismiss();
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNeutralButton("ลองอีกครั้ง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reload(request);
                    }
                })
                .setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create()
                .show();
    }

    private void logout() {
        showLoading();
        // Uses the encoded values saved by the last doRequestSetting.
        RequestApi.getService().setLogout(mUsername, mPassword, mBoxId, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                dismiss();
                // Only the exact reply 1 clears the stored login, starts the splash screen and
                // finishes this activity. Any other reply only shows a toast.
                if ("1".equals(s)) {
                    mLoginManager.logoutUser();
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "Logout failed!! Pls, try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure closes the dialog and shows the error; nothing is retried.
                dismiss();
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
