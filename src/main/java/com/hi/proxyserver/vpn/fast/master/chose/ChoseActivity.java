/*
 * Builds a server list from the JSON string stored in PrefsStore under "Relax_List", shows it in a
 * vertical RecyclerView, and on a tap copies the chosen entry's fields into the "Relax_Current_*"
 * preference keys before finishing with RESULT_OK. initViews parses and binds the list once.
 * onResume shows a native ad in the holder views and loads the "ChoseBack120" interstitial.
 * navigateBack later tries to show that interstitial before returning to HomeActivity. The back
 * arrow and the system back key both go through navigateBack.
 */
package com.hi.proxyserver.vpn.fast.master.chose;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import localads.AdFactory;

import com.google.gson.JsonParser;

import ads.AdSlot;
import ads.AdDismissListener;
import ads.LocalAd;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.JsonArray;
import com.hi.proxyserver.vpn.fast.master.R;
import com.hi.proxyserver.vpn.fast.master.home.HomeActivity;

import util.PrefsStore;

import java.util.ArrayList;

public class ChoseActivity extends base.BaseActivity {

    public RecyclerView recyclerView;
    public ArrayList<chooser.ChoseItem> items;
    public NativeAdView nativeAdView;
    public LinearLayout adHolder;
    public chooser.ChoseAdapter adapter;
    public static final int defaultCode = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.chose_activity_layout;
    }

    @Override
    public final void initViews() {
        recyclerView = findViewById(R.id.chose_recycle_view);
        nativeAdView = findViewById(R.id.local_root);
        adHolder = findViewById(R.id.local_root_holder);
        ImageView backView = findViewById(R.id.chose_back);
        backView.setOnClickListener(this);
        items = new ArrayList<>();
        // An empty or null value skips parsing entirely, so no adapter is set and the RecyclerView
        // stays blank.
        String listString = PrefsStore.getString("Relax_List");
        if (!TextUtils.isEmpty(listString)) {
            // The value must be a JSON object whose "relax_list" member is an array of objects. A
            // string that is not JSON, a missing array or an element lacking any of the seven keys
            // read below ends in an exception thrown out of initViews, since get on an absent key
            // yields null.
            JsonArray listArray = JsonParser.parseString(listString).getAsJsonObject().getAsJsonArray("relax_list");
            for (int i = 0; i < listArray.size(); i++) {
                chooser.ChoseItem item = new chooser.ChoseItem();
                item.name = listArray.get(i).getAsJsonObject().get("name").getAsString();
                // type, port_start and port_end are read as ints. For example,
                // {"port_start":7621,"port_end":7624} gives portStart 7621 and portEnd 7624, which
                // ConnectActivity later uses as the random port range.
                item.type = listArray.get(i).getAsJsonObject().get("type").getAsInt();
                item.host = listArray.get(i).getAsJsonObject().get("host").getAsString();
                item.pwd = listArray.get(i).getAsJsonObject().get("pwd").getAsString();
                item.proto = listArray.get(i).getAsJsonObject().get("proto").getAsString();
                item.portStart = listArray.get(i).getAsJsonObject().get("port_start").getAsInt();
                item.portEnd = listArray.get(i).getAsJsonObject().get("port_end").getAsInt();
                items.add(item);
            }
            adapter = new chooser.ChoseAdapter(this, items);
            adapter.itemClickListener = new chooser.ItemClickListener() {
                @Override
                public void onItemClick(chooser.ChoseItem item) {
                    // Stores the picked server where the screens read it, then hands back to Home.
                    PrefsStore.putString("Relax_Current_Name", item.name);
                    PrefsStore.putInt("Relax_Current_Type", item.type);
                    PrefsStore.putString("Relax_Current_Host", item.host);
                    PrefsStore.putString("Relax_Current_Pwd", item.pwd);
                    PrefsStore.putString("Relax_Current_Proto", item.proto);
                    PrefsStore.putInt("Relax_Current_port_start", item.portStart);
                    PrefsStore.putInt("Relax_Current_port_end", item.portEnd);
                    // This path returns straight to the caller and skips the back interstitial
                    // used by navigateBack.
                    setResult(RESULT_OK);
                    finish();
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final void onBackPressed() {
        navigateBack();
    }

    public final void navigateBack() {
        // When canShow allows the "ChoseBack120" interstitial, HomeActivity is started only from
        // the ad's dismiss callback. If the activity is not RESUMED at that moment, the ad is not
        // shown and this call does nothing.
        if (interstitials.canShow("ChoseBack120")) {
            AdDismissListener callback = new AdDismissListener() {
                @Override
                public void onDismissed() {
                    ChoseActivity.this.startActivity(new Intent(ChoseActivity.this, HomeActivity.class));
                    ChoseActivity.this.finish();
                }
            };
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) interstitials.showByName(this, "ChoseBack120", callback);
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.chose_back == view.getId()) navigateBack();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // reset runs before any new load on each resume. The "ChoseLocal" native ad is shown
        // directly rather than preloaded, and its listener is attached after show. Loading
        // "ChoseBack120" here is what lets navigateBack find it, and coming back to the screen
        // loads it again.
        interstitials.reset();
        LocalAd local = AdFactory.create("ChoseLocal");
        local.preloadOnly = false;
        nativeAds.show(this, local, nativeAdView, adHolder);
        nativeAds.listener = new chooser.ChoseAdListener(this);
        AdSlot back = slots.SlotFactory.create("ChoseBack120");
        interstitials.load(this, back);
    }
}
