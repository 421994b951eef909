/*
 * Wraps every screen's layout in a shared shell and runs the pieces that shell holds.
 * setContentView inflates the shell first, then the screen's own layout into its content
 * container, and wires the menu button. Each onResume makes the screen the current one, shows or
 * hides the offline banner from a static flag, tracks the view and loads the banner ad once. The
 * main menu is rebuilt from the app's mode, the user's sign-in and subscriptions each time it
 * opens. A back press closes the menu, then the calendar, before leaving the screen.
 */
package com.quavazo.mynews360;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.api.Subscription;
import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Ad;
import com.quavazo.mynews360.logic.AdSettings;
import com.quavazo.mynews360.logic.App360;
import com.quavazo.mynews360.logic.AppConfig;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.MenuCategory;
import com.quavazo.mynews360.logic.MenuSubItem;
import com.quavazo.mynews360.logic.MenuSubItemEedition;
import com.quavazo.mynews360.logic.MenuSubItemWithImage;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.Tracking;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;
import com.roomorama.caldroid.CaldroidFragment;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// Base of the app's screens: a header with the main menu's button, the screen's
// content, the banner ad slot, the offline banner, the pop-up host and the calendar.
// Tracks the screen's view when it comes to the front.
//
//////////////////////////////////////////////////////////////////////////////////
public class MyNewsActivity extends AppCompatActivity {
    private static final String TAG = ":MyNewsActivity:";
    private static final String PREFS = "MyNews";

    public static final String RUNDATE = "com.quavazo.mynews360.Rundate";

    // the screen in front, which shows the offline banner
    private static WeakReference<MyNewsActivity> _current = new WeakReference<MyNewsActivity>(null);
    /**
     * Written from any thread by the static show and hide methods and read on the main thread in
     * applyConnectionState; volatile makes the latest write visible there.
     */
    private static volatile boolean _offline = false;

    protected SharedPreferences prefs;
    /**
     * Read only in showBanner; a screen clears it before onResume to get no banner, as
     * SplashActivity does in onCreate.
     */
    protected boolean _hasAd = true;
    /**
     * This and adTeamName go into the ad request's targets as "sport" and "team", each only when
     * Utils.isNEW is false for it.
     */
    public String adSportName = null;
    public String adTeamName = null;

    /**
     * Set once per screen by showBanner; while non-null, later resumes make no second banner.
     * Destroyed in onDestroy.
     */
    private AdManagerAdView _banner = null;

    /**
     * The screen's name for analytics; null is not tracked.
     */
    public GTracker getTrackingName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = MyNewsApp.getSharedPreferences(PREFS);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Sends every setContentView(int) from a screen through the shell, with the header shown.
        setContentView(layoutResID, true);
    }

    public void setContentViewWithoutHeader(int layoutResID) {
        setContentView(layoutResID, false);
    }

    private void setContentView(int layoutResID, boolean withHeader) {
        // The shell must be set before the screen's layout is inflated into R.id.content with
        // attachToRoot true, and before the header, menu button and menu frame are looked up
        // below, since those views come from the shell.
        super.setContentView(R.layout.my_news_activity);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content), true);

        findViewById(R.id.header).setVisibility(withHeader ? View.VISIBLE : View.GONE);
        findViewById(R.id.mainMenuButton).setOnClickListener(v -> toggleMainMenu());
        findViewById(R.id.mainMenuFrag).setOnClickListener(v -> closeMainMenu());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before applyConnectionState so a state change posted from another thread lands on
        // this screen; the weak reference lets a gone screen be collected, and the posted runnable
        // then finds null and does nothing.
        _current = new WeakReference<MyNewsActivity>(this);
        // The flag may have changed while another screen was in front, so each resume brings this
        // screen's banner up to date.
        applyConnectionState();
        Tracking.trackScreenView(getTrackingName());
        showBanner();
    }

    @Override
    protected void onDestroy() {
        if (_banner != null) {
            // The listener, which sets the wrapper's visibility, is detached before the banner is
            // destroyed.
            _banner.setAdListener(null);
            _banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        View menu = findViewById(R.id.mainMenuFrag);
        View calendar = findViewById(R.id.caldroid);
        // One overlay closes per press: with the menu and the calendar both open, the first press
        // closes the menu, the second hides the calendar, the third goes to the default back
        // handling.
        if (menu != null && menu.getVisibility() == View.VISIBLE) {
            closeMainMenu();
        } else if (calendar != null && calendar.getVisibility() == View.VISIBLE) {
            hideCalendar();
        } else {
            super.onBackPressed();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // offline banner, shown and hidden from any thread
    ///////////////////////////////////////////////////////////////////////////////

    public static void showNoConnectionMessage() {
        // The flag is set before posting, so the posted runnable reads the new value whatever
        // thread called this.
        _offline = true;
        postConnectionState();
    }

    public static void hideNoConnectionMessage() {
        _offline = false;
        postConnectionState();
    }

    private static void postConnectionState() {
        // Views may be changed only on the main thread, so the update is posted to its looper; the
        // current screen is read when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            MyNewsActivity activity = _current.get();
            if (activity != null) {
                activity.applyConnectionState();
            }
        });
    }

    private void applyConnectionState() {
        View offline = findViewById(R.id.OfflineMessage);
        // Screens whose layout has no OfflineMessage view are skipped.
        if (offline != null) {
            offline.setVisibility(_offline ? View.VISIBLE : View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // banner ad, at the top or the bottom as the portal says
    ///////////////////////////////////////////////////////////////////////////////

    private void showBanner() {
        ViewGroup bottom = findViewById(R.id.adWrapper);
        ViewGroup top = findViewById(R.id.adWrapperTop);
        // Needs both ad wrappers in the layout; a banner already made also ends here, so the ad is
        // requested only once per screen.
        if (bottom == null || top == null || _banner != null) {
            return;
        }
        // With _hasAd false, or no banner from AdSettings for these targets, no banner is made and
        // the wrappers keep their layout's visibility.
        Ad ad = _hasAd ? AdSettings.getBanner(getAdTargets()) : null;
        if (ad == null) {
            return;
        }
        // The wrapper is picked when the banner is made; it is shown only on a successful load and
        // hidden on a failed one.
        final ViewGroup wrapper = PortalSettings.showTopBanner() ? top : bottom;
        _banner = new AdManagerAdView(this);
        _banner.setAdUnitId(ad.getUnitId());
        _banner.setAdSizes(ad.getSize());
        _banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                wrapper.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Utils.log_d(TAG, "Failed to load the banner; error: " + error.getCode(), false);
                wrapper.setVisibility(View.GONE);
            }
        });
        wrapper.addView(_banner);
        _banner.loadAd(ad.getRequest());
    }

    // the page, sport and team that the screen's ads are targeted at
    private Map<String, String> getAdTargets() {
        // Insertion order is kept as page, sport, team; each key is added only when its check
        // passes, so the map can be empty.
        Map<String, String> targets = new LinkedHashMap<String, String>();
        GTracker tracker = getTrackingName();
        // A screen with no tracking name, or whose name is missing from the lookup, sends no
        // "page" target.
        if (tracker != null && tracker.getName() != null && MyNewsApp.AdPageNameLookUp != null
                && MyNewsApp.AdPageNameLookUp.containsKey(tracker.getName())) {
            targets.put("page", MyNewsApp.AdPageNameLookUp.get(tracker.getName()));
        }
        if (!Utils.isNEW(adSportName)) {
            targets.put("sport", adSportName);
        }
        if (!Utils.isNEW(adTeamName)) {
            targets.put("team", adTeamName);
        }
        return targets;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // main menu
    ///////////////////////////////////////////////////////////////////////////////

    private void toggleMainMenu() {
        View menu = findViewById(R.id.mainMenuFrag);
        // No null check: the menu button that calls this exists only after setContentView, which
        // also puts the menu frame in place.
        if (menu.getVisibility() == View.VISIBLE) {
            closeMainMenu();
        } else {
            openMainMenu();
        }
    }

    private void openMainMenu() {
        LinearLayout items = findViewById(R.id.menu);
        // The items are cleared and rebuilt on every open, so sign-in state, subscriptions and
        // navigation items are read as they are at that moment.
        items.removeAllViews();
        for (MenuCategory category : buildMainMenu()) {
            MenuCategory.ViewHolder holder = category.getView(this);
            category.updateView(this, holder);
            items.addView(holder._layoutView);
        }
        findViewById(R.id.mainMenuFrag).setVisibility(View.VISIBLE);
    }

    public void closeMainMenu() {
        View menu = findViewById(R.id.mainMenuFrag);
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * The returned listener closes the menu before launching, with the back stack kept; launchMenu
     * does the same through launchMenuActivity.
     */
    private MenuSubItem.OnClickListener launch(final Class<?> screen, final Bundle extras) {
        return (view, context) -> {
            closeMainMenu();
            ActivityLauncher.launchWithBackstack(MyNewsActivity.this, screen, extras);
        };
    }

    private MenuSubItem.OnClickListener launchMenu(final Class<?> screen) {
        return (view, context) -> {
            closeMainMenu();
            ActivityLauncher.launchMenuActivity(MyNewsActivity.this, screen);
        };
    }

    private MenuCategory buildSections360() {
        MenuCategory sections = MenuCategory.createCategory(getString(R.string.MainMenuSections));
        sections.setOnClickListener(v -> { });
        sections.createSubItem("home", getString(R.string.MainMenuHome), "home", launchMenu(HomeActivity.class));
        if (MyNewsApp.NavItems != null) {
            for (final NavItem navItem : MyNewsApp.NavItems) {
                // Only PHOTOS and VIDEOS items can be excluded, each by its own AppMts setting;
                // e.g. a VIDEOS item is dropped when VideosExcluded() is true, while a CATEGORY
                // item is never excluded here.
                boolean excluded = NavItem.NavItemType.PHOTOS.type.equals(navItem.getType()) ? AppMts.PhotosExcluded()
                        : NavItem.NavItemType.VIDEOS.type.equals(navItem.getType()) && AppMts.VideosExcluded();
                // the weather has its own entry, with its image, below
                if (!navItem.hasParentId() && !excluded && !NavItem.NavItemType.WEATHER.type.equals(navItem.getType())) {
                    // Only top-level items get an entry, keyed "nav" plus the item's ID, so an
                    // item with ID 42 is keyed "nav42".
                    sections.createSubItem("nav" + navItem.getId(), navItem.getTitle(), navItem.getTitle(),
                            (view, context) -> {
                                closeMainMenu();
                                openNavItem(navItem);
                            });
                }
            }
        }
        MenuSubItemWithImage weather = MenuSubItemWithImage.create(getString(R.string.MainMenuWeather), "weather", this);
        weather.setImage(R.drawable.weather);
        weather.setOnClickListener(launch(ForcastActivity.class, null));
        weather.setOnImageClick(() -> { });
        sections.addSubItem("weather", weather);
        return sections;
    }

    private MenuCategory buildSectionsMts() {
        MenuCategory sections = MenuCategory.createCategory(getString(R.string.MainMenuSections));
        sections.setOnClickListener(v -> { });
        if (AppMts.isCoverageOnly()) {
            sections.createSubItem("coverage", getString(R.string.title_activity_coverage), "coverage", launchMenu(CoverageActivity.class));
        } else {
            sections.createSubItem("news", getString(R.string.MainMenuNews), "news", launchMenu(MtsNewsActivity.class));
            sections.createSubItem("scores", getString(R.string.MainMenuScores), "scores", launchMenu(ScoresActivity.class));
            sections.createSubItem("sports", getString(R.string.MainMenuSports), "sports", launch(SportsSelectViewActivity.class, null));
            sections.createSubItem("myteams", getString(R.string.MainMenuMyTeams), "myteams", launch(MyTeamsActivity.class, null));
        }
        return sections;
    }

    private MenuCategory buildEEditions() {
        MenuCategory eEditions = MenuCategory.createCategory(getString(R.string.MainMenuEEdition));
        eEditions.setOnClickListener(v -> { });
        // One entry per subscription, keyed by its publication ID: a tap opens the reader with no
        // rundate, and a date picked on the calendar hides the calendar and opens that issue.
        for (final Subscription subscription : User.getSubscriptions()) {
            MenuSubItemEedition item = MenuSubItemEedition.create(subscription, "eedition");
            item.setOnClickListener(launch(EEditionReaderActivity.class, readerExtras(subscription.getPublicationId(), null)));
            item.setOnActiveDateClick(rundate -> {
                hideCalendar();
                ActivityLauncher.launchWithBackstack(MyNewsActivity.this, EEditionReaderActivity.class,
                        readerExtras(subscription.getPublicationId(), rundate));
            });
            eEditions.addSubItem(subscription.getPublicationId(), item);
        }
        return eEditions;
    }

    /**
     * With a null rundate the RUNDATE extra is left out, so the reader gets only the publication
     * ID.
     */
    private static Bundle readerExtras(String publicationId, String rundate) {
        Bundle extras = new Bundle();
        extras.putString(MyNewsApp.PUBLICATION_ID, publicationId);
        if (rundate != null) {
            extras.putString(RUNDATE, rundate);
        }
        return extras;
    }

    private MenuCategory buildAccount() {
        MenuCategory account = MenuCategory.createCategory(getString(R.string.MainMenuAccount));
        account.setOnClickListener(v -> { });
        if (User.isSignedIn()) {
            // The user is signed out before the portal's start screen opens.
            account.createSubItem("signout", getString(R.string.MainMenuSignOutButton), "signout", (view, context) -> {
                closeMainMenu();
                User.signOut();
                ActivityLauncher.launchMenuActivity(MyNewsActivity.this, PortalSettings.getStartScreen());
            });
        } else {
            account.createSubItem("signin", getString(R.string.MainMenuSignInButton), "signin", launch(SignInActivity.class, null));
        }
        account.createSubItem("contact", getString(R.string.contact_info_menu_text), "contact", launch(ContactInfoActivity.class, null));
        // The info entry is added only when the app config enables debug mode.
        if (AppConfig.Companion.getInstance(this).getEnableDebugMode()) {
            account.createSubItem("info", getString(R.string.MainMenuInfo), "info", launch(InfoActivity.class, null));
        }
        return account;
    }

    private java.util.List<MenuCategory> buildMainMenu() {
        java.util.List<MenuCategory> menu = new java.util.ArrayList<MenuCategory>();
        // Categories come in this order: sections for the app's mode, then e-editions only for 360
        // with subscriptions, then the account.
        menu.add(App360.isEnabled() ? buildSections360() : buildSectionsMts());
        if (App360.isEnabled() && User.hasSubscriptions()) {
            menu.add(buildEEditions());
        }
        menu.add(buildAccount());
        return menu;
    }

    // the screen of a navigation item, as its block on the home screen opens it
    private void openNavItem(NavItem navItem) {
        Bundle extras = new Bundle();
        Class<?> screen = null;
        switch (NavItem.NavItemType.valueOf(navItem.getType())) {
            // Item types that open a list of children pass the item's ID as the parent; categories
            // also carry their title in a GTracker added to the extras.
            case LIST_HEADER:
                screen = ListHeaderChildSelectActivity.class;
                extras.putLong(MyNewsApp.PARENTITEM_ID, navItem.getId());
                break;
            case CATEGORY:
            case SUBCATEGORY:
                screen = CategoryBlockActivity.class;
                extras.putLong(MyNewsApp.PARENTITEM_ID, navItem.getId());
                GTracker.for360(Tracking.Name360.CATEGORY, navItem.getTitle()).addTo(extras);
                break;
            case PHOTOS:
                screen = PhotosBlockActivity.class;
                break;
            case VIDEOS:
                screen = VideoActivity.class;
                break;
            case WEATHER:
                screen = ForcastActivity.class;
                break;
            case PROMOTION:
                screen = OffersActivity.class;
                break;
            case CUSTOM_LINK:
                screen = WebViewActivity.class;
                extras.putString(MyNewsApp.WEB_VIEW_URL, navItem.getLink());
                break;
            case CUSTOM_PAGE:
                screen = WebViewActivity.class;
                // A custom page's link is joined to the portal's formatted URL by
                // Utils.combinePaths, while a custom link is used as it stands.
                extras.putString(MyNewsApp.WEB_VIEW_URL, Utils.combinePaths(false, App360.getUrlFormatted(), navItem.getLink()));
                break;
        }
        ActivityLauncher.launchWithBackstack(this, screen, extras);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // calendar of the e-edition's issues, and the keyboard
    ///////////////////////////////////////////////////////////////////////////////

    public void showCalendar(CaldroidFragment calendar) {
        findViewById(R.id.caldroid).setVisibility(View.VISIBLE);
        // Replace keeps a single calendar in the container; commitAllowingStateLoss lets the
        // transaction run even after the screen's state is saved, and such a change can be lost if
        // the screen is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.caldroid, calendar).commitAllowingStateLoss();
    }

    private void hideCalendar() {
        View container = findViewById(R.id.caldroid);
        // Both the fragment and its container are null-checked, so this can be called when no
        // calendar is showing.
        Fragment calendar = getSupportFragmentManager().findFragmentById(R.id.caldroid);
        if (calendar != null) {
            getSupportFragmentManager().beginTransaction().remove(calendar).commitAllowingStateLoss();
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard can
            // still be hidden.
            focus = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
