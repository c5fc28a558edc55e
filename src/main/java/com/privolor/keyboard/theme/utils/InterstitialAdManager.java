/*
 * Manages six interstitial ad units from two networks as a waterfall. Each row of adUnits holds a
 * network type, a unit id and a status (null, "waiting", "ok", "used" or "nofill"), and the SDK
 * listeners move that status. loadNextAd starts units 0 and 3 together. AdMob failures on units 0
 * to 2 step down the chain, and units 4 and 5 are loaded only once 0 to 2 have settled without any
 * loaded ad. showLoadedAd shows the first unit whose status is "ok", and closing an ad reloads
 * that unit and calls Main.runPendingAction.
 */
package com.privolor.keyboard.theme.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.clownfishanimatedkeyboard.Main;
import com.privolor.keyboard.theme.clownfishanimatedkeyboard.R;

public class InterstitialAdManager {
    // String: type (admob or fb), String: unitID, String: nofill, waiting, used, ok
    private String[][] adUnits = new String[6][3];

    private String tag = "Interstitial";
    private String label = "";
    private final Activity activity;
    /**
     * facebookAds and admobAds are indexed like adUnits; only the array matching a row's type is
     * filled for that row.
     */
    private InterstitialAd[] facebookAds = new InterstitialAd[6];
    private com.google.android.gms.ads.InterstitialAd[] admobAds = new com.google.android.gms.ads.InterstitialAd[6];
    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseLogger;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;

        adUnits[0][0] = "admob";
        adUnits[0][1] = activity.getString(R.string.ads_interstitial_admob_15);
        adUnits[0][2] = null;

        adUnits[1][0] = "admob";
        adUnits[1][1] = activity.getString(R.string.ads_interstitial_admob_10);
        adUnits[1][2] = null;

        adUnits[2][0] = "admob";
        adUnits[2][1] = activity.getString(R.string.ads_interstitial_admob_7_5);
        adUnits[2][2] = null;

        adUnits[3][0] = "fb";
        adUnits[3][1] = activity.getString(R.string.ads_interstitial_fb_cpm);
        adUnits[3][2] = null;

        adUnits[4][0] = "fb";
        adUnits[4][1] = activity.getString(R.string.ads_interstitial);
        adUnits[4][2] = null;

        adUnits[5][0] = "admob";
        adUnits[5][1] = activity.getString(R.string.ads_interstitial_admob);
        adUnits[5][2] = null;

        // Both loggers are built on the Facebook SDK's application context rather than the
        // activity.
        facebookLogger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
        firebaseLogger = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
    }

    // Load ad based on current status
    private void loadAd(int index) {
        // Creates the ad object on first use (status null), reuses and reloads it after "used" or
        // "nofill", and does nothing while the unit is "waiting" or "ok".
        if (adUnits[index][0] == "admob") {
            if (adUnits[index][2] == null) {
                loadAdmobAd(index);
            } else if (adUnits[index][2] == "used" || adUnits[index][2] == "nofill") {
                adUnits[index][2] = "waiting";
                requestAdmobAd(admobAds[index]);
            }
        } else if (adUnits[index][0] == "fb") {
            if (adUnits[index][2] == null) {
                loadFacebookAd(index);
            } else if (adUnits[index][2] == "used" || adUnits[index][2] == "nofill") {
                adUnits[index][2] = "waiting";
                facebookAds[index].loadAd();
            }
        }
    }

    private void requestAdmobAd(com.google.android.gms.ads.InterstitialAd admobAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAd.loadAd(adRequest);
    }

    // ******************************************
    //  Facebook Ad
    // ******************************************

    private void loadFacebookAd(final int index) {
        // The label is captured when the ad object is created, so a later setLabel does not change
        // it for this unit, even across reloads.
        final String adLabel = this.label;

        adUnits[index][2] = "waiting";
        Log.d(tag, "Interstitial " + index + ": waiting");

        facebookAds[index] = new InterstitialAd(FacebookSdk.getApplicationContext(), adUnits[index][1]);
        facebookAds[index].setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adUnits[index][2] = "ok";
                Log.d(tag, "Interstitial " + index + ": ok");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                adUnits[index][2] = "nofill";

                // Only unit 3 steps the chain on a Facebook failure; a unit 4 failure just stays
                // "nofill".
                if (index == 3) {
                    loadNextAd();
                }

                Log.d(tag, "Interstitial " + index + ": nofill");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("label", adLabel);
                bundle.putString("Ad_Network", "FB");

                facebookLogger.logEvent("FB_Interstitial_Click", bundle);
                facebookLogger.logEvent("Interstitial_Click", bundle);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
                firebaseLogger.logEvent("FB_Interstitial_Click", params);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adUnits[index][2] = "used";
                Log.d(tag, "Interstitial " + index + ": USED");

                Bundle bundle = new Bundle();
                bundle.putString("label", adLabel);
                bundle.putString("Ad_Network", "FB");

                facebookLogger.logEvent("FB_Interstitial_Show", bundle);
                facebookLogger.logEvent("Interstitial_Show", bundle);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Show");
                firebaseLogger.logEvent("FB_Interstitial_Show", params);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing an ad reloads the same unit; its status is "used" here, so loadAd sets
                // it back to "waiting".
                loadAd(index);
                Main.runPendingAction(activity);
            }
        });

        facebookAds[index].loadAd();
    }

    private void loadAdmobAd(final int index) {
        final String adLabel = this.label;

        adUnits[index][2] = "waiting";
        Log.d(tag, "Interstitial " + index + ": waiting");

        // AdMob ads are bound to the activity, unlike the Facebook ads.
        admobAds[index] = new com.google.android.gms.ads.InterstitialAd(this.activity);
        admobAds[index].setAdUnitId(adUnits[index][1]);
        admobAds[index].setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                adUnits[index][2] = "used";
                Log.d(tag, "Interstitial " + index + ": USED");

                Bundle bundle = new Bundle();
                bundle.putString("label", adLabel);
                bundle.putString("Ad_Network", "AdMob");

                facebookLogger.logEvent("ADMOB_Interstitial_Show", bundle);
                facebookLogger.logEvent("Interstitial_Show", bundle);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Show");
                firebaseLogger.logEvent("ADMOB_Interstitial_Show", params);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adUnits[index][2] = "nofill";

                // Each AdMob failure in the first tier advances the waterfall. For example, after
                // unit 0 fails, loadNextAd finds row 1 still null and loads it; after unit 1
                // fails, it loads unit 2.
                if (index == 0 || index == 1 || index == 2) {
                    loadNextAd();
                }

                Log.d(tag, "Interstitial " + index + ": nofill");
            }

            @Override
            public void onAdLoaded() {
                adUnits[index][2] = "ok";
                Log.d(tag, "Interstitial " + index + ": ok");
            }

            @Override
            public void onAdClosed() {
                loadAd(index);
                Main.runPendingAction(activity);
            }
        });

        requestAdmobAd(admobAds[index]);
    }

    public void setLabel(String l) {
        label = l;
    }

    /**
     * True when any unit's status is "ok".
     */
    public boolean hasLoadedAd() {
        boolean hasLoadedAd = false;

        for (int i = 0; i < 6; i++) {
            if (adUnits[i][2] == "ok") {
                hasLoadedAd = true;

                break;
            }
        }

        return hasLoadedAd;
    }

    /**
     * Called at start and again from failure callbacks. While unit 0, 1 or 2 is still "waiting", a
     * unit 3 failure matches none of the branches and changes nothing.
     */
    public void loadNextAd() {
        if (adUnits[0][2] == null && adUnits[3][2] == null) {
            loadAd(0);
            loadAd(3);
        } else if ((adUnits[0][2] == "nofill" || adUnits[0][2] == "used") && adUnits[1][2] == null) {
            loadAd(1);
        } else if ((adUnits[0][2] == "nofill" || adUnits[0][2] == "used") && (adUnits[1][2] == "nofill" || adUnits[1][2] == "used") && adUnits[2][2] == null) {
            loadAd(2);
        } else if (adUnits[0][2] != "waiting" && adUnits[1][2] != "waiting" && adUnits[2][2] != "waiting" && !hasLoadedAd()) {
            if (adUnits[4][2] != "ok" && adUnits[4][2] != "waiting") {
                loadAd(4);
          }

            if (adUnits[5][2] != "ok" && adUnits[5][2] != "waiting") {
                loadAd(5);
            }
        }
    }

    /**
     * Shows only the first "ok" unit in index order. It is skipped without trying later units when
     * its isAdLoaded() or isLoaded() check returns false.
     */
    public void showLoadedAd() {
        for (int i = 0; i < 6; i++) {
            if (adUnits[i][2] == "ok") {
                if (adUnits[i][0] == "fb") {
                    // The status becomes "used" only when the SDK reports the ad as displayed or
                    // opened, not on this call.
                    if (facebookAds[i].isAdLoaded()) {
                        facebookAds[i].show();
                    }
                } else if (adUnits[i][0] == "admob") {
                    if (admobAds[i].isLoaded()) {
                        admobAds[i].show();
                    }
                }

                break;
            }
        }
    }
}
