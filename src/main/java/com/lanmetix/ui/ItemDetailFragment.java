/*
 * Right-pane list driven by the CategoryModel in its arguments. A HOME page fetches the home data,
 * shows its title and posts the Exp on the bus. Any other page first fetches a token; after that
 * only a CATEGORY page loads its channels, while SEARCH results load on the search button. Tapping
 * a channel trades it and the token for a stream URL that opens in a video player.
 */
package com.lanmetix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetix.bus.BusProvider;
import com.lanmetix.bus.ReloadCategoryEvent;
import com.lanmetix.bus.UpdateHomeEvent;
import com.lanmetix.model.CategoryModel;
import com.lanmetix.model.ChanelModel;
import com.lanmetix.model.PageType;
import com.lanmetix.model.SettingModel;
import com.lanmetix.service.RequestApi;
import com.lanmetix.utils.LoginManager;
import com.lanmetix.utils.Utils;

import dev.minibug.iptv.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The right pane of {@link com.lanmetix.MainActivity}: the home page, the channels of a category or the search.
 */
public class ItemDetailFragment extends ListFragment {

    private CategoryModel mCategory;
    private LoginManager mLoginManager;
    private ArrayAdapter<ChanelModel> mAdapter;
    private TextView mHomeText;
    private EditText mKeyword;

    private String mUserId;
    private String mUsername;
    private String mPassword;
    private String mBoxId;
    /**
     * Set by doRequestToken's answer and sent with channel and signature requests; it is null
     * until that answer arrives.
     */
    private String mToken;

    /**
     * Shared failure handling: any network error shows a network_error toast, so each request only
     * writes success.
     */
    private abstract class RequestCallback<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError error) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCategory = (CategoryModel) getArguments().getSerializable("category");
        mLoginManager = new LoginManager(getActivity());
        mUserId = mLoginManager.getUserName();
        String password = mLoginManager.getPassword();
        mUsername = Utils.encode(mUserId);
        mPassword = Utils.encode(password);
        // Same box id as at login: the hash of the user id and password joined, e.g. the hash of
        // "demo1234".
        mBoxId = Utils.encode(mUserId + password);

        // Set before the view exists; ListFragment attaches it to the layout's ListView, which
        // must use Android's list id.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHomeText = (TextView) view.findViewById(R.id.home_text);
        mKeyword = (EditText) view.findViewById(R.id.search_keyword);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        // SEARCH is the only type that gets the search bar, though the button listener is wired
        // for every page.
        if (PageType.SEARCH.equals(mCategory.getType())) {
            view.findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
        }

        if (PageType.HOME.equals(mCategory.getType())) {
            doRequestHome();
        } else {
            // Every non-home page fetches a token, SEARCH too, since opening a channel needs it.
            doRequestToken();
        }
    }

    private void doRequestHome() {
        RequestApi.getService().getHomeData(mUsername, mPassword, new RequestCallback<SettingModel>() {
            @Override
            public void success(SettingModel home, Response response) {
                mHomeText.setText(home.getTitle());
                // Posted from the Retrofit callback, which runs on the main thread, as Otto's
                // default bus requires.
                BusProvider.getInstance().post(new UpdateHomeEvent(home.getExp()));
            }
        });
    }

    private void doRequestToken() {
        RequestApi.getService().getToken(mUsername, mPassword, mLoginManager.getMacAddress(), mBoxId,
            new RequestCallback<String>() {
                @Override
                public void success(String token, Response response) {
                    mToken = token;
                    // Only CATEGORY loads a list here; SEARCH waits for the search button, and
                    // other types show nothing.
                    if (PageType.CATEGORY.equals(mCategory.getType())) {
                        doRequestChanel();
                    }
                }
            });
    }

    private void doRequestChanel() {
        RequestApi.getService().getChanel(1, mCategory.getXml(), mUsername, mPassword, 329,
            mLoginManager.getMacAddress(), mBoxId, mUserId, mToken, new ChanelCallback());
    }

    private void doSearch() {
        // The search sends the trimmed keyword but no token; results land in the same list through
        // ChanelCallback.
        RequestApi.getService().search(mKeyword.getText().toString().trim(), mUsername, mPassword, 329,
            mLoginManager.getMacAddress(), mBoxId, mUserId, new ChanelCallback());
    }

    private class ChanelCallback extends RequestCallback<List<ChanelModel>> {
        @Override
        public void success(List<ChanelModel> chanels, Response response) {
            if (chanels == null) {
                // the session is no longer good: the list checks it again
                BusProvider.getInstance().post(new ReloadCategoryEvent(true));
                return;
            }
            // The adapter is cleared before addAll, so each answer replaces the earlier one rather
            // than appending to it; e.g. a second search shows only its own results.
            mAdapter.clear();
            mAdapter.addAll(chanels);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        ChanelModel chanel = mAdapter.getItem(position);
        // Sends the channel's icon type, steamId and steam with the token and credentials; the
        // answer is the stream URL.
        RequestApi.getService().getSignature(chanel.getIconType(), chanel.getSteamId(), chanel.getSteam(), mToken,
            mUsername, mPassword, 329, mLoginManager.getMacAddress(), mBoxId, mUserId,
            new RequestCallback<String>() {
                @Override
                public void success(String url, Response response) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    startActivity(intent);
                }
            });
    }
}
