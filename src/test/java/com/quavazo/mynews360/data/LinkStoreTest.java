/*
 * Stores links parsed from a page's JSON through LinkRepository into Room and reads them back by
 * page id. It also checks that storing the same page twice replaces rows rather than doubling
 * them, and runs CleanupDbWorker through WorkManager to delete links older than LinkRepository's
 * TIMEOUT. Writes go through offMain because Room rejects main-thread access. Reads go through
 * LiveData, which only delivers a value to an observer once the main looper runs, hence read's
 * polling loop.
 */
package com.quavazo.mynews360.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quavazo.mynews360.api.Link;
import com.quavazo.mynews360.data.repository.LinkRepository;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.worker.CleanupDbWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The e-edition's link store: Room through LinkRepository, and the clean-up that CleanupDbWorker runs. */
@RunWith(RobolectricTestRunner.class)
public class LinkStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The repository wraps the linkDao of AppDatabase's shared instance for the test application.
     */
    private final LinkRepository repository = LinkRepository.Companion.getInstance(AppDatabase.Companion.getInstance(context).linkDao());

    /**
     * PAGE holds two links, of types 0 and 3, with different targets and positions, so a test can
     * tell them apart by type or target.
     */
    private static final String PAGE = "[{\"LinkType\":0,\"LinkTarget\":\"https://example.com\",\"X\":10,\"Y\":20,\"Width\":100,\"Height\":50},"
            + "{\"LinkType\":3,\"LinkTarget\":\"news@example.com\",\"X\":300,\"Y\":400,\"Width\":80,\"Height\":20}]";

    /** Room refuses the main thread, as the app's callers do their work off it */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // Blocks on get until the work finishes; an exception thrown by the work comes back
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static List<Link> read(LiveData<List<Link>> live) throws InterruptedException {
        // The empty observer keeps the LiveData active, since the value is only delivered to an
        // active observer.
        live.observeForever(links -> { });
        // Polls at most 200 times at 25 ms, about 5 seconds, idling the main looper each time so
        // posted values are delivered. If time runs out, read returns null.
        for (int i = 0; i < 200 && live.getValue() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    private void store(List<Link> links) throws Exception {
        offMain(() -> { repository.insertLinks(links); return null; });
    }

    @Test
    public void linksOfAPageAreStoredAndReadBack() throws Exception {
        store(Link.Companion.parse(new JsonArray(PAGE), "page-1"));

        List<Link> links = read(repository.getLinksForPage("page-1"));
        assertEquals(2, links.size());
        // The read order is not relied on; the email link is picked out by its type value.
        Link email = links.get(0).getType() == Link.LinkType.EMAIL.getLinkTypeValue() ? links.get(0) : links.get(1);
        assertEquals("news@example.com", email.getTarget());
        assertEquals(300f, email.getX(), 0f);
        assertTrue(read(repository.getLinksForPage("page-2")).isEmpty());
    }

    @Test
    public void aLinkSeenAgainIsUpdatedNotDoubled() throws Exception {
        List<Link> first = Link.Companion.parse(new JsonArray(PAGE), "page-1");
        // The first link is dated a day back, so a recent date on every row after the second store
        // shows that the rows were replaced.
        first.get(0).setRetrievedDate(Instant.now().minus(Duration.ofDays(1)));
        store(first);
        store(Link.Companion.parse(new JsonArray(PAGE), "page-1"));

        List<Link> links = read(repository.getLinksForPage("page-1"));
        assertEquals(2, links.size());
        for (Link link : links) {
            // Two rows, each dated within the last minute, mean the second store overwrote the
            // first rather than adding to it.
            assertTrue(link.getRetrievedDate().isAfter(Instant.now().minus(Duration.ofMinutes(1))));
        }
    }

    @Test
    public void theCleanUpWorkerDeletesOnlyLinksOlderThanTheTimeout() throws Exception {
        List<Link> links = Link.Companion.parse(new JsonArray(PAGE), "page-1");
        // One link is an hour past TIMEOUT and the other an hour short of it, so the cut-off lies
        // between the two.
        links.get(0).setRetrievedDate(Instant.now().minus(LinkRepository.Companion.getTIMEOUT()).minus(Duration.ofHours(1)));
        links.get(1).setRetrievedDate(Instant.now().minus(LinkRepository.Companion.getTIMEOUT()).plus(Duration.ofHours(1)));
        store(links);

        OneTimeWorkRequest cleanUp = OneTimeWorkRequest.from(CleanupDbWorker.class);
        // getResult().get() waits only until the request is queued, not until it has run.
        WorkManager.getInstance(context).enqueue(cleanUp).getResult().get();
        WorkInfo info = null;
        // Polls about 5 seconds for the work to reach a finished state. If it never does, info may
        // still be unfinished and the assertion below fails.
        for (int i = 0; i < 200 && (info == null || !info.getState().isFinished()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            info = WorkManager.getInstance(context).getWorkInfoById(cleanUp.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());

        List<Link> left = read(repository.getLinksForPage("page-1"));
        // Only the fresher link, the email one, is left.
        assertEquals(1, left.size());
        assertEquals("news@example.com", left.get(0).getTarget());
    }
}
