package standin;

import standin.StandIn.Reply;

/**
 * The stand-in's media server (the config's media_url): its images are plain placeholders (one solid shape).
 */
public class Media {
	Media(StandIn standIn) {
		// media/image/<image id>/<size>/<team id>/<user id>/<type>/<portal id>/: the placeholder image for any image id
		standIn.route("media/*", request -> {
			String[] parts = request.rest.split("/");
			boolean image = parts.length > 1 && parts[0].equals("image") && parts[1].matches("[1-9]\\d*");
			return image ? new Reply(200, "image/png", standIn.file("blank.png")) : null;
		});
	}
}
