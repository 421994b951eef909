package com.quavazo.mynews360.mtslogic;

import android.graphics.Bitmap;

/**
 *	told on the UI thread whether a team logo came
 */
public interface ITeamLogoDownloader {
	void onSuccess(Bitmap bitmap);
	void onError();
}
