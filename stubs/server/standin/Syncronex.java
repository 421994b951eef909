package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn.Reply;

/**
 * STAND-IN for Syncronex, a subscription service (the config's syncronex_url): its meter always answers
 * "not subscribed". It counts the views of each device (each meter check is one), so that the free views run out
 * and the metering stays in force.
 */
public class Syncronex {
	/** the views that the meter gives a device without a subscription */
	static final int FREE_VIEWS = 3;

	private final Map<String, Integer> _views = new HashMap<>();

	Syncronex(StandIn standIn) {
		// meter/status/?device_id=<id>[&user_id=<id>] -> {"CanAccess": false, "ViewsRemaining": n}
		standIn.route("syncronex/api/svcs/meter/status", request -> {
			String device = request.param("device_id");
			if (device.isEmpty())
				return Reply.refuse("device_id is required");
			int views;
			synchronized (_views) {
				views = _views.merge(device, 1, Integer::sum);
			}
			Map<String, Object> status = new LinkedHashMap<>();
			status.put("CanAccess", false);
			status.put("ViewsRemaining", Math.max(0, FREE_VIEWS - views));
			return Reply.json(status);
		});
	}
}
