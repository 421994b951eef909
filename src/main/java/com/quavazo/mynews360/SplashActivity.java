package com.quavazo.mynews360;

import android.os.Bundle;
import android.view.View;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.api.Publisher;
import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Api360;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.App360;
import com.quavazo.mynews360.logic.AppConfig;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.PianoSignInUtils;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.PostInitUtils;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.TeamLevel;
import com.quavazo.mynews360.worker.CleanupDbWorker;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

//////////////////////////////////////////////////////////////////////////////////
//
// The app's launcher screen: tests the connection to the portal, downloads the
// portal's settings, the publisher and its navigation (360) or the levels and
// sports (MTS), starts the post-init work and opens the start screen, with the
// tips on the first run. Each download falls back to the disc cache.
//
//////////////////////////////////////////////////////////////////////////////////
public class SplashActivity extends MyNewsActivity {
    private static final String TAG = ":SplashActivity:";
    private static final String CLEANUP_DB_WORK = "cleanupDb";

    private final ExecutorService _executor = Executors.newSingleThreadExecutor();

    public interface iDlAttempter<T> {
        T down(DownloadOptions dlOptions);
    }

    // downloads from the network, and from the disc cache when that gives nothing
    public static <T> T attempt(iDlAttempter<T> attempter) {
        T result = attempter.down(new DownloadOptions());
        if (result == null || Boolean.FALSE.equals(result)) {
            result = attempter.down(DownloadOptions.discOnly());
        }
        return result;
    }

    public static boolean initializePublishers(DownloadOptions dlOptions) {
        Publisher publisher = Publisher.download(App360.getPublisherId(), dlOptions);
        if (publisher == null) {
            return false;
        }
        publisher.downloadPublications(dlOptions);
        MyNewsApp.setPublisher(publisher);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _hasAd = false;
        setContentViewWithoutHeader(R.layout.splash_activity);
        findViewById(R.id.errorMessage).setOnClickListener(v -> start());
        start();
    }

    // without its start-up data (offline, and nothing on the disc) the app waits for a tap to try again
    private void start() {
        findViewById(R.id.errorMessage).setVisibility(View.GONE);
        _executor.execute(() -> {
            boolean ready = initialize();
            runOnUiThread(() -> {
                if (ready) {
                    openStartScreen();
                } else {
                    findViewById(R.id.errorMessage).setVisibility(View.VISIBLE);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        _executor.shutdown();
        super.onDestroy();
    }

    private boolean initialize() {
        boolean online = App360.isEnabled() ? App360.initialize() : AppMts.initialize();
        if (!online) {
            // offline: the requests go to the configured portal, and come from the disc cache
            String url = App360.isEnabled() ? App360.getUrl() : AppMts.getUrl();
            String portalId = Long.toString(MyNewsApp.getAppPortalId());
            Api360.initialize(url, portalId);
            ApiMts.initialize(url, portalId);
        }

        if (!PortalSettings.initialize()) {
            Utils.log_e(TAG, "No portal settings", false);
            return false;
        }

        if (App360.isEnabled()) {
            attempt(SplashActivity::initializePublishers);
            List<NavItem> navItems = attempt(NavItem::download);
            if (navItems == null || MyNewsApp.getPublisher(false) == null) {
                return false;
            }
            MyNewsApp.NavItems = navItems;
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(CLEANUP_DB_WORK, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(CleanupDbWorker.class, 1, TimeUnit.DAYS).build());
        } else {
            TeamLevel.initialize();
            Sport.initialize();
        }

        // Piano (when the config names it): the kept tokens, refreshed when they give no access, sign the user in
        if (App360.isEnabled() && !AppConfig.Companion.getInstance(this).getPianoApplicationId().isEmpty()
                && (PianoSignInUtils.isValidAccessToken(null) || PianoSignInUtils.refreshTokens(new DownloadOptions()))) {
            PianoSignInUtils.signIn(DownloadOptions.saveResponse(false));
        }

        PostInitUtils.startPostInitWork();
        MyNewsApp.SplashRan = true;
        return true;
    }

    private void openStartScreen() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ActivityLauncher.launchMenuActivity(this, PortalSettings.getStartScreen());
        if (prefs.getBoolean("firstrun", true)) {
            ActivityLauncher.launchWithBackstack(this, TipsDialogActivity.class);
        }
        finish();
    }
}
