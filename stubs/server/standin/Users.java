package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

import static standin.StandIn.find;

/**
 * The stand-in's users: sign-in (refusing a wrong password), Facebook registration, the tokens of the
 * signed-in users, and their e-edition subscriptions, which they start without: only a test's own call
 * (subscribe) gives one. A signed-in user is answered as the app reads it:
 * { "Id", "FirstName", "LastName", "Token", "Links": [team id], "Subscriptions": [Subscription] }. Data: users.json.
 */
public class Users {
	private final StandIn _standIn;
	private final List<Object> _users;
	private final Map<String, Map<String, Object>> _byToken = new LinkedHashMap<>();
	private final Map<Object, List<Object>> _subscriptions = new LinkedHashMap<>();

	Users(StandIn standIn) {
		_standIn = standIn;
		_users = Json.array(Json.object(standIn.load("users.json")).get("users"));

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
