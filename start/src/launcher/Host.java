package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavazo.mynews360.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The app's host under Robolectric, as a device is the host of a user's taps: it starts the app from its
 * launcher activity, lets its work finish, follows each activity that it starts (and back), shows the
 * screen (the activity's name, the texts it shows and the images that say what they show) and makes taps.
 * The start command and the tests drive the app through it.
 */
public class Host {
	/**
	 * The screen counts as settled after 1.5 s without change; settle gives up after 45 s of wall
	 * time either way.
	 */
	private static final long SETTLED_MS = 1500;
	private static final long PATIENCE_MS = 45000;

	/**
	 * The activities as a back stack, the top last; current() is null once all have finished.
	 */
	private final List<ActivityController<? extends Activity>> _stack = new ArrayList<>();
	private final List<String> _elsewhere = new ArrayList<>();
	/**
	 * How many toasts were already reported, so that screen() shows each toast once.
	 */
	private int _toasts = 0;
	private final Map<String, String> _pages = new HashMap<>();

	/** starts the app the way its launcher icon does (again: its screens closed first), and waits until its first screens have settled */
	public Activity start() {
		// Closed from the top down, so a relaunch starts from an empty stack.
		for (int i = _stack.size() - 1; i >= 0; i--)
			_stack.remove(i).pause().stop().destroy();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		_stack.add(Robolectric.buildActivity(SplashActivity.class, intent).setup());
		settle();
		return current();
	}

	public Activity current() {
		return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1).get();
	}

	/** the intents for other apps (share, mail, phone, browser) that the last steps sent */
	public List<String> elsewhere() {
		return _elsewhere;
	}

	/**
	 * One step: "launch" starts the app again; "back"; "scroll" scrolls the shown lists to their ends; "swipe left" (or right) turns the shown pager to its
	 * next (or previous) page; "link url" taps a link of the web page shown (its scripts do not run here); "name=text" types the text into the field of that id;
	 * "@name" taps the view of that id; any other text taps the view that shows it (the whole text first, then a part of it), or a link of a web view.
	 */
	public Activity step(String what) {
		// The intents sent elsewhere are those of this step only.
		_elsewhere.clear();
		// Every step but launch needs a screen: on a closed app they fail on a null activity.
		Activity activity = current();
		if (what.equals("launch")) {
			return start();
		} else if (what.equals("back")) {
			activity.onBackPressed();
		} else if (what.equals("scroll")) {
			scrollDown(root());
		} else if (what.equals("swipe left") || what.equals("swipe right")) {
			ViewPager pager = (ViewPager) seen(root(), shown -> shown instanceof ViewPager);
			if (pager == null)
				throw new IllegalArgumentException("Nothing to swipe on " + name(activity));
			// Swipe left goes forward; no animation runs, so the page turns at once.
			pager.setCurrentItem(pager.getCurrentItem() + (what.equals("swipe left") ? 1 : -1), false);
		} else if (what.startsWith("link ")) {
			followLink(what.substring(5).trim());
		} else if (what.startsWith("@")) {
			// A shown view of that id comes first, so a pager's shown page wins over a hidden page
			// with the same id.
			View view = seenById(root(), id(what.substring(1)));
			if (view == null)
				view = activity.findViewById(id(what.substring(1)));
			if (view == null)
				throw new IllegalArgumentException("No view " + what + " on " + name(activity));
			view.performClick();
		} else if (what.contains("=") && id(what.substring(0, what.indexOf('='))) != 0) {
			View field = root().findViewById(id(what.substring(0, what.indexOf('='))));
			if (!(field instanceof TextView))
				throw new IllegalArgumentException("No field " + what + " on " + name(activity));
			((TextView) field).setText(what.substring(what.indexOf('=') + 1));
		} else {
			tap(what);
		}
		settle();
		return current();
	}

	/** the screen: the activity's name, then the texts it shows (an open dialog's instead) */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + name(current()) + " ==\n");
		for (String line : current() == null ? new ArrayList<String>() : texts(root()))
			out.append("  ").append(line).append('\n');
		for (String other : _elsewhere)
			out.append("  -> ").append(other).append('\n');
		return out.toString();
	}

	private View root() {
		// An open dialog covers the screen, so taps and texts reach only its views.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return current().getWindow().getDecorView();
	}

	private void tap(String text) {
		// The whole text first, so a short label picks its own view before a longer text that
		// holds it.
		View view = find(root(), text, true);
		if (view == null)
			view = find(root(), text, false);
		// A web link is tried only when no view shows the text.
		if (view == null && tapLink(root(), text))
			return;
		if (view == null)
			throw new IllegalArgumentException("Nothing shows \"" + text + "\" on " + name(current()));
		// From the view up through its parents, until one takes the tap.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// a row that takes its own clicks is clicked once, below
				if (!v.isClickable() && list.performItemClick(v, position, list.getItemIdAtPosition(position)))
					return;
			}
			// a switch or a check box toggles itself without a listener
			if (v.isClickable() && (v.performClick() || v instanceof CompoundButton))
				return;
			// a cell that takes its taps as touches
			if (shadowOf(v).getOnTouchListener() != null) {
				touch(v);
				return;
			}
		}
		// No view on the way took it: its own click, else a touch.
		if (!view.performClick())
			touch(view);
	}

	// a finger's tap on the middle of the view, for the views that watch touches rather than clicks
	private void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a 50 by 20 view at (100, 200) is touched at (125, 210).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			// Sent from the root in window coordinates, so the parents route it as a real touch.
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	// as a tap on a link of a web page: the url, taken from the page's base, goes to the page's client, or else is loaded
	private void followLink(String href) {
		WebView web = (WebView) seen(root(), shown -> shown instanceof WebView);
		if (web == null)
			throw new IllegalArgumentException("No web page on " + name(current()));
		open(web, href);
	}

	private void open(WebView web, String href) {
		ShadowWebView shown = shadowOf(web);
		String url = shown.getLastLoadDataWithBaseURL() == null || shown.getLastLoadDataWithBaseURL().baseUrl == null ? href
				: URI.create(shown.getLastLoadDataWithBaseURL().baseUrl).resolve(href).toString();
		// A client that returns true handles the url itself and nothing is loaded.
		if (shown.getWebViewClient() == null || !shown.getWebViewClient().shouldOverrideUrlLoading(web, url))
			web.loadUrl(url);
	}

	/**
	 * Group 1 is the href in single or double quotes, group 2 the link's inner HTML; DOTALL lets a
	 * link span lines.
	 */
	private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href\\s*=\\s*['\"]([^'\"]*)['\"][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// a link of a shown web view whose text holds the text: the web view's client gets its url, as a tap on it gives it
	private boolean tapLink(View view, String text) {
		if (!view.isShown())
			return false;
		// Only pages loaded as data with a base url are searched: a page loaded by url has no HTML
		// here.
		if (view instanceof WebView && seen(view) && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			for (Matcher link = LINK.matcher(page.data); link.find(); ) {
				if (!link.group(2).replaceAll("<[^>]*>", "").toLowerCase().contains(text.toLowerCase()))
					continue;
				open((WebView) view, link.group(1));
				return true;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapLink(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	// on the screen; a web view's height is its page's, which is not laid out here: it is seen where its place is
	private static boolean seen(View view) {
		View place = view instanceof WebView && view.getParent() instanceof View ? (View) view.getParent() : view;
		return view.isShown() && place.getGlobalVisibleRect(new Rect());
	}

	/** the first view on the screen that the test takes (of a pager's pages, the page shown), null when none is seen */
	public static View seen(View view, Predicate<View> which) {
		// Depth first, a view before its children; a match that is not seen is passed over, but
		// its children are still searched.
		if (which.test(view) && seen(view))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = seen(((ViewGroup) view).getChildAt(i), which);
			if (found != null)
				return found;
		}
		return null;
	}

	/** the view of that id on the screen, null when none is seen */
	public static View seenById(View view, int id) {
		return seen(view, shown -> shown.getId() == id);
	}

	private void scrollDown(View view) {
		if (!view.isShown())
			return;
		// The child's height goes past the end; ScrollView clamps it to the last position.
		if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0)
			view.scrollTo(0, ((ScrollView) view).getChildAt(0).getHeight());
		else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
			((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
		else if (view instanceof AbsListView && ((AbsListView) view).getCount() > 0)
			((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				scrollDown(((ViewGroup) view).getChildAt(i));
		}
	}

	private View find(View view, String text, boolean whole) {
		// A hidden view hides its whole subtree from the search.
		if (!view.isShown())
			return null;
		if (view instanceof TextView || described(view)) {
			String shown = (view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()).toString().trim();
			if (whole ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase()))
				return view;
		}
		if (view instanceof ViewGroup) {
			// a frame's later children lie over the earlier ones (an open menu over the screen): the topmost first
			int count = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < count; i++) {
				View found = find(((ViewGroup) view).getChildAt(view instanceof FrameLayout ? count - 1 - i : i), text, whole);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private List<String> texts(View root) {
		List<String> lines = new ArrayList<>();
		texts(root, lines);
		String toast = ShadowToast.getTextOfLatestToast();
		// Only a toast shown since the last screen is reported; settle reads the texts without
		// this, so it consumes no toast.
		if (ShadowToast.shownToastCount() > _toasts && toast != null)
			lines.add("toast: " + toast);
		_toasts = ShadowToast.shownToastCount();
		if (SpeechEngine.saying() != null)
			lines.add("speaking: " + SpeechEngine.saying());
		return lines;
	}

	private void texts(View view, List<String> lines) {
		if (!seen(view))
			return;
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// Data loaded with a base url first, then plain data, else the page fetched from the
			// url.
			String shown = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : page(web.getLastLoadedUrl());
			// Scripts, styles and elements hidden by an inline display:none go with their
			// contents, then all other tags; whitespace runs become one space.
			if (shown != null)
				lines.add("web: " + shown.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("(?s)<(\\w+)[^>]*display:\\s*none[^>]*>.*?</\\1>", " ")
						.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof EditText) {
			EditText field = (EditText) view;
			// An empty field shows its hint, as "[username: (Email)]".
			lines.add("[" + idName(field) + ": " + (field.getText().length() > 0 ? field.getText() : "(" + field.getHint() + ")") + "]");
		} else if (view instanceof TextView) {
			// Line breaks become " / ", so each view stays one line.
			String text = ((TextView) view).getText().toString().trim().replaceAll("\\s*\n\\s*", " / ");
			if (!text.isEmpty())
				lines.add(view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text : text);
		} else if (described(view)) {
			lines.add("image: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), lines);
		}
	}

	// the loaded url and its page, fetched once as the device's web view loads it (only the url when it cannot be had)
	private String page(String url) {
		// A null or non-http url is returned as it is. A page is fetched once per url for the
		// host's life, and a failed fetch keeps only the url, so it is not retried.
		return url == null || !url.startsWith("http") ? url : _pages.computeIfAbsent(url, u -> {
			try (InputStream in = new URL(u).openStream()) {
				return u + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return u;
			}
		});
	}

	/** runs the main looper with the clock, follows the started and finished activities, until the screen holds still */
	public void settle() {
		long start = System.currentTimeMillis();
		long still = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() - start < PATIENCE_MS) {
			// Each turn runs 50 ms of the app's clock, while the patience counts wall time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			boolean moved = follow();
			String now = current() == null ? "" : String.join("\n", shownTexts());
			// Any change restarts the still period.
			if (moved || !now.equals(last)) {
				last = now;
				still = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - still > SETTLED_MS) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private List<String> shownTexts() {
		List<String> lines = new ArrayList<>();
		texts(root(), lines);
		return lines;
	}

	// starts what the activities asked for, and closes the finished ones; true when the screen changed
	private boolean follow() {
		boolean moved = false;
		Application app = RuntimeEnvironment.getApplication();
		// the most recent start comes first: take them all, and start them in their order
		List<Intent> intents = new ArrayList<>();
		ShadowActivity.IntentForResult started;
		// Each call takes the most recent start, so inserting at the front restores the order they
		// were asked in.
		while (current() != null && (started = shadowOf(current()).getNextStartedActivityForResult()) != null)
			intents.add(0, started.intent);
		for (Intent intent : intents) {
			// An implicit intent or one for another package leaves the app: it is only recorded.
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
				// a chooser: the intent that it offers to the other apps
				Intent sent = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
				_elsewhere.add((sent != intent ? "chooser: " : "") + sent.getAction() + (sent.getDataString() != null ? " " + sent.getDataString() : "")
						+ (sent.getExtras() != null ? " " + sent.getExtras() : ""));
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> below = _stack.get(_stack.size() - 1);
				// An activity that already finished is closed by the loop below, not paused or
				// stopped here.
				if (!below.get().isFinishing())
					below.pause();
				// The new activity comes up between the old one's pause and stop, as the system
				// orders them.
				_stack.add(Robolectric.buildActivity(type, intent).setup());
				if (!below.get().isFinishing())
					below.stop();
				moved = true;
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// From the top down, so a removal leaves the lower indices in place.
		for (int i = _stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = _stack.get(i);
			if (controller.get().isFinishing()) {
				_stack.remove(i);
				// After the removal, an index equal to the size means it was the top.
				boolean top = i == _stack.size();
				controller.pause().stop().destroy();
				if (top && !_stack.isEmpty()) {
					ShadowActivity finished = shadowOf(controller.get());
					ActivityController<? extends Activity> below = _stack.get(_stack.size() - 1);
					if (!below.get().isFinishing()) {
						// A cancel without data delivers no result.
						if (finished.getResultIntent() != null || finished.getResultCode() != Activity.RESULT_CANCELED)
							shadowOf(below.get()).receiveResult(controller.getIntent(), finished.getResultCode(), finished.getResultIntent());
						below.restart().resume();
					}
				}
				moved = true;
			}
		}
		// Running jobs counts as a change, so settle keeps waiting for their effects.
		return runJobs() || moved;
	}

	// runs the work that the app gave the job scheduler for its JobIntentServices, as the system does
	private boolean runJobs() {
		JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
		boolean ran = false;
		// Only jobs of JobIntentServices run here; other jobs stay pending.
		for (JobInfo job : scheduler.getAllPendingJobs()) {
			try {
				Class<?> type = Class.forName(job.getService().getClassName());
				if (!JobIntentService.class.isAssignableFrom(type))
					continue;
				// Cancelled before it runs, so the next turn does not run it again.
				scheduler.cancel(job.getId());
				Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
				// onHandleWork is protected, hence the reflection.
				Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
				work.setAccessible(true);
				// work() removes the intents, so each runs once, in the order it was enqueued.
				for (Intent intent : ((Scheduler) Shadow.extract(scheduler)).work(job.getId()))
					work.invoke(service, intent);
				service.onDestroy();
				ran = true;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return ran;
	}

	/** the job scheduler, which keeps the work enqueued for a job until it runs, as the system does; registered in robolectric.properties */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		private final Map<Integer, List<Intent>> _work = new HashMap<>();

		@Implementation
		public int enqueue(JobInfo job, JobWorkItem item) {
			_work.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(item.getIntent());
			return super.enqueue(job, item);
		}

		List<Intent> work(int job) {
			List<Intent> work = _work.remove(job);
			// A job with nothing enqueued gives an empty list.
			return work == null ? List.of() : work;
		}
	}

	/** an image that says what it shows (as a screen reader reads it), not a button */
	private static boolean described(View view) {
		// A clickable image is neither read nor found by its description: it is tapped with "@id".
		return view instanceof ImageView && !view.isClickable() && view.getContentDescription() != null;
	}

	private static int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private static String idName(View view) {
		// A view without an id shows as "[: text]".
		return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
	}

	private static String name(Activity activity) {
		return activity == null ? "(no screen: the app closed)" : activity.getClass().getSimpleName();
	}
}
