package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

/**
 * STAND-IN for Piano, a sign-in service (the config's piano_token_url and piano_access_url): it gives no token.
 * Its token service (piano/id/api/v1/identity/vxauth/token) refuses every refresh token, as none is one it
 * gave, with OAuth's 400 { "error": "invalid_grant" }, and keeps the tokens it refused; its access list
 * (piano/api/v3/user/access/list?aid=) finds no access for the application's users: { "code": 0, "count": 0, "accesses": [] }.
 */
public class Piano {
	private final List<String> _refused = new ArrayList<>();

	Piano(StandIn standIn) {
		standIn.route("piano/id/api/v1/identity/vxauth/token", request -> {
			boolean asked = request.param("grant_type").equals("refresh_token") && !request.param("refresh_token").isEmpty()
					&& !request.param("client_id").isEmpty();
			if (asked)
				refused(request.param("refresh_token"));
			byte[] body = Json.write(Map.of("error", asked ? "invalid_grant" : "invalid_request")).getBytes(StandardCharsets.UTF_8);
			return new Reply(400, "application/json; charset=utf-8", body);
		});
		standIn.route("piano/api/v3/user/access/list", request -> request.param("aid").isEmpty()
				? Reply.json(Map.of("code", 2, "message", "aid is required"))
				: Reply.json(Map.of("code", 0, "count", 0, "accesses", List.of())));
	}

	private synchronized void refused(String refreshToken) {
		_refused.add(refreshToken);
	}

	/** the refresh tokens that the token service refused, in order */
	public synchronized List<String> refusedRefreshTokens() {
		return new ArrayList<>(_refused);
	}
}
