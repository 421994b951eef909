/*
 * Signs a user up or in through Facebook by registering a login callback, fetching the logged-in
 * user's profile from the Graph API, and passing the id, email and names to a background
 * registration task. When the profile lacks a usable email, it opens RequestEmailActivity and
 * continues with the address the user types. Each outcome reaches the caller through
 * IFacebookHandlerCallback: onError, onCancel, or startAuthTask and endAuthTask around the
 * registration.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.RequestEmailActivity;

import org.json.JSONObject;

public class FacebookHandler {
	private static final String TAG = "==Facebook Handler==";
	
	private FacebookHandler() {
		// Do nothing
	}
	
	/**
	 * Only registers the callback with the LoginManager; the login flow itself is not started
	 * here. Without an activity or callback it returns silently. isJoin picks the word "register"
	 * or "login" for the error text.
	 */
	public static void execute(final Activity parent, final CallbackManager callbackManager, boolean isJoin, final IFacebookHandlerCallback callback) {
		if (parent == null || callback == null) { return; }
		
		LoginManager manager = LoginManager.getInstance();
		
		final String errorText = MyNewsApp.getReference().getString(R.string.facebook_login_error, isJoin ? "register" : "login");
		
		manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {
				Utils.log_d(TAG, "Access Token received", false);
				GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (object == null) { 
							callback.onError(errorText);
							return; 
						}
						
						Utils.log_d(TAG, object.toString(), false);
						
						if (!object.has("id")) { 
							callback.onError(errorText);
							return; 
						}
						
						try {
							final String facebookId = object.getString("id");
							// Email is optional in the response, but first_name and last_name use
							// getString, which throws when they are absent and lands in the catch
							// as an error.
							final String email = object.has("email") ? object.getString("email") : "";
							final String firstname = object.getString("first_name");
							final String lastname = object.getString("last_name");
							
							// An empty or invalid email diverts to the email screen, whose
							// completion listener starts the same Task with the entered address
							// instead of the profile one.
							if (email == null || email.trim().length() == 0 || !Utils.isValidEmail(email.trim())) {
								ActivityLauncher.launchWithBackstack(parent, RequestEmailActivity.class);
								RequestEmailActivity.Companion.setOnCompleteListener(new RequestEmailActivity.OnEmailComplete() {
									
									@Override
									public void done(String data) {
										new Task(facebookId, data, firstname, lastname, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
								});
								
								
								return;
							}
							
							new Task(facebookId, email, firstname, lastname, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} catch (Exception ex) {
							callback.onError(errorText);
							return;
						}
					}
				});
				
				Bundle params = new Bundle();
				// The field list must include every key read in onCompleted above.
				params.putString("fields", "id,name,email,first_name,last_name");
				request.setParameters(params);
				request.executeAsync();
			}
			
			@Override
			public void onError(FacebookException error) {
				callback.onError(errorText + ": " + error.getMessage());
				Utils.log_e(TAG, "Facebook Error: " + error.getMessage(), false);
			}
			
			@Override
			public void onCancel() { callback.onCancel(); }
		});
		
	}
	
	/**
	 * Runs the backend registration off the main thread and reports its start and end through the
	 * callback. endAuthTask receives whatever Boolean registerInWithFacebook returns.
	 */
	public static class Task extends AsyncTask<Void, Void, Boolean> {
		private String mFacebookId;
		private String mEmail;
		private String mFirstname;
		private String mLastname;
		private IFacebookHandlerCallback mCallback;
		
		public Task(String facebookId, String email, String firstname, String lastname, IFacebookHandlerCallback callback) {
			this.mFacebookId = facebookId;
			this.mEmail = email;
			this.mFirstname = firstname;
			this.mLastname = lastname;
			this.mCallback = callback;
		}
		
		protected void onPreExecute() {
			mCallback.startAuthTask();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return User.registerInWithFacebook(mFacebookId, mEmail, mFirstname, mLastname);
		}
		
		protected void onPostExecute(final Boolean success) {
			mCallback.endAuthTask(success);
		}
	}
}
