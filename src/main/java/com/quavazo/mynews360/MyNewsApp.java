package com.quavazo.mynews360;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.multidex.MultiDexApplication;

import com.quavazo.mynews360.api.Media;
import com.quavazo.mynews360.api.MyNews360Media;
import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.api.Publisher;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.App360;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.DiscCacherBase;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.StoryReadInfo;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtsapi.Sport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

//////////////////////////////////////////////////////////////////////////////////
//
// NewsApp Class driven by the manifest (must be added to manifest)
// controls the app startup, holds globals, provide components
// to the rest of the app.
//
//////////////////////////////////////////////////////////////////////////////////
public class MyNewsApp extends MultiDexApplication {

    protected static final String TAG = ":MyNewsApp:";

    ////////////////////////////
    // ---- public consts ----
    ////////////////////////////

    public static final String SEC_KEY = "YOUR_SEC_KEY";
    public static final String SEC_KEY_MTS = "YOUR_SEC_KEY_MTS";

    public static final String LINKITEM_ID = "com.quavazo.mynews360.LinkItemId";
    public static final String PARENTITEM_ID = "com.quavazo.mynews360.ParentItemId";
    public static final String OFFER_ID = "com.quavazo.mynews360.OfferId";
    public static final String OFFER_TYPES = "com.quavazo.mynews360.OfferTypes";

    public static final String PUBLICATION_ID = "com.quavazo.mynews360.PublicationId";
    public static final String ALBUM_ID = "com.quavazo.mynews360.Album";
    public static final String STORY_ID = "com.quavazo.mynews360.StoryId";
    public static final String WEB_VIEW_URL = "com.quavazo.mynews360.WebViewUrl";
    public static final String FOR_MTS = "com.quavazo.mynews360.ForMts";

    public static final String OFFERS_HEAD_HOME = "com.quavazo.mynews360.OffersHeadHome";
    public static final String OFFER_TO_OFFERS = "com.quavazo.mynews360.ToOffers";
    public static final String PLAYER = "com.quavazo.mynews360.Player";

    public static final String ADD_BACK_STACK = "com.quavazo.mynews360.AddBackStack";
    public static final String MEDIA_IDX = "com.quavazo.mynews360.MediaIdx";
    public static final String STORY_IDX = "com.quavazo.mynews360.StoryIdx";

    public static final String TRANSACTION_ID = "com.quavazo.mynews360.TransactionId";
    public static final String OPEN_TO_STORY_ID = "com.quavazo.mynews360.OpenToStoryId";
    public static final String GENERIC_STROY_URL_ROOT = "http://www.storyhub.example/";

    // the download threads parse their dates with it at the same time: one parse at a time
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd'T'kk:mm:ss") {
        @Override
        public synchronized java.util.Date parse(String text, java.text.ParsePosition position) {
            return super.parse(text, position);
        }
    };

    public static boolean DEBUG = false;

    public static Map<String, String> AdPageNameLookUp;

    /**
     * Matches an anchor tag with an href attribute in any letter case and captures its plain inner
     * text. For example, <a href="x">Read</a> gives group 1 "Read". Nested tags inside the link do
     * not match.
     */
    public static Pattern PATTERN_ANCHOR = Pattern.compile("[<][\\s]*[a][\\s]*[hH][rR][eE][fF][^>]*[>]([^<]*)[<][\\s]*[/][\\s]*[a][\\s]*[>]");
    public static HashMap<String,String> hmAppSpecificNaveItemTitles = null;
    public static List<NavItem> NavItems = null;

    public static boolean SplashRan = false;

    public static boolean SearchActive = false;

    ////////////////////////////
    // ---- state ----
    ////////////////////////////

    private static int _appVersion = -1;
    private static String _appVersionName = null;
    private static String _weatherUrl = "api.openweathermap.org/data/2.5/";

    private static AsyncTask _mainLoadTask = null;
    private static MyNewsApp _thisRef = null;

    // stories shown in the story reader
    private static List<Story> _currentStoryReaderList = null;

    private static List<StoryReadInfo> _readStories = Collections.synchronizedList(new ArrayList<StoryReadInfo>());
    private static List<StoryReadInfo> _trackedReadStories = Collections.synchronizedList(new ArrayList<StoryReadInfo>());

    private static String _packageName = "";

    // zip code set through initializeMyNewsApp
    private static String _zip = "";

    private static Publisher _publisher;

    private static ArrayList<MyNews360Media> _allImagesList = new ArrayList<MyNews360Media>();

    private static Sport _sportIdFilter = null;

    private static boolean  _useOnlyMyTeams = false;

    private static boolean _weatherAvailable = true;

    private static boolean _legacyMode = false;

    private static String _forgotPasswordURL = "";

    private static String _privacyUrl = "";

    private static boolean _showWeatherCity = true;

    private static Float _eeditionDPI = 96f;

    private Bitmap _placeholder;


    /**
     * Stores the instance for the static helpers; getSharedPreferences and getAppVersion use
     * _thisRef and need the application object to exist first.
     */
    protected MyNewsApp(boolean debug)
    {
        _thisRef = this;
        DEBUG = debug;
    }

    public static boolean useOnlyMyTeams()
    {
        // Rereads the preference on every call, so the cached field is refreshed from storage each
        // time.
        SharedPreferences sp = getSharedPreferences("ShowOnlyMyTeams");
        _useOnlyMyTeams = sp.getBoolean("showonlymyteams", false);
        return _useOnlyMyTeams;
    }

    public static long getAppPortalId()
    {
        // App360 takes precedence; AppMts supplies the id only when App360 is disabled.
        return (( App360.isEnabled()) ? App360.getPortalId() : AppMts.getPortalId() );
    }

    public static void setUseOnlyMyTeams(boolean set)
    {
        _useOnlyMyTeams = set;

        SharedPreferences sp = getSharedPreferences("ShowOnlyMyTeams");
        // commit writes synchronously, so the value is on disc when this returns.
        sp.edit().putBoolean("showonlymyteams", _useOnlyMyTeams).commit();
    }

    public static List<StoryReadInfo> getListOfReadStories() {
        // Loads from disc only while the in-memory list is empty, so an empty or missing file
        // means every call rereads it.
        if(_readStories.size() == 0) {
            File file = new File(DiscCacherBase.getAppWideCacheDirectory(), "/readStories.txt");
            DateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
            BufferedReader buffreader = null;
            try {
                if (!file.exists())
                    file.createNewFile();

                FileReader fileReader = new FileReader(file);
                buffreader = new BufferedReader(fileReader);

                Calendar cal = Calendar.getInstance();
                // Cutoff is one month before now, time of day included. For example, on 03/15 an
                // entry dated 02/15 parses to midnight, falls before the cutoff and is dropped,
                // while 02/16 is kept.
                cal.add(Calendar.MONTH, -1);
                while (true) {
                    String storydata;
                    if ((storydata = buffreader.readLine()) != null) {
                        String[] story = storydata.split(",");

                        if (story.length != 0) {
                            Date dt = dateformat.parse(story[1]);
                            if (dt.after(cal.getTime())) {
                                _readStories.add(new StoryReadInfo(Long.parseLong(story[0]), story[1]));
                            }
                        } else
                            break;
                    } else
                        break;
                }
            } catch (Exception e) {
                // Any read or parse failure ends the loop here; entries added before it stay in
                // the list.
                Utils.log_e("Exception", "File read failed: " + e.toString(), false);
            } finally {
                try { if (buffreader != null) buffreader.close(); } catch (Exception e) {}
            }
        }
        return _readStories;
    }


    public static void addReadStory(long storyId){

        if(isStoryRead(storyId))
            return;

        Calendar mycal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
        StoryReadInfo storyData = new StoryReadInfo(storyId, (dateformat.format(mycal.getTime())));
        // The entry is added in memory before the write, so it counts as read even when the file
        // write fails.
        _readStories.add(storyData);
        BufferedWriter bw = null;
        try{
            File file = new File(DiscCacherBase.getAppWideCacheDirectory(), "/readStories.txt");
            File dir = file.getParentFile();
            dir.mkdirs();

            // Overwrites the whole file with the current list rather than appending, so the file
            // ends up holding exactly what is in memory.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));

            // A synchronizedList must be locked by hand while iterating, or a concurrent add can
            // throw ConcurrentModificationException.
            synchronized (_readStories) {
                for(StoryReadInfo story: _readStories){
                    bw.write(story.getStoryId() + "," + story.getDateRead().toString());
                    bw.newLine();
                }
            }
        }
        catch(Exception e){
            Utils.log_e("Exception", "File write failed: " + e.toString(), false);
        }
        finally {
            if (bw != null) {
                try {
                    bw.close();
                }
                catch(Exception e){}
            }
        }
    }

    public static boolean isStoryRead(long storyId){
        // Locked for the same reason as the writers: iteration over the synchronized list is not
        // atomic on its own.
        synchronized (_readStories) {
            for (StoryReadInfo story : _readStories) {
                if (story.getStoryId() == storyId)
                    return true;
            }
        }
        return false;
    }

    /**
     * Fills the static tracked list instead of returning it; haveFreeReadsAvailable relies on it
     * having run first.
     */
    public static void getListOfTrackedReadStories() {
        if(_trackedReadStories.size() == 0) {
            File file = new File(DiscCacherBase.getAppWideCacheDirectory(), "/trackedReadStories.txt");
            SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
            BufferedReader buffreader = null;
            try {
                if (!file.exists())
                    file.createNewFile();

                FileReader fileReader = new FileReader(file);
                buffreader = new BufferedReader(fileReader);

                // Calendar.MONTH is zero-based; both sides of the comparison below add 1, so only
                // the month number is compared and the year is not.
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Calendar cal = Calendar.getInstance();
                while (true) {
                    String storydata;
                    if ((storydata = buffreader.readLine()) != null) {

                        String[] story = storydata.split(",");

                        if (story.length != 0) {

                            cal.setTime(dateformat.parse(story[1]));

                            if (cal.get(Calendar.MONTH) + 1 == currentMonth) {
                                _trackedReadStories.add(new StoryReadInfo(Long.parseLong(story[0]), story[1]));
                            }
                        } else
                            break;
                    } else
                        break;
                }
            } catch (Exception e) {
                Utils.log_e("Exception", "File read failed: " + e.toString(), false);
            } finally {
                try { if (buffreader != null) buffreader.close(); } catch (Exception e) {}
            }
        }
    }


    public static void trackStoryRead(long storyId){

        if(isStoryTracked(storyId))
            return;

        Calendar mycal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
        StoryReadInfo storyData = new StoryReadInfo(storyId, (dateformat.format(mycal.getTime())));
        _trackedReadStories.add(storyData);
        BufferedWriter bw = null;
        try{
            File file = new File(DiscCacherBase.getAppWideCacheDirectory(), "/trackedReadStories.txt");
            File dir = file.getParentFile();
            dir.mkdirs();

            // Same full rewrite as the read-stories file: the file mirrors the in-memory tracked
            // list.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));

            synchronized (_trackedReadStories) {
                for(StoryReadInfo story: _trackedReadStories){
                    bw.write(story.getStoryId() + "," + story.getDateRead().toString());
                    bw.newLine();
                }
            }
        }
        catch(Exception e){
            Utils.log_e("Exception", "File write failed: " + e.toString(), false);
        }
        finally {
            if (bw != null) {
                try {
                    bw.close();
                }
                catch(Exception e){}
            }
        }
    }

    public static boolean isStoryTracked(long storyId){
        synchronized (_trackedReadStories) {
            for (StoryReadInfo story : _trackedReadStories) {
                if (story.getStoryId() == storyId)
                    return true;
            }
        }
        return false;
    }

    public static boolean haveFreeReadsAvailable(){
        // With a free count of 5, four tracked stories still allow a read and the fifth makes this
        // false.
        return _trackedReadStories.size() < PortalSettings.getAuthFreeCount();
    }

    public static Sport getSportFilter()
    {
        if ( _sportIdFilter == null )
            return Sport.getDefault();
        return _sportIdFilter;
    }

    @Override
    public void onCreate() {

        // Captured once at startup so getPackageNam can answer without a Context.
        _packageName = super.getPackageName();

        Device.initialize(this);
        // The read-story files live in the disc cache's app-wide directory, so it is initialized
        // here before they are used.
        DiscCacherBase.initialize(this);

        if ( DEBUG ) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        super.onCreate();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Return the stashed static publisher info
    //
    ///////////////////////////////////////////////////////////////////////////////

    public static Publisher getPublisher(boolean ensureNotNull) {
        // Without ensureNotNull this may return null. With it, a missing publisher triggers a
        // disc-cache-only load and returns whatever _publisher holds afterwards.
        if ( ensureNotNull ) {
            if (_publisher == null) {
                // when we get a null, don't download data, just disc cache
                SplashActivity.initializePublishers(DownloadOptions.discOnly());
            }
        }
        return _publisher;
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static String getPackageNam() {
        return _packageName;
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static MyNewsApp getReference() { return _thisRef; }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static int getAppVersion() {

        // -1 marks "not yet read". Both the code and the name are filled in one lookup, so either
        // getter fills both.
        if ( _appVersion == -1 ) {
            try {
                PackageManager manager = _thisRef.getPackageManager();
                PackageInfo info = manager.getPackageInfo(_thisRef.getPackageName(), 0);
                // The long version code is narrowed to int, keeping only its low 32 bits.
                _appVersion = (int) PackageInfoCompat.getLongVersionCode(info);
                _appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is turned into an unchecked exception, so callers need no try
                // block.
                throw new RuntimeException("Could not get package name: " + e);
            }
        }
        return _appVersion;
    }
    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static String getAppVersionName() {

        if ( _appVersionName == null ) {
            try {
                PackageManager manager = _thisRef.getPackageManager();
                PackageInfo info = manager.getPackageInfo(_thisRef.getPackageName(), 0);
                _appVersion = (int) PackageInfoCompat.getLongVersionCode(info);
                _appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }
        return _appVersionName;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // formatted privacy URL, empty when none is set
    ///////////////////////////////////////////////////////////////////////////////

    public static String getPrivacyUrlFormatted()
    {
        if ( _privacyUrl.isEmpty() )
        {
            return "";
        }

        return Utils.formatUrl(_privacyUrl);
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static String getWeatherURLFormatted()
    {
        return Utils.formatUrl(_weatherUrl);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // appends the given images to the list of all images
    ///////////////////////////////////////////////////////////////////////////////

    public static void setAllImagesList(ArrayList<MyNews360Media> lstAll) {
        // Appends without clearing, so passing the same list twice stores each item twice.
        _allImagesList.addAll(lstAll);
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    public static SharedPreferences getSharedPreferences(String prefs)
    {
        // MODE_PRIVATE keeps the preference file readable only by this app's user id.
        return _thisRef.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    protected void initializeMyNewsApp(String zip) {
        _zip = zip;
    }



    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static Story getCurrentStoryReaderList(int idx) {
        // A missing list or an out-of-range index, negative included, gives null rather than an
        // exception.
        if(_currentStoryReaderList!=null && idx >= 0 && idx <_currentStoryReaderList.size()) {
            return _currentStoryReaderList.get(idx);
        }
        else {
            return null;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static List<? extends Story> getCurrentStoryReaderList() {
        if(_currentStoryReaderList!=null) {
            return _currentStoryReaderList;
        }
        else {
            // A fresh empty list is returned when none is set, so anything added to it is not
            // kept.
            return new ArrayList<Story>();
        }
    }

    public static void setCurrentStoryReaderList(List<Story> lstAll) {
        // Walks backwards so each removal shifts only indices already visited. The caller's list
        // is modified in place and kept by reference, not copied.
        for (int i=lstAll.size()-1; i>=0; i--)
        {
            if (lstAll.get(i) == null)
            {
                lstAll.remove(i);
            }
        }
        _currentStoryReaderList = lstAll;
    }

    public static void updateStoryInReaderList(int idx, Story story)
    {
        // Needs a list already set and idx within its bounds; otherwise it throws.
        _currentStoryReaderList.set(idx, story);
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static int getNotificationIcon() {

        return R.drawable.notification_icon_loli;
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static boolean ShowWeatherCity()
    {
        return _showWeatherCity;
    }

    public static void enableLegacyMode()
    {
        _legacyMode = true;
    }

    public static ArrayList<? extends Media> getAllImagesList() {
        return _allImagesList;
    }

    public void setAppSpecificNaveItemTitles(HashMap<String,String> hshmp)
    {
        hmAppSpecificNaveItemTitles = hshmp;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static Float getEeditionDPI() {return _eeditionDPI; }

    /**
     * Overrides the 96 DPI default used by getEeditionDPI.
     */
    protected void setDPI(Float DPI) {_eeditionDPI = DPI; }

    public static String getForgotPasswordUrl(){ return _forgotPasswordURL; }

    public static String getZip() {return _zip; }

    public static boolean inLegacyMode() { return _legacyMode; }

    public static void setForgotPasswordUrl(String forgotPasswordUrl) {
        _forgotPasswordURL = forgotPasswordUrl;
    }

    public static void setPrivacyUrl(String privacyUrl) {
        _privacyUrl = privacyUrl;
    }

    public static void setWeatherUrl(String weatherUrl) { _weatherUrl = weatherUrl; }

    public static void setPublisher(Publisher p) { _publisher = p; }

    public static void setShowWeatherCity(boolean showCity) { _showWeatherCity = showCity; }

    public static void setSportFilter(Sport s) { _sportIdFilter = s; }

}
