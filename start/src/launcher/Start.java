package launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The start command (start/run): starts the servers' stand-in, then the app under Robolectric through
 * its Host, prints each screen that it reaches, and makes the taps it was given, in order (Host.step);
 * "standin off" and "standin on" stop the stand-in and start it again.
 * It runs the app; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.setProperty("start.steps", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandIn standIn = Boolean.getBoolean("start.offline") ? null : StandIn.start();
		try {
			Host host = new Host();
			host.start();
			System.out.println(host.screen());
			for (String step : System.getProperty("start.steps", "").split("\n")) {
				if (step.isEmpty())
					continue;
				System.out.println("> " + step);
				if (step.equals("standin off") || step.equals("standin on")) {
					// the servers go away, or come back
					if (standIn != null)
						standIn.stop();
					standIn = step.equals("standin on") ? StandIn.start() : null;
					continue;
				}
				try {
					host.step(step);
					System.out.println(host.screen());
				} catch (IllegalArgumentException e) {
					System.out.println("! " + e.getMessage() + "\n");
				}
			}
		} finally {
			if (standIn != null)
				standIn.stop();
		}
	}
}
