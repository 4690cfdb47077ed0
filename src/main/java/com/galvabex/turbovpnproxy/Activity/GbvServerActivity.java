/*
 * Shows the VPN servers held in the static GbvSplashActivity.serverList and lets the user filter
 * them by country name. When that shared list is empty, fetchServers downloads and decrypts it
 * from a remote API. onCreate wires the views and handlers and chooses between fetching, showing
 * the cached list, or showing the offline progress view. fetchServers fills the static list and
 * calls showServerList, which attaches a fresh adapter. The search bar points the current adapter
 * at either the reusable searchResults list or the full shared list. Interstitial and native ads
 * are requested at set points, and lifecycle events are reported to analytics.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.ApiCall;
import com.galvabex.turbovpnproxy.ApiCallback;
import com.galvabex.turbovpnproxy.ApiResponse;
import com.galvabex.turbovpnproxy.AppShareUtil;
import com.galvabex.turbovpnproxy.NativeAdErrorListener;
import com.galvabex.turbovpnproxy.BaseActivity;
import com.galvabex.turbovpnproxy.DownloadTask;
import com.galvabex.turbovpnproxy.InterstitialAdManager;
import com.galvabex.turbovpnproxy.NativeAdLoadedListener;
import com.galvabex.turbovpnproxy.R;
import com.galvabex.turbovpnproxy.ServerListAdapter;
import com.galvabex.turbovpnproxy.TextService;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.yandex.metrica.YandexMetrica;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GbvServerActivity extends BaseActivity {

    public RelativeLayout serverToolLayout;
    public LinearLayout searchLayout;
    public EditText searchEditText;
    /**
     * showServerList replaces this adapter each time it attaches the list, so handlers read the
     * field when they run rather than keeping their own reference.
     */
    public ServerListAdapter serverAdapter;
    public RecyclerView serverRecyclerView;
    /**
     * Doubles as the offline view: onCreate and the retry handler show it in place of the list
     * when there is no connection.
     */
    public RelativeLayout progressLayout;

    public static String pendingQuery = "";


    /**
     * Reused across searches: cleared and refilled on each text change. While filtering, the
     * adapter's servers field points at this same list object.
     */
    public List<DownloadTask> searchResults = new ArrayList<>();
    public boolean searchActive = false;
    public RelativeLayout addLayout;
    public FrameLayout adContainer;

    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("GbvSeverAct onBackPress");
        // The interstitial is shown only when online. getOnBackPressedDispatcher().onBackPressed() runs either way.
        if (AdConfig.isOnline(this)) {
            InterstitialAdManager.show(this,"GbvServerActivity");
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onPause() {
        YandexMetrica.reportEvent("GbvSeverAct onPause");
        super.onPause();
        // Leaving the screen closes an open search bar and clears the query. That fires
        // afterTextChanged with an empty string, which matches every name, so the results are
        // refilled with all servers.
        if (this.searchLayout.getVisibility() == View.VISIBLE) {
            this.searchLayout.setVisibility(View.GONE);
            this.serverToolLayout.setVisibility(View.VISIBLE);
            this.searchEditText.setText("");
        }
    }

    public void fetchServers() {
        // The key is read once, before the request is sent, so a key stored after this call is not
        // used for its response.
        String Key = PreferenceManager.getDefaultSharedPreferences(this).getString("Key", "");
        AppShareUtil.getRetrofit("https://api.example:2105/vpnservers/v2/").create(TextService.class)
                .fetchText()
                .enqueue(new ApiCallback<String>() {
                    @Override
                    public void onResponse(ApiCall<String> call, ApiResponse<String> response) {
                        Log.i("tkn----", "response.isSuccessful()-" + response.isSuccessful());
                        Log.i("tkn----", "response.message()-" + response.raw.message);
                        // A non-successful response leaves the shared list and the screen as they
                        // were.
                        if (response.isSuccessful()) {
                            try {
                                // Decryption runs before the clear, so a decryption that throws
                                // any of the crypto exceptions below keeps the previously cached
                                // servers.
                                String decrypted = AppShareUtil.decrypt(response.body, Key);
                                GbvSplashActivity.serverList.clear();
                                try {
                                    // The decrypted text must be a JSON object with a Data array.
                                    // If parsing fails here, the list has already been cleared and
                                    // stays empty.
                                    JSONArray dataArray = new JSONObject(decrypted).getJSONArray("Data");
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject dataobj = null;
                                        try {
                                            // All five string fields are required. A missing one
                                            // throws inside this inner try, which drops only that
                                            // element while the loop goes on.
                                            dataobj = dataArray.getJSONObject(i);
                                            DownloadTask downloadTask = new DownloadTask();

                                            String name = dataobj.getString("Name");
                                            String image = dataobj.getString("Image");
                                            String ovpn = dataobj.getString("Ovpn");
                                            String username = dataobj.getString("Username");
                                            String password = dataobj.getString("Password");
                                            downloadTask.country = name;
                                            downloadTask.flag = image;
                                            downloadTask.ovpn = ovpn;
                                            downloadTask.ovpnUserName = username;
                                            downloadTask.ovpnUserPassword = password;
                                            GbvSplashActivity.serverList.add(downloadTask);
                                            // Refreshing per element rebuilds the adapter as each
                                            // server is added. With three valid entries,
                                            // showServerList runs twice per entry, six times in
                                            // all.
                                            refreshServers(GbvServerActivity.this);
                                        } catch (JSONException e) {
                                        }
                                        refreshServers(GbvServerActivity.this);

                                    }
                                } catch (JSONException e) {
                                    Log.i("tag--", "" + e.getMessage());
                                    e.printStackTrace();
                                }
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (InvalidAlgorithmParameterException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<String> call, Throwable e) {
                        // A network failure is only logged. The recycler view, already made
                        // visible by the caller, keeps whatever adapter it had.
                        Log.i("tkn----", "error--11--" + e.getMessage());
                    }
                });
    }

    /**
     * Static entry point that forwards to the given activity's showServerList.
     */
    public static void refreshServers(GbvServerActivity gbvServerActivity) {
        gbvServerActivity.showServerList();
    }

    public boolean isKeyboardVisible() {
        boolean isVisible = false;
        try {
            // The visible keyboard height is only reachable through a hidden API
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            Method getInputMethodWindowVisibleHeight = InputMethodManager.class.getMethod("getInputMethodWindowVisibleHeight");
            // invoke returns the height boxed as an Integer. Any exception, such as the method
            // being absent, leaves the result false.
            isVisible = ((Integer) getInputMethodWindowVisibleHeight.invoke(inputMethodManager)).intValue() > 0;
        } catch (Exception e) {
        }
        return isVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbv_server);
        // An interstitial is requested on every creation regardless of connectivity, unlike the
        // back-press path, which checks first.
        InterstitialAdManager.show(this,"GbvServerActivity");


        this.serverToolLayout = findViewById(R.id.GbvserverTool);
        this.searchLayout = findViewById(R.id.GbvSearchLayout);
        this.searchEditText = findViewById(R.id.GbveEdt_search);
        // This adapter is not attached to the recycler view here. showServerList replaces it with
        // one it attaches.
        this.serverAdapter = new ServerListAdapter(this, GbvSplashActivity.serverList);

        this.serverRecyclerView = findViewById(R.id.GbvServerRecyclerView);
        this.progressLayout = findViewById(R.id.GbvProgressbar);


        Log.e("SERVER", "GbvinitializeAll: " +GbvSplashActivity.serverList.size());
        // When online, the list view is revealed at once, even if fetchServers has only started
        // and its response arrives later.
        if(AdConfig.isOnline(this)){
            if (GbvSplashActivity.serverList.size()==0){
                fetchServers();
            } else {
                showServerList();
            }
            serverRecyclerView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            serverRecyclerView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Retry repeats the startup check, so reconnecting after opening offline triggers the
        // fetch or shows the cached list.
        this.findViewById(R.id.GbvRetryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdConfig.isOnline(GbvServerActivity.this)) {
                    if (GbvSplashActivity.serverList.size()==0){
                        fetchServers();
                    } else {
                        showServerList();
                    }
                    serverRecyclerView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);

                } else {
                    serverRecyclerView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.Gbvback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.Gbvsclose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                serverToolLayout.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                // setText above already refilled searchResults with every server through
                // afterTextChanged. The adapter is then pointed back at the shared list itself
                // instead.
                serverAdapter.servers = GbvSplashActivity.serverList;
                serverAdapter.notifyDataSetChanged();
                Log.d("DQP__", "keyboard visible: " + GbvServerActivity.this.isKeyboardVisible());
                // toggleSoftInput would open a hidden keyboard, so it is called only when the
                // keyboard is reported visible.
                if (GbvServerActivity.this.isKeyboardVisible()) {
                    ((InputMethodManager) GbvServerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });
        findViewById(R.id.Gbv_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                serverToolLayout.setVisibility(View.GONE);
                searchEditText.requestFocus();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                searchResults.clear();
                for (DownloadTask downloadTask : GbvSplashActivity.serverList) {
                    Log.i("DQP__", "pp--" + downloadTask.country.toLowerCase());
                    // Matching is a case-insensitive substring test on the country name. The query
                    // "an" keeps "Japan" and "France" but drops "Peru", and empty text keeps every
                    // server.
                    if (downloadTask.country.toLowerCase().contains(editable.toString().toLowerCase())) {

                        Log.i("DQP__--", "searchList--");
                        searchResults.add(downloadTask);
                    }
                    // The assignment and refresh sit inside the loop, so they repeat for each
                    // server. After the last pass, the adapter shows the complete filtered list.
                    serverAdapter.servers = searchResults;
                    serverAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Empty or whitespace-only text shows a toast and consumes the action by returning
                // true.
                if (searchEditText.getText().toString().isEmpty() || searchEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GbvServerActivity.this, "Please enter some text！", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Any other action, and the search action too, returns false so default handling
                // still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                if (isKeyboardVisible()) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                return false;
            }
        });
        addLayout = this.findViewById(R.id.add_lay);


        this.adContainer = this.findViewById(R.id.frame);
        Log.e("SereverActivity", "Google_native_banner::oncreate::: ");

        // The native banner is requested only here, once per creation, and only when online.
        if (AdConfig.isOnline(this)) {
            loadNativeAd(adContainer, AdConfig.nativeBannerId);
        }
        YandexMetrica.reportEvent("GbvSeverAct OnCreate");
    }

    @Override
    public void onDestroy() {
        // Destruction and resume only report analytics events; no state is saved or restored.
        super.onDestroy();
        YandexMetrica.reportEvent("GbvSeverAct onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("GbvSeverAct onResume");
    }

    public final void loadNativeAd(FrameLayout nativeAdContainer, String adUnitId) {
        YandexMetrica.reportEvent("GbvSeverAct smln_call");
        // A loaded ad is handed to NativeAdLoadedListener together with the container it fills,
        // and load errors go to NativeAdErrorListener.
        AdLoader adLoader = new AdLoader.Builder( this,  adUnitId)
                .forNativeAd(new NativeAdLoadedListener(this, nativeAdContainer ))

                .withAdListener(new NativeAdErrorListener(this))
                .build();

        // The content-rating cap is sent as network extras keyed by AdMobAdapter, so it applies to
        // that adapter's part of the request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating",AdConfig.maxAdContentRating);
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }
    public final void showServerList() {
        // When the shared list is null or empty nothing changes: the old adapter stays and the
        // progress view keeps its visibility.
        if (GbvSplashActivity.serverList != null && !GbvSplashActivity.serverList.isEmpty()) {
            // Each call makes a new layout manager and adapter over the same shared list. Storing
            // the adapter in serverAdapter means the search handlers change the one that is
            // attached.
            serverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ServerListAdapter serverListAdapter = new ServerListAdapter(GbvServerActivity.this, GbvSplashActivity.serverList);
            serverAdapter = serverListAdapter;
            serverRecyclerView.setAdapter(serverListAdapter);
            progressLayout.setVisibility(View.GONE);
        }
    }
}
