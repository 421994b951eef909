package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

import static standin.StandIn.find;

/**
 * The stand-in's users: sign-up (refusing a known e-mail), sign-in (refusing a wrong password), Facebook
 * registration, the Piano sign-in (refused: Piano gives no token), the tokens of the signed-in users, and
 * their e-edition subscriptions, which they start without: only a test's own call (subscribe) gives one.
 * A signed-in user is answered as the app reads it:
 * { "Id", "FirstName", "LastName", "Token", "Links": [team id], "Subscriptions": [Subscription] }.
 * Also the devices' push registrations (kept per device and portal), the users' offer credit and the
 * offers' advertisers. Data: users.json.
 */
public class Users {
	private final StandIn _standIn;
	private final List<Object> _users;
	private final Map<String, Map<String, Object>> _byToken = new LinkedHashMap<>();
	private final Map<Object, List<Object>> _subscriptions = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> _pushRegistrations = new LinkedHashMap<>();

	Users(StandIn standIn) {
		_standIn = standIn;
		Map<String, Object> data = Json.object(standIn.load("users.json"));
		_users = Json.array(data.get("users"));
		List<Object> advertisers = Json.array(data.get("advertisers"));

		standIn.route("user/signin/do", request -> {
			Map<String, Object> user = byEmail(request.param("e"));
			if (user == null || !user.get("Password").equals(request.param("p")))
				return Reply.refuse("Invalid email or password.");
			return Reply.json(signedIn(user));
		});
		standIn.route("user/register/facebook", request -> {
			if (request.param("fb").isEmpty() || request.param("e").isEmpty())
				return Reply.refuse("A Facebook account and an e-mail address are needed.");
			Map<String, Object> user = byEmail(request.param("e"));
			if (user == null)
				user = add(request.param("e"), "", request.param("fn"), request.param("ln"));
			user.put("FacebookId", request.param("fb"));
			return Reply.json(signedIn(user));
		});
		standIn.route("user/register/do", request -> {
			if (request.param("e").isBlank() || request.param("p").isEmpty() || request.param("fn").isBlank() || request.param("ln").isBlank())
				return Reply.refuse("An e-mail address, a password and a name are needed.");
			if (byEmail(request.param("e")) != null)
				return Reply.refuse("An account already exists for " + request.param("e").trim() + ".");
			return Reply.json(signedIn(add(request.param("e"), request.param("p"), request.param("fn"), request.param("ln"))));
		});
		standIn.route("piano/user/auth", request -> {
			if (request.param("token").isEmpty())
				return Reply.refuse("A Piano token is needed.");
			return Reply.refuse("Piano did not give this token.");
		});
		// the device's registration for the push notes of the request's portal (kept per device and portal)
		standIn.route("device/push/register", request -> {
			if (request.param("device_id").isEmpty() || request.param("token").isEmpty())
				return Reply.refuse("A device and its push token are needed.");
			List<Object> types = new ArrayList<>();
			for (String type : request.param("types").split(","))
				if (!type.isBlank())
					types.add(Long.parseLong(type.trim()));
			Map<String, Object> registration = new LinkedHashMap<>();
			registration.put("Token", request.param("token"));
			registration.put("Types", types);
			Map<String, Object> user = byToken(request.param("user_token"));
			registration.put("UserId", user == null ? null : user.get("Id"));
			synchronized (this) {
				_pushRegistrations.put(request.param("device_id") + "/" + request.portal(), registration);
			}
			return Reply.json(registration);
		});
		// the signed-in user's offer credit: { "Available", "Start", "End", "Reservations", "Transactions" }
		standIn.route("credit/get/available", request -> {
			Map<String, Object> user = byToken(request.param("user_token"));
			if (user == null || !String.valueOf(user.get("Id")).equals(request.param("user_id")))
				return Reply.refuse("Sign in to see your credit.");
			if (user.get("Credit") == null)
				return Reply.refuse("You have no offer credit.");
			return Reply.json(user.get("Credit"));
		});
		standIn.route("advertiser/get/info", request -> {
			Object advertiser = find(advertisers, "Id", request.param("advertiser_id"));
			return advertiser == null ? Reply.notFound() : Reply.json(advertiser);
		});
	}

	/** a new user, who starts without subscriptions */
	synchronized Map<String, Object> add(String email, String password, String firstName, String lastName) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("Id", 501L + _users.size());
		user.put("Email", email.trim());
		user.put("Password", password);
		user.put("FirstName", firstName);
		user.put("LastName", lastName);
		user.put("Links", new ArrayList<>());
		_users.add(user);
		return user;
	}

	synchronized Map<String, Object> byEmail(String email) {
		return Json.object(find(_users, "Email", email.trim()));
	}

	/** the device's registration for the push notes of the portal: { "Token", "Types": [PushNoteType ordinal], "UserId" }, or null */
	public synchronized Map<String, Object> pushRegistration(String deviceId, long portal) {
		return _pushRegistrations.get(deviceId + "/" + portal);
	}

	/** the user signed in with the token, or null */
	public synchronized Map<String, Object> byToken(String token) {
		return _byToken.get(token);
	}

	/** the user as a sign-in answers it, with a new token */
	synchronized Map<String, Object> signedIn(Map<String, Object> user) {
		String token = "token-" + user.get("Id") + "-" + (_byToken.size() + 1);
		_byToken.put(token, user);
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String field : new String[] {"Id", "FirstName", "LastName", "Links"})
			answer.put(field, user.get(field));
		answer.put("Token", token);
		answer.put("Subscriptions", _subscriptions.getOrDefault(user.get("Id"), List.of()));
		return answer;
	}

	/** whether the signed-in user of the token subscribes to the publication */
	public synchronized boolean subscribes(String token, String publicationId) {
		Map<String, Object> user = byToken(token);
		if (user == null)
			return false;
		for (Object subscription : _subscriptions.getOrDefault(user.get("Id"), List.of())) {
			if (publicationId.equalsIgnoreCase((String) Json.object(subscription).get("PublicationId")))
				return true;
		}
		return false;
	}

	/** A TEST'S OWN CALL: the user (by e-mail) subscribes to the e-edition publication from their next sign-in */
	public synchronized void subscribe(String email, String publicationId) {
		Map<String, Object> user = byEmail(email);
		Map<String, Object> publication = Json.object(find(_standIn.myNews.list("publications"), "PublicationId", publicationId));
		Map<String, Object> subscription = new LinkedHashMap<>();
		subscription.put("Group", "Digital");
		subscription.put("Publisher", Json.object(_standIn.myNews.list("publishers").get(0)).get("Publisher"));
		subscription.put("PublicationId", publication.get("PublicationId"));
		subscription.put("Publication", publication.get("Name"));
		subscription.put("Expires", _standIn.today.plusYears(1).toString());
		subscription.put("CategoryName", "E-Edition");
		subscription.put("TypeName", "Digital subscription");
		subscription.put("NeverExpires", false);
		subscription.put("IsActive", true);
		subscription.put("IsFreebie", false);
		subscription.put("DeviceAccess", true);
		_subscriptions.computeIfAbsent(user.get("Id"), id -> new ArrayList<>()).add(subscription);
	}
}
