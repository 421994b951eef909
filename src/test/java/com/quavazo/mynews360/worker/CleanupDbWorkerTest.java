/*
 * Checks that starting the app queues the unique cleanupDb work, and that this work deletes stored
 * links older than LinkRepository's time-out. The test inserts two links, one retrieved an hour
 * beyond the time-out and one an hour within it. It then starts the app through Host and polls the
 * database until only one link is left.
 */
package com.quavazo.mynews360.worker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quavazo.mynews360.api.Link;
import com.quavazo.mynews360.data.AppDatabase;
import com.quavazo.mynews360.data.dao.LinkDao;
import com.quavazo.mynews360.data.repository.LinkRepository;
import com.quavazo.mynews360.logic.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

import java.util.List;
import java.util.concurrent.Executors;

import launcher.Host;
import standin.StandIn;

/** The start schedules the daily clean-up of the e-edition's stored links: those older than the time-out go. */
@RunWith(RobolectricTestRunner.class)
public class CleanupDbWorkerTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void theStartSchedulesTheCleanUpOfTheOldLinks() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LinkDao dao = AppDatabase.Companion.getInstance(context).linkDao();
		List<Link> links = Link.Companion.parse(new JsonArray("[{\"LinkType\":0,\"LinkTarget\":\"http://old.example\",\"X\":1,\"Y\":2,\"Width\":3,\"Height\":1},"
				+ "{\"LinkType\":3,\"LinkTarget\":\"new@example.com\",\"X\":5,\"Y\":2,\"Width\":3,\"Height\":1}]"), "page-1");
		// An hour either side of the time-out keeps each link clearly on one side of the worker's
		// cut-off.
		links.get(0).setRetrievedDate(Instant.now().minus(LinkRepository.Companion.getTIMEOUT()).minus(Duration.ofHours(1)));
		links.get(1).setRetrievedDate(Instant.now().minus(LinkRepository.Companion.getTIMEOUT()).plus(Duration.ofHours(1)));
		// Room refuses the main thread
		Executors.newSingleThreadExecutor().submit(() -> LinkRepository.Companion.getInstance(dao).insertLinks(links)).get();

		new Host().start();
		List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("cleanupDb").get();
		// The work is registered once under the name cleanupDb.
		assertEquals(1, work.size());
		List<Link> left = null;
		// Polls every 100 ms for up to 100 tries, about ten seconds, and stops once at most one
		// link is left. Each read runs off the main thread, like the insert.
		for (int i = 0; i < 100 && (left == null || left.size() > 1); i++) {
			Thread.sleep(100);
			left = Executors.newSingleThreadExecutor().submit(dao::getAllLinks).get();
		}
		// If the worker never ran, both links are still stored and this fails.
		assertEquals(1, left.size());
		// The link kept is the one retrieved after the cut-off.
		assertEquals("new@example.com", left.get(0).getTarget());
	}
}
