package com.quavazo.mynews360.logic;

/**
 *	hears how a Facebook sign-in or registration through FacebookHandler goes
 */
public interface IFacebookHandlerCallback {
	void onCancel();

	void onError(String errorMessage);

	void startAuthTask();

	void endAuthTask(boolean success);
}
