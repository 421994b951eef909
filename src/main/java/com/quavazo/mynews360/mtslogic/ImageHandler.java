/*
 * Fetches a team's logo on a new background thread and hands the result to an ITeamLogoDownloader
 * through a Handler on the context's main Looper. download checks the bitmap cache under
 * "team_logo_<teamId>" first and downloads only on a miss. The static getPath fills the media
 * server's path template and also serves other images.
 */
package com.quavazo.mynews360.mtslogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quavazo.mynews360.api.MyNews360Media;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.BitmapCache;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.Image;
import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.ImageType;

import java.lang.ref.SoftReference;

/**
 *	downloads a team's logo off the UI thread, scaled to fit its size, and hands it to an
 *	ITeamLogoDownloader on the UI thread. The logo is the media server's TeamLogo image of the team:
 *	<media url>image/{teamId}/1/{teamId}/0/1/{portalId}/
 */
public class ImageHandler {
	private static final String TAG = ":ImageHandler:";
	private static final ImageSize LOGO_SIZE = ImageSize.MEDIUM_96;

	private final Dimensions _size;
	private final long _teamId;
	private final Context _context;

	private ImageHandler(Dimensions size, long teamId, Context context) {
		_size = size;
		_teamId = teamId;
		_context = context;
	}

	public static ImageHandler newTeamLogoHandler(Dimensions size, long teamId, Context context) {
		return new ImageHandler(size, teamId, context);
	}

	private String getPath() {
		// The team id fills both the image-id and team-id placeholders, and the user id is 0; team
		// 42 gives imageId 42, teamId 42, userId 0.
		return getPath(_teamId, LOGO_SIZE, _teamId, 0, ImageType.TEAM_LOGO);
	}

	// an image of the portal's media server
	public static String getPath(long imageId, ImageSize size, long teamId, long userId, ImageType type) {
		return AppMts.getUrlMediaFormatted() + MyNews360Media.MTS_GET_IMAGE_PATH
				.replace("{imageId}", String.valueOf(imageId))
				.replace("{size}", String.valueOf(size.getType()))
				.replace("{teamId}", String.valueOf(teamId))
				.replace("{userId}", String.valueOf(userId))
				.replace("{type}", String.valueOf(type.toInt()))
				.replace("{portalId}", String.valueOf(AppMts.getPortalId()));
	}

	public void download(final ITeamLogoDownloader listener) {
		final String id = "team_logo_" + _teamId;
		// Bound to the main Looper, so listener callbacks run on the UI thread whichever thread
		// calls download.
		final Handler uiHandler = new Handler(_context.getMainLooper());

		new Thread(new Runnable() {
			@Override
			public void run() {
				SoftReference<Bitmap> cached = BitmapCache.getBitmap(id, LOGO_SIZE);
				// The garbage collector may have cleared the soft reference, so a null from get()
				// is treated as a cache miss.
				Bitmap bitmap = (cached != null) ? cached.get() : null;
				if (bitmap == null) {
					bitmap = Image.download360Bitmap(id, LOGO_SIZE, ImageType.TEAM_LOGO, _size, getPath(), true, DownloadOptions.checkDisc());
				}

				final Bitmap logo = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap from the cache and the download alike ends in onError.
						if (logo != null) {
							listener.onSuccess(logo);
						} else {
							listener.onError();
						}
					}
				});
			}
		}).start();
	}
}
