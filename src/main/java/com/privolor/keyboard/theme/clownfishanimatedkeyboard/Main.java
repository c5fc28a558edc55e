/*
 * Runs the main screen of a keyboard theme app. onCreate stores display strings and shared objects
 * in static fields, starts the ad and analytics libraries, and then calls startLoading.
 * startLoading plays a loading animation while a background thread waits a few seconds for an
 * interstitial ad, then reveals the action buttons on the UI thread. Each action button records
 * its action in pendingAction, waits up to about five seconds for an interstitial, and then either
 * shows the ad or performs the action directly. The static helpers read appContext,
 * analyticsLogger, analyticsTracker and installState, so they work only after onCreate has run in
 * this process. A recommended-apps carousel popup is shown only when the companion package is
 * installed, the first day has passed, and a 30-second cooldown has expired.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.privolor.keyboard.data.ConfigManager;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.data.ListCarouselThemeCardData;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.theme.CooldownTimer;
import com.privolor.keyboard.theme.ResultCallback;
import com.privolor.keyboard.theme.receiver.DailyReceiver;
import com.privolor.keyboard.theme.ui.YouTubePlayerView;
import com.privolor.keyboard.theme.utils.AnalyticsReporter;
import com.privolor.keyboard.theme.utils.InterstitialAdManager;
import com.privolor.keyboard.theme.utils.ThemeEvent;
import com.privolor.keyboard.theme.utils.UrlConstants;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Most helpers are static and reach the UI through a passed Activity or the application context.
 * Instance fields hold the view references and per-screen counters.
 */
public class Main extends Activity {

    public static String[][][] themeArraysA = new String[2][30][2];
    public static String[][][] themeArraysB = new String[2][30][10];
    public static String selectedThemeName;
    public static String premiumAppName;
    public static String premiumAppName2;
    public static String appPrefix;
    public static String publisherName;
    public static String appNameLong;
    public String appNameShort;
    public static String appShortName;
    public static String rateTitle;
    public static String rateMessage;
    public static String okText;
    /**
     * Holds the package versionCode as text. It stays empty if the package lookup in onCreate
     * fails.
     */
    public static String appVersionCode = "";
    /**
     * Holds one of the keys tested in runPendingAction. The empty default, or any other string,
     * matches no branch, so nothing runs.
     */
    public static String pendingAction = "";
    public static String noThanksText;
    /**
     * Created in onCreate. trackEvent dereferences it directly, so calling trackEvent before
     * onCreate throws NullPointerException.
     */
    public static Tracker analyticsTracker;
    /**
     * The application context rather than the activity. Static helpers start activities from it,
     * which is why openUrl adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context appContext;
    /**
     * Replaced with a new empty queue on each onCreate. It is a concurrent queue, so several
     * threads can add to it without external locking.
     */
    public static Queue<ThemeEvent> eventQueue;
    public String referrer;
    JSONArray jsonArrayA = null;
    JSONArray jsonArrayB = null;
    /**
     * 1 when the package named by UrlConstants.WAVE_PACKAGE_NAME is installed, otherwise 0.
     * openMoreThemes and showInstallFlow branch on it.
     */
    private static int installState = 0;
    /**
     * Written only as a side effect of isPackageInstalled. It keeps the versionCode of the last
     * package that was found and is not reset when a lookup fails.
     */
    private static int installedVersionCode = 0;
    public InterstitialAdManager interstitialAdManager;
    /**
     * Seconds counter for the loading-screen wait in startLoading. It is written from that
     * method's background thread.
     */
    private int loadingCounter = 0;
    public String setWallpaperText;
    private NativeAd nativeAd;
    private PlusOneButton plusOneButton;
    private ProgressBar progressBar;
    public String laterText;
    public String yesOfCourseText;
    public String dialogTitle;
    public String dialogContent;
    public String dialogMessage;
    public String checkingGoText;
    public String checkingWaveText;
    public String needGoText;
    public String dialogOkText;
    public String needInternetText;
    public String notiRateTitle;
    public String notiRateMessage;
    public String pointSelectionTip;
    public String warningTitle;
    public String yesText;
    public String noText;
    public int rateClickCount = 0;
    private static AppEventsLogger analyticsLogger;
    public int bestThemeCount = 0;
    public int moreThemesCount = 0;
    public int adEnabledFlag = 1;
    /**
     * When set to 1, startLoading loads a native ad after the loading wait.
     */
    public int nativeAdEnabled = 1;
    /**
     * When set to 1, the loading wait starts its counter at 0 instead of 2, which lengthens the
     * maximum wait from 5 to 7 seconds.
     */
    public int skipLoadFlag = 0;
    public String download2015Text;

    /**
     * Reset to 0 in setupButtons whenever nativeAdEnabled is 0.
     */
    public int ratingShown = 0;
    private int popupShown = 0;


    /**
     * A one-shot timer that fires 600000 ms (10 minutes) after onCreate. The task runs on the
     * Timer's own background thread, not the UI thread. onDestroy cancels the timer so the task
     * cannot fire after the activity is gone.
     */
    Timer restartTimer = new Timer();
    TimerTask restartTimerTask = new TimerTask() {
        @Override
        public void run() {
            showRatingNotification();
        }
    };

    /**
     * Only ever set to true, in setupButtons, when the stored config names a live wallpaper. It
     * decides which of the two wallpaper buttons is shown.
     */
    public boolean hasLiveWallpaper = false;
    /**
     * Created when the activity is constructed on the main thread. The background wait loops post
     * their UI work through it.
     */
    private Handler uiHandler = new Handler();
    private FirebaseAppIndex appIndexClient;

    View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openInstallPage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up only when the application package equals this exact literal, so
        // any other build skips crash reporting.
        if (getApplicationContext().getPackageName().contentEquals("com.privolor.keyboard.theme.hellfireanimatedkeyboard")) {
            Fabric.with(this, new Crashlytics());
        }
        setContentView(R.layout.main_release);
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        appNameLong = getString(R.string.app_name_long);
        appNameShort = getString(R.string.app_name);
        appPrefix = getString(R.string.app_prefix);
        // Removes the prefix plus a dot from the long name. For example, a prefix "a.b" and a long
        // name "a.b.theme" give "theme". String.replace removes every occurrence, not just the
        // leading one.
        appShortName = appNameLong.replace(appPrefix + ".", "");
        premiumAppName = getString(R.string.app_name_premium);
        premiumAppName2 = getString(R.string.app_name_premium2);
        // Keeps the app from recommending itself: if the premium name equals this app's own id,
        // the second premium name is used instead.
        if (premiumAppName.equals(appNameLong)) {
            premiumAppName = premiumAppName2;
        }
        publisherName = getString(R.string.publisher);
        okText = getString(R.string.text_ok);
        yesText = getString(R.string.text_yes);
        noText = getString(R.string.text_no);
        warningTitle = getString(R.string.text_warning);
        dialogTitle = getString(R.string.dialogtitle);
        dialogContent = getString(R.string.dialogcontent);
        checkingGoText = getString(R.string.checking_go_activated);
        needGoText = getString(R.string.you_need_go_activated);
        dialogOkText = getString(R.string.dialogok);
        needInternetText = getString(R.string.you_need_internet);
        notiRateTitle = getString(R.string.noti_rate_title);
        notiRateMessage = getString(R.string.noti_rate_second_half);
        pointSelectionTip = getString(R.string.point_selection_tip);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        rateTitle = getString(R.string.rateapp);
        rateMessage = getString(R.string.ifyoulike);
        yesOfCourseText = getString(R.string.yesofcourse);
        noThanksText = getString(R.string.nothanks);
        laterText = getString(R.string.later);
        setWallpaperText = getString(R.string.set_wallpaper);
        checkingWaveText = getString(R.string.checking_wave);
        dialogMessage = getString(R.string.dialogcontent);
        download2015Text = getString(R.string.text_download_2015);
        // Set here and in onResume, so it follows the companion app being installed or removed.
        installState = isPackageInstalled(UrlConstants.WAVE_PACKAGE_NAME) ? 1 : 0;
        // Static helpers started from button handlers, timers and callbacks reach the system
        // through this context.
        appContext = getApplicationContext();
        eventQueue = new ConcurrentLinkedQueue<>();
        try {
            appVersionCode = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Schedules showRatingNotification to run once, 10 minutes after onCreate, as long as the
        // activity is not destroyed first.
        restartTimer.schedule(restartTimerTask, 600000L);
        // The Facebook SDK is initialized before the interstitial manager and the event logger are
        // created and before activateApp is called.
        FacebookSdk.sdkInitialize(appContext);
        interstitialAdManager = new InterstitialAdManager(this);
        // Starts the first ad request early, so the loading wait in startLoading has something to
        // poll.
        interstitialAdManager.loadNextAd();
        AppEventsLogger.activateApp(appContext);
        analyticsLogger = AppEventsLogger.newLogger(appContext);
        appIndexClient = FirebaseAppIndex.getInstance(this);
        analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.GAnalytics));
        analyticsTracker.enableExceptionReporting(true);
        analyticsTracker.enableAdvertisingIdCollection(true);
        analyticsTracker.enableAutoActivityTracking(true);
        // The callback receives a deferred app link, if any. The last path segment of its target
        // URI becomes the referrer, URL-encoded as UTF-8. The stored "referrer" preference is
        // always the literal "fb", while the event carries the encoded segment. A null link or a
        // URI without path segments records nothing.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    referrer = appLinkData.getTargetUri().getLastPathSegment();
                    if (referrer != null) {
                        try {
                            referrer = URLEncoder.encode(referrer, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("referrer", "fb").apply();
                        AnalyticsReporter.sendEvent(appContext, "referrer", "", "", "", "fb_ad", referrer,
                                System.currentTimeMillis());
                    }
                }
            }
        });
        // When the config fetch returns a non-empty response, this tries to show the recommended
        // popup. The try block keeps a failure in the view lookup or in the popup from reaching
        // the caller.
        ConfigManager.get().onAvailableRequest(this, new ResultCallback<ConfigResponse>() {
            @Override
            public void onResult(ConfigResponse response) {
                Log.d("Main", "onAvailableRequest " + response);
                if (!response.isEmpty()) {
                    try {
                        // only show the popup once the loading screen has been hidden
                        if (findViewById(R.id.loadingScreen).getVisibility() != View.VISIBLE) {
                            showRecommendedPopup();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The cooldown is started only when it has expired, so on first launch it begins a
        // 1000-day span. showRecommendedPopup treats more than 999 days remaining as the first
        // day: with a 1000-day span, that holds while less than one day has passed since the
        // start.
        dayCooldown = new CooldownTimer(this, "one_day_after", TimeUnit.DAYS.toMillis(1000));
        if (dayCooldown.isExpired()) {
            dayCooldown.start();
        }
        // Runs last because its background thread polls interstitialAdManager, which must already
        // exist.
        startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        restartTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activateApp in onResume, so the event logger sees each foreground session.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        if (AnalyticsReporter.isNetworkAvailable(appContext)) {
            // The session refresh is attempted only when a network is available.
            AnalyticsReporter.refreshSession(this);
        }
        installState = isPackageInstalled(UrlConstants.WAVE_PACKAGE_NAME) ? 1 : 0;
        // Passes the store page for this app's own id and activity request code 2000 to the +1
        // button. This runs on each resume.
        plusOneButton.initialize("https://market.android.com/details?id=" + appNameLong, 2000);
        // Runs on every resume, not only once per install.
        DailyReceiver.schedule(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from the restart timer's background thread. Posts a notification at most once per
     * install: the "rating_notification" preference is empty until it is set to "1" below, and the
     * notification is posted only while the companion package is installed. It reuses id 12345, so
     * a repeat post would replace the earlier one rather than stack.
     */
    public void showRatingNotification() {

        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(appContext);
        String notiShown = prefsPrivate.getString("rating_notification", "");

        if (notiShown.equals("") && (isPackageInstalled(UrlConstants.WAVE_PACKAGE_NAME))) {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setAutoCancel(true)
                            .setContentTitle(notiRateTitle)
                            .setContentText(notiRateMessage);

            Intent resultIntent;
            resultIntent = new Intent(Intent.ACTION_VIEW);
            // Tapping the notification opens this app's own store page through a market: URI.
            resultIntent.setData(Uri.parse("market://details?id=" + appNameLong));

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(12345, mBuilder.build());

            prefsPrivate.edit().putString("rating_notification", "1").apply();
        }
    }

    private static Uri getRawResourceUri(Context c) {
        Uri rawUri = null;

        try {
            int id = c.getResources().getIdentifier(UrlConstants.PREVIEW_VIDEO_NAME, "raw", c.getPackageName());
            rawUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(c.getPackageName())
                    .path(Integer.toString(id))
                    .build();
        } catch (Exception e) {
        }

        return rawUri;
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes a carousel popup opened through setUpCarousel and
        // clears the reference. showInstallPopup uses its own local overlay lookup, so it never
        // sets this field.
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
            overlayView = null;
        } else {

            // With the companion package installed, back exits immediately. Without it, an exit
            // dialog offers the install page before leaving.
            if (isPackageInstalled(UrlConstants.WAVE_PACKAGE_NAME)) {
                finish();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setIcon(R.drawable.ic_info_outline_black_18dp);
                alertDialog.setTitle(getString(R.string.exit_title));
                alertDialog.setMessage(getString(R.string.exit_message));
                alertDialog.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The referrer is percent-encoded as part of the query. %26 separates the
                        // utm parameters, and %252B is a plus sign encoded twice.
                        openUrl(UrlConstants.WAVE_MARKET_URL + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dpopupinstallonexit%26utm_term%3Ddownload%252Bwave%252Bkeyboard");

                    }
                });

                alertDialog.setNegativeButton(getString(R.string.text_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alertDialog.create().show();
            }
        }
    }

    private FrameLayout popContainer;
    private View overlayView;

    /**
     * Puts the given popup view into popContainer, replacing any earlier popup, and shows the dim
     * overlay behind it. It returns false only when rootView is null. An empty theme list still
     * shows the popup, but with an empty carousel area. A "Show" event is logged on every
     * successful call.
     */
    private boolean setUpCarousel(View rootView, final List<ThemeAttrib> themes) {

        if (rootView == null) {
            Log.e("Main", "no rootView to put carousel in !!! ");
            return false;
        }

        overlayView = findViewById(R.id.overlay);
        popContainer = (FrameLayout) findViewById(R.id.popContainer);
        popContainer.removeAllViews();
        popContainer.addView(rootView);
        overlayView.setVisibility(View.VISIBLE);
        // A tap on the dim area outside the popup closes it. A tap on rootView is consumed below
        // so that it does not reach this listener.
        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // do nothing to block popup from closing
            }
        });

        View noThanks = rootView.findViewById(R.id.btnNoThanks);
        noThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
            }
        });

        final FrameLayout carouselContainer = (FrameLayout) rootView.findViewById(R.id.carouselContainer);
        final ListCarouselThemeCardData carouselData = new ListCarouselThemeCardData();
        // On a theme tap, if an interstitial is ready it is shown with the label "similar_apps".
        // Otherwise the theme's store page opens directly. The store id is
        // "com.privolor.keyboard.theme." followed by the tapped theme name, which is also kept in
        // selectedThemeName for runPendingAction.
        carouselData.init(this, null, themes, new ThemeCardData.OnClickTheme() {
            @Override
            public void onClickTheme(String themeName, int position) {
                selectedThemeName = themeName;
                if (interstitialAdManager.hasLoadedAd()) {
                    pendingAction = "similar_apps";
                    interstitialAdManager.setLabel(pendingAction);
                    interstitialAdManager.showLoadedAd();
                } else {
                    openUrl(UrlConstants.MARKET_DETAILS_PREFIX + "com.privolor.keyboard.theme." + selectedThemeName + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dsimilarapp");
                }
                Bundle eventBundle = new Bundle();
                eventBundle.putString("action", "Click");
                analyticsLogger.logEvent("Recommended_Apps_Dialog", eventBundle);
            }
        }, null);
        if (!carouselData.isEmpty()) {
            // the carousel needs the container's measured size, so build it after layout
            carouselContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the carousel is built once even though
                    // global layout fires repeatedly.
                    carouselContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    View carouselView = carouselData.getViewHelper().initView(carouselContainer, carouselData);
                    carouselContainer.addView(carouselView);
                    carouselData.getViewHelper().mapView(carouselView, carouselData);
                }
            });
        }
        Bundle eventBundle = new Bundle();
        eventBundle.putString("action", "Show");
        analyticsLogger.logEvent("Recommended_Apps_Dialog", eventBundle);
        return true;
    }

    /**
     * Performs the action named by pendingAction. The seven keys match the labels set by the
     * button handlers and the carousel. It is static so it can run from outside this activity
     * instance, with the given activity used for dialogs. An unknown or empty key does nothing.
     */
    public static void runPendingAction(Activity activity) {
        if (pendingAction.equals("set_keyboard")) {
            showInstallFlow(activity);
        } else if (pendingAction.equals("set_wallpaper")) {
            setWallpaper();
        } else if (pendingAction.equals("get_livewallpaper")) {
            openLiveWallpaper();
        } else if (pendingAction.equals("more_themes")) {
            openMoreThemes();
        } else if (pendingAction.equals("rate_theme")) {
            showRateDialog(activity);
        } else if (pendingAction.equals("best_theme")) {
            openPremiumApp();
        } else if (pendingAction.equals("similar_apps")) {
            openUrl(UrlConstants.MARKET_DETAILS_PREFIX + "com.privolor.keyboard.theme." + selectedThemeName + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dsimilarapp");
        }
    }

    public static void trackEvent(String category, String action, String label) {
        // Sends a Google Analytics event hit through the tracker created in onCreate.
        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Opens any URI with ACTION_VIEW from the application context. FLAG_ACTIVITY_NEW_TASK is
     * required because that context is not an Activity. If no app handles the URI, the
     * ActivityNotFoundException from startActivity propagates to the caller.
     */
    public static void openUrl(String url) {

        Log.d("Main", "openURL " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private void showDialog(String title, String content, String okButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The literal "no_title" suppresses the title, giving a message-only dialog.
        if (!(title.equals("no_title"))) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void openMoreThemes() {
        // With the companion installed, it is launched with the intent type "toprated". Otherwise
        // the store is searched by publisher, with spaces turned into '+': for example, "Foo Bar"
        // becomes "pub:Foo+Bar".
        if (installState == 1) {
            launchWaveApp("toprated");
        } else {
            openUrl("market://search?q=pub:" + publisherName.replace(" ", "+"));
        }
    }

    /**
     * Starts the companion package's launcher activity, with the intent type in the extras.
     * CLEAR_TOP plus NEW_TASK lets it start from the application context. Callers check
     * installState first, because getLaunchIntentForPackage returns null for a package that is not
     * installed.
     */
    public static void launchWaveApp(String intentType) {
        PackageManager pm = appContext.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(UrlConstants.WAVE_PACKAGE_NAME);
        launchIntent.putExtra("intent_type", intentType);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the "local" type carries this app's id, plus a random "rid" between 0 and 999 that
        // differs from call to call.
        if (intentType.equals("local")) {
            launchIntent.putExtra("theme_name", appNameLong);
            launchIntent.putExtra("rid", String.valueOf(new Random().nextInt(1000)));
        }

        // Any exception from the toast or from startActivity is swallowed, so a failed launch
        // gives no feedback.
        try {
            if (intentType.equals("local")) {
                Toast.makeText(appContext, appContext.getString(R.string.thanks_continued), Toast.LENGTH_SHORT).show();
            }
            appContext.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the bundled wallpaper, writes it as a JPEG at quality 100 to temp.jpg in the
     * external storage root (overwriting any earlier copy), and offers it through an
     * ACTION_ATTACH_DATA chooser. The chooser is launched even if writing the file failed.
     */
    public static void setWallpaper() {

        String wallpaperPath = Environment.getExternalStorageDirectory().toString();
        File wallpaperFile = new File(wallpaperPath, "temp.jpg");

        Bitmap bm = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.wallpaper);
        try (OutputStream fOut = new FileOutputStream(wallpaperFile)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri path = Uri.fromFile(wallpaperFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(path, "image/jpeg");
        intent.putExtra("mimeType", "image/jpeg");
        Intent chooser = Intent.createChooser(intent, "Select service");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(chooser);
    }

    public static void openLiveWallpaper() {
        ConfigResponse liveWallpaperResponse = ConfigResponse.load(appContext);
        // Does nothing when the stored config names no live wallpaper. Otherwise it opens that
        // package's store page with a "get_livewallpaper" referrer.
        if (liveWallpaperResponse.hasLiveWallpaper()) {
            String livePackage = liveWallpaperResponse.live_wallpaper;
            openUrl("market://details?id=" + livePackage + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dget_livewallpaper");
        }
    }

    private static boolean hasRawResource() {
        // getIdentifier returns 0 when no raw resource with the preview name exists in this
        // package.
        int id = appContext.getResources().getIdentifier(UrlConstants.PREVIEW_VIDEO_NAME, "raw", appContext.getPackageName());
        if (id != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks one of three paths. Companion installed with versionCode 23 or lower and a preview
     * video present leads to the update dialog. Installed in any other case leads to launching it
     * with "local". Not installed leads to the install popup. For example, an installed version 23
     * with the video gives the update dialog, while version 24 launches directly.
     * installedVersionCode comes from the most recent successful isPackageInstalled call.
     */
    public static void showInstallFlow(Activity currentActivity) {
        if (installState == 1) {
            if (installedVersionCode <= 23 && hasRawResource()) {
                showUpdateDialog(currentActivity);
                trackEvent("update_wave_dialog", "open", appShortName);
            } else {
                launchWaveApp("local");
            }
        } else {
            showInstallPopup(currentActivity, getRawResourceUri(currentActivity));
            trackEvent("install_wave_dialog", "open", appShortName);
        }
    }

    /**
     * Fills the activity's popContainer with the install dialog layout. The raw preview video
     * plays when it exists; otherwise a static preview image is shown. The "Get it now" button is
     * looked up in the activity layout, not in the inflated view, and btnContainer is made visible
     * alongside the popup.
     */
    public static void showInstallPopup(final Activity activity, final Uri rawVideoUri) {

        final View view = activity.getLayoutInflater().inflate(R.layout.install_wave_dialog_anim3, null);
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youTubePlayerView);
        YouTubePlayerView.WindowProvider windowProvider = null;
        if (hasRawResource()) {
            windowProvider = new YouTubePlayerView.WindowProvider() {
                @Override
                public Window getWindow() {
                    return activity.getWindow();
                }
            };
            youTubePlayerView.initialize(windowProvider, null, rawVideoUri, null);
        } else {
            youTubePlayerView.setVisibility(View.GONE);

            ImageView imgPreview = (ImageView) view.findViewById(R.id.imgPreview);
            imgPreview.setImageResource(R.drawable.preview_img);
            imgPreview.setVisibility(View.VISIBLE);
        }


        // A local overlay reference, separate from the overlayView field, so onBackPressed does
        // not know about this popup.
        final View overlayView = activity.findViewById(R.id.overlay);
        FrameLayout popContainer = (FrameLayout) activity.findViewById(R.id.popContainer);
        popContainer.removeAllViews();
        popContainer.addView(view);
        overlayView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);

        Bundle eventBundle = new Bundle();
        eventBundle.putString("option", "final");
        analyticsLogger.logEvent("install_wave_dialog", eventBundle);


        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // do nothing to block popup from closing
            }
        });

        View okButton = activity.findViewById(R.id.btnGetItNow);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle eventBundle = new Bundle();
                eventBundle.putString("option", "final");
                analyticsLogger.logEvent("install_wave_ok", eventBundle);


                // Opens the install page before hiding the overlay, so the popup is already
                // dismissed when the user returns.
                openInstallPage();
                overlayView.setVisibility(View.GONE);
            }
        });
    }

    private static void openInstallPage() {
        openUrl(UrlConstants.WAVE_MARKET_URL + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dpopupinstall%26utm_term%3Ddownload%252Bwave%252Bkeyboard");
    }

    /**
     * Offers only a positive button, which opens the companion's store page with a
     * "popupupdatewave" referrer and tracks the click. The dialog is otherwise dismissed by the
     * default cancel behavior.
     */
    private static void showUpdateDialog(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setIcon(R.drawable.ic_info_outline_black_18dp);
        alertDialog.setTitle(appContext.getString(R.string.text_warning));
        alertDialog.setMessage(appContext.getString(R.string.you_need_wave_update));
        alertDialog.setPositiveButton(appContext.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                openUrl(UrlConstants.WAVE_MARKET_URL + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dpopupupdatewave%26utm_term%3Ddownload%252Bwave%252Bkeyboard");
                trackEvent("update_wave_dialog", "update_wave_ok", appShortName);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private static void showRateDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(rateTitle);

        builder.setMessage(rateMessage);
        // The positive button opens this app's own store page. Both buttons log a "buttonClick"
        // event with the action they took.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openUrl("market://details?id=" + appNameLong);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("action", "rate_theme_ok");
                analyticsLogger.logEvent("buttonClick", eventBundle);
            }

        });
        builder.setNegativeButton(noThanksText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                Bundle eventBundle = new Bundle();
                eventBundle.putString("action", "rate_theme_cancel");
                analyticsLogger.logEvent("buttonClick", eventBundle);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Overwrites premiumAppName from the stored config when it is non-empty, applying the same
     * self-check as onCreate. An empty config keeps the name taken from the string resource.
     */
    private static void loadPremiumAppName() {
        ConfigResponse premiumAppNameResponse = ConfigResponse.load(appContext);
        if (!premiumAppNameResponse.isEmpty()) {
            premiumAppName = premiumAppNameResponse.premium_app_name;

            if (premiumAppName.equals(appNameLong)) {
                premiumAppName = premiumAppName2;
            }
        }
    }

    private static void openPremiumApp() {
        // The name is refreshed from the config on every call, so a newer config changes the
        // target without a restart.
        loadPremiumAppName();
        openUrl("market://details?id=" + premiumAppName + "&referrer=utm_source%3D" + appNameLong + "%26utm_medium%3Dpremiumapp%26utm_term%3Dfree%252Bpremium%252Bkeyboard");
    }

    /**
     * Starts an asynchronous native ad load. On success, a 120-high rendered view is appended to
     * the nativeAdView container. Errors and clicks are ignored, so a failed load leaves the
     * container empty. Each call creates a new NativeAd and can add another view.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.ads_nativead));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                NativeAdViewAttributes adAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.parseColor("#FAFAFA"))
                        .setTitleTextColor(Color.BLACK)
                        .setDescriptionTextColor(Color.BLACK)
                        .setButtonColor(Color.parseColor("#4884f9"))
                        .setButtonBorderColor(Color.parseColor("#4884f9"))
                        .setButtonTextColor(Color.WHITE);
                View adView = NativeAdView.render(appContext, nativeAd, NativeAdView.Type.HEIGHT_120, adAttributes);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdView);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

// Initiate a request to load an ad.
        nativeAd.loadAd();

    }

    /**
     * With a network, a background thread waits for the interstitial. The counter starts at 2 (or
     * 0 when skipLoadFlag is 1) and the loop runs while it is below 7, sleeping 1 s per pass, so
     * it waits at most 5 s. A loaded ad sets the counter to 7, which the increment turns into 8,
     * ending the loop after that pass's sleep. For example, an ad ready on the first check leaves
     * after about 1 s. Without a network, the buttons appear at once, no native ad loads, and the
     * +1 button is not made visible here.
     */
    public void startLoading() {

        ImageView loadingImg = (ImageView) findViewById(R.id.waveLoading);
        loadingImg.setBackgroundResource(R.drawable.loader_wave);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingImg.getBackground();
        frameAnimation.start();

        if (AnalyticsReporter.isNetworkAvailable(appContext)) {
            // wait a few seconds for an ad before showing the buttons
            new Thread(new Runnable() {
                public void run() {

                    loadingCounter = 2;

                    if (skipLoadFlag == 1) loadingCounter = 0;
                    while (loadingCounter < 7) {

                        if (interstitialAdManager.hasLoadedAd()) {
                            Log.d("Main", "Second: " + loadingCounter + " AD LOADED");
                            loadingCounter = 7;
                        }

                        loadingCounter++;
                        SystemClock.sleep(1000);
                    }
                    // View work after the wait is posted back to the main thread, because the loop
                    // runs on a background thread.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            if (nativeAdEnabled == 1) loadNativeAd();
                            hideLoadingScreen();
                            setupButtons();
                            plusOneButton.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }).start();
        } else {
            hideLoadingScreen();
            setupButtons();
        }
    }

    /**
     * Reports whether the package exists and, as a side effect, stores its versionCode in the
     * static installedVersionCode, which showInstallFlow later reads.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean found = true;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installedVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    private CooldownTimer dayCooldown;

    /**
     * Checks three gates in order and returns early at the first that fails: the companion package
     * must be installed, the first day must be over, and the 30-second cooldown must have expired.
     * Both hideLoadingScreen and the config callback call this method, so the cooldown is what
     * keeps the popup from showing twice in quick succession. The cooldown restarts only after the
     * carousel has actually been shown.
     */
    public void showRecommendedPopup() {
        if (!isPackageInstalled(UrlConstants.WAVE_PACKAGE_NAME)) {
            Log.d("Main", "popupInstallRecommended() wave not installed ");
            return;
        }
        if (dayCooldown.getRemainingMillis() > TimeUnit.DAYS.toMillis(999)) {
            Log.d("Main", "popupInstallRecommended() still first day ");
            return;
        }

        CooldownTimer cooldown = new CooldownTimer(this, "pop_up_recommended_cooldown", TimeUnit.SECONDS.toMillis(30));
        if (!cooldown.isExpired()) {
            Log.d("Main", "popupInstallRecommended() still in cooldown  ");
            return;
        }

        final View view = getLayoutInflater().inflate(R.layout.carousel_dialog, null);
        final ConfigResponse configResponse = ConfigResponse.load(this);
        if (!configResponse.isEmpty()) {
            if (setUpCarousel(view, configResponse.recommended)) {
                cooldown.start();
            } else {
                Log.d("Main", "popupInstallRecommended() setUpCarouselWithThemes false ");
            }
        } else {
            Log.d("Main", "popupInstallRecommended() configResponse empty ");
        }

    }

    public void setupButtons() {
        final ConfigResponse configResponse = ConfigResponse.load(this);
        // The live-wallpaper flag comes from the stored config. Only one of the two wallpaper
        // buttons is made visible below.
        if (configResponse.hasLiveWallpaper()) {
            hasLiveWallpaper = true;
        }
        Log.d("Main", "haslive: " + hasLiveWallpaper);
        Button setKeyboardBtn = (Button) findViewById(R.id.set_keyboard);
        final Button setWallpaperBtn = (Button) findViewById(R.id.set_wallpaper);
        Button getLiveWallpaperBtn = (Button) findViewById(R.id.get_livewallpaper);
        Button moreThemesBtn = (Button) findViewById(R.id.more_themes);
        Button rateThemeBtn = (Button) findViewById(R.id.rate_theme);
        Button bestThemeBtn = (Button) findViewById(R.id.best_theme);

        setKeyboardBtn.setVisibility(View.VISIBLE);
        moreThemesBtn.setVisibility(View.VISIBLE);
        // The rate button is always hidden here, so its listener below can be reached only if the
        // button is made visible elsewhere.
        rateThemeBtn.setVisibility(View.GONE);
        bestThemeBtn.setVisibility(View.VISIBLE);

        if (hasLiveWallpaper) {
            getLiveWallpaperBtn.setVisibility(View.VISIBLE);
            Bundle eventBundle = new Bundle();
            eventBundle.putString("label", "get_livewallpaper");
            analyticsLogger.logEvent("buttonShow", eventBundle);
        } else {
            setWallpaperBtn.setVisibility(View.VISIBLE);
            Bundle eventBundle = new Bundle();
            eventBundle.putString("label", "set_wallpaper");
            analyticsLogger.logEvent("buttonShow", eventBundle);
        }
        if (nativeAdEnabled == 0) {
            ratingShown = 0;
        }

        // The five ad-gated buttons follow the same pattern. Each stores its key in pendingAction,
        // labels the ad, shows the loading overlay, and waits on a thread. That wait ends early
        // when an ad is ready or the network is gone. Otherwise the counter runs 0 to 4 with a 1 s
        // sleep each pass, so at most 5 s. On the UI thread, the ad is shown if ready; otherwise
        // the action runs directly and a new ad is requested.
        setKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pendingAction = "set_keyboard";
                interstitialAdManager.setLabel(pendingAction);
                trackEvent("button_click", pendingAction, appShortName);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("label", "set_keyboard");
                analyticsLogger.logEvent("buttonClick", eventBundle);

                findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    public void run() {
                        // This local counter shadows the field of the same name, so the
                        // loading-screen wait and this wait do not interfere.
                        int loadingCounter = 0;
                        while (loadingCounter < 5) {

                            if (interstitialAdManager.hasLoadedAd()) {
                                loadingCounter = 5;
                            } else if (!AnalyticsReporter.isNetworkAvailable(appContext)) {
                                loadingCounter = 5;
                            }

                            loadingCounter++;
                            SystemClock.sleep(1000);
                        }

                        uiHandler.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.loadingOverlay).setVisibility(View.GONE);

                                if (interstitialAdManager.hasLoadedAd()) {
                                    interstitialAdManager.showLoadedAd();
                                } else {
                                    // With no ad to show, the install flow runs at once, and a
                                    // fresh ad load prepares for the next tap.
                                    showInstallFlow(Main.this);
                                    interstitialAdManager.loadNextAd();
                                }
                            }
                        });
                    }
                }).start();

            }
        });

        setWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pendingAction = "set_wallpaper";
                interstitialAdManager.setLabel(pendingAction);
                trackEvent("button_click", pendingAction, appShortName);

                Log.d("event", "event: " + "buttonClick");
                Bundle eventBundle = new Bundle();
                eventBundle.putString("label", "set_wallpaper");
                analyticsLogger.logEvent("buttonClick", eventBundle);

                findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    public void run() {
                        int loadingCounter = 0;
                        while (loadingCounter < 5) {

                            if (interstitialAdManager.hasLoadedAd()) {
                                loadingCounter = 5;
                            } else if (!AnalyticsReporter.isNetworkAvailable(appContext)) {
                                loadingCounter = 5;
                            }

                            loadingCounter++;
                            SystemClock.sleep(1000);
                        }

                        uiHandler.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.loadingOverlay).setVisibility(View.GONE);

                                if (interstitialAdManager.hasLoadedAd()) {
                                    interstitialAdManager.showLoadedAd();
                                } else {
                                    // The wallpaper is written and the chooser opened directly,
                                    // because no interstitial is ready.
                                    setWallpaper();
                                    interstitialAdManager.loadNextAd();
                                }
                            }
                        });
                    }
                }).start();

            }
        });
        getLiveWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pendingAction = "get_livewallpaper";
                interstitialAdManager.setLabel(pendingAction);
                trackEvent("button_click", pendingAction, appShortName);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("label", "get_livewallpaper");
                analyticsLogger.logEvent("buttonClick", eventBundle);

                findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    public void run() {
                        int loadingCounter = 0;
                        while (loadingCounter < 5) {

                            if (interstitialAdManager.hasLoadedAd()) {
                                loadingCounter = 5;
                            } else if (!AnalyticsReporter.isNetworkAvailable(appContext)) {
                                loadingCounter = 5;
                            }

                            loadingCounter++;
                            SystemClock.sleep(1000);
                        }

                        uiHandler.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.loadingOverlay).setVisibility(View.GONE);

                                if (interstitialAdManager.hasLoadedAd()) {
                                    interstitialAdManager.showLoadedAd();
                                } else {
                                    // Opens the live wallpaper store page only if the config names
                                    // one; otherwise the tap ends with nothing opened.
                                    openLiveWallpaper();
                                    interstitialAdManager.loadNextAd();
                                }
                            }
                        });
                    }
                }).start();

            }
        });
        moreThemesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                pendingAction = "more_themes";
                interstitialAdManager.setLabel(pendingAction);
                trackEvent("button_click", pendingAction, appShortName);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("label", "more_themes");
                analyticsLogger.logEvent("buttonClick", eventBundle);

                findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    public void run() {
                        int loadingCounter = 0;
                        while (loadingCounter < 5) {

                            if (interstitialAdManager.hasLoadedAd()) {
                                loadingCounter = 5;
                            } else if (!AnalyticsReporter.isNetworkAvailable(appContext)) {
                                loadingCounter = 5;
                            }

                            loadingCounter++;
                            SystemClock.sleep(1000);
                        }

                        uiHandler.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.loadingOverlay).setVisibility(View.GONE);

                                if (interstitialAdManager.hasLoadedAd()) {
                                    interstitialAdManager.showLoadedAd();
                                } else {
                                    // Launches the companion with "toprated" or searches the store
                                    // by publisher, depending on installState.
                                    openMoreThemes();
                                    interstitialAdManager.loadNextAd();
                                }
                            }
                        });
                    }
                }).start();


            }
        });
        rateThemeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the other buttons, this one shows no interstitial and does not wait.
                // Offline, it shows a message-only dialog asking for a connection. rateClickCount
                // is incremented on every tap, online or not.
                pendingAction = "rate_theme";

                if (AnalyticsReporter.isNetworkAvailable(appContext)) {

                    trackEvent("button_click", "love_this_theme", appShortName);

                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("label", "love_this_theme");
                    analyticsLogger.logEvent("buttonClick", eventBundle);

                    showRateDialog(Main.this);
                } else {
                    showDialog("no_title", needInternetText, okText);
                }
                rateClickCount++;
            }
        });
        bestThemeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // This handler does not call trackEvent when tapped. The tracking happens after
                // the wait, inside the posted block below.
                pendingAction = "best_theme";
                interstitialAdManager.setLabel(pendingAction);

                findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        int loadingCounter = 0;
                        while (loadingCounter < 5) {

                            if (interstitialAdManager.hasLoadedAd()) {
                                loadingCounter = 5;
                            } else if (!AnalyticsReporter.isNetworkAvailable(appContext)) {
                                loadingCounter = 5;
                            }

                            loadingCounter++;
                            SystemClock.sleep(1000);
                        }

                        uiHandler.post(new Runnable() {
                            public void run() {
                                findViewById(R.id.loadingOverlay).setVisibility(View.GONE);

                                if (interstitialAdManager.hasLoadedAd()) {
                                    interstitialAdManager.showLoadedAd();
                                } else {
                                    openPremiumApp();
                                    interstitialAdManager.loadNextAd();
                                }

                                // The event label is the premium id with the app prefix and dot
                                // removed. When no ad is ready, openPremiumApp has just refreshed
                                // premiumAppName from the config, so the label reflects the name
                                // that was opened.
                                trackEvent("button_click", "free_premium_keyboard", premiumAppName.replace(appPrefix + ".", ""));
                                Bundle eventBundle = new Bundle();
                                eventBundle.putString("label", "free_premium_keyboard");
                                analyticsLogger.logEvent("buttonClick", eventBundle);
                            }
                        });
                    }
                }).start();

            }
        });

    }

    /**
     * Hides the loading screen first. The config callback in onCreate checks that visibility
     * before showing the popup, so once this runs, a later config result can show it too. The
     * popup attempt here is wrapped so a failure only prints a stack trace.
     */
    public void hideLoadingScreen() {

        RelativeLayout loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        loadingScreen.setVisibility(View.GONE);

        Log.d("Main", "disableStartLoad ");

        try {
            showRecommendedPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
