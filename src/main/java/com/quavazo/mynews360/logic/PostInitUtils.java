/*
 * Runs start-up work in the background after app initialization and can queue eEdition page
 * preloads for subscribed publications. startPostInitWork starts FCM and, only for App360,
 * finishes Syncronex setup, fetches the top stories for each nav item and then preloads eEditions.
 * Each preload builds a list of Downloader executors, thumbnails for every page first and then
 * PDFs for every page or only each section's first page, and runs them as one Downloader job.
 */
package com.quavazo.mynews360.logic;

import android.os.AsyncTask;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.api.MyNews360Story;
import com.quavazo.mynews360.api.NavItem;
import com.quavazo.mynews360.api.Page;
import com.quavazo.mynews360.api.Publication;
import com.quavazo.mynews360.api.Rundates;
import com.quavazo.mynews360.api.Section;
import com.quavazo.mynews360.logic.fcm.Fcm;

import java.util.ArrayList;
import java.util.List;

public class PostInitUtils {
    public static void startPostInitWork() {
        // AsyncTask keeps the network calls off the UI thread; the task returns nothing and no
        // result is handled.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                //Fcm
                Fcm.initialize();

                if(App360.isEnabled()) {
                    //syncronex
                    if (Syncronex.usingSycronex()) {
                        Syncronex.initializePost();
                    }

                    //app360 nav item stories
                    if (MyNewsApp.NavItems != null) {
                        for (NavItem ni : MyNewsApp.NavItems) {
                            List<MyNews360Story> stories = MyNews360Story.Companion.downloadTop25(ni.getId(), ni.getLinkItemId());
                            ni.setStories(stories);

                            // SearchActive is only ever set to true here, as soon as any nav item
                            // returns at least one story.
                            if (!MyNewsApp.SearchActive && stories != null && stories.size() > 0) {
                                MyNewsApp.SearchActive = true;
                            }
                        }
                    }

                    initializeEEditionPreloader();
                }
                return null;
            }
        }.execute();
    }

    private static void initializeEEditionPreloader() {
        // Skips preloading unless a publisher with publications exists and the user is signed in
        // with subscriptions.
        if (MyNewsApp.getPublisher(false) == null || MyNewsApp.getPublisher(false).getPublications() == null || !User.isSignedIn() || !User.hasSubscriptions()) {
            return;
        }

        List<Downloader.Executor> executors = new ArrayList<>();
        for (Publication pub : MyNewsApp.getPublisher(true).getPublications()) {
            setupEEditionPreload(pub, executors);
        }
        if (executors.size() > 0) {
            Downloader downloader = Downloader.download("eEditionPreload", executors);
            if (downloader != null) {
                downloader.execute();
            }
        }
    }

    /**
     * Single-publication form of the preloader; an unknown pubId queues nothing, and no Downloader
     * is started when the list is empty.
     */
    public static void initializeEEditionPreloader(String pubId) {
        if (MyNewsApp.getPublisher(false) == null || MyNewsApp.getPublisher(false).getPublications() == null || !User.isSignedIn() || !User.hasSubscriptions()) {
            return;
        }

        List<Downloader.Executor> executors = new ArrayList<>();
        Publication pub = MyNewsApp.getPublisher(true).getPublicationById(pubId);
        if (pub != null) {
            setupEEditionPreload(pub, executors);
        }
        if (executors.size() > 0) {
            Downloader downloader = Downloader.download("eEditionPreload", executors);
            if (downloader != null) {
                downloader.execute();
            }
        }
    }

    /**
     * Publications the user is not subscribed to are skipped. When no sections are loaded, the
     * edition for the first entry of the latest rundates is downloaded and used instead; a missing
     * or blank rundate, or an edition without sections, queues nothing.
     */
    private static void setupEEditionPreload(final Publication publication, final List<Downloader.Executor> executors) {
        if (!User.hasSubscription(publication.getId())) {
            return;
        }

        Publication pub = publication;
        if (pub.getSections().size() == 0) {
            Rundates rds = Rundates.downloadLatest(pub.getId());
            if (rds == null)
                return;
            String rd = rds.get(0);
            if (Utils.isNullEmptyOrWhiteSpace(rd)) {
                return;
            }
            pub = Publication.download(pub.getId(), rd, null, false);
            if (pub == null || pub.getSections().size() == 0) {
                return;
            }
        }

        buildEEditionExecutors(pub, executors, true, false);
        // Thumbnails are queued for every page, PDFs only for section fronts unless auto-load is
        // on. E.g. 3 sections of 4 pages give 12 + 3 = 15 executors with auto-load off, and 24
        // with it on.
        buildEEditionExecutors(pub, executors, false, !PortalSettings.autoLoadEedition());
    }

    private static void buildEEditionExecutors(final Publication publication
            , final List<Downloader.Executor> executors
            , final boolean downloadThumbnail
            , final boolean sectionFrontsOnly) {
        for (final Section section : publication.getSections()) {
            if (section == null || section.getPages() == null || section.getPages().size() == 0) {
                continue;
            }

            // Cleared only after a non-null page is queued, so a leading null page does not stop
            // the next page from counting as the section front.
            boolean first = true;
            for (final Page page : section.getPages()) {
                if (page == null) {
                    continue;
                }

                // only the first page of each section when limited to section fronts
                if (sectionFrontsOnly && !first) {
                    continue;
                }

                executors.add(new Downloader.Executor() {
                    @Override
                    public boolean onPreExecute() {
                        // Returns false for every page; the Downloader's handling of this value is
                        // not shown here.
                        return false;
                    }

                    @Override
                    public byte[] execute() {
                        Utils.log_i("eEditionPreload", "page: " + page.getId() + " | type: " + (downloadThumbnail ? "thumbnail" : "pdf"), false);

                        if (downloadThumbnail) {
                            return page.downloadImage(PortalSettings.getEeditionMinSize().toInt());
                        } else {
                            return Page.downloadPDFImage(page.getId(), publication.getId(), null);
                        }
                    }

                    @Override
                    public void onPostExecute(byte[] response) {

                    }
                });

                first = false;
            }
        }
    }
}
