/*
 * Runs a keyed batch of work on the AsyncTask thread pool, one item after another: either a list
 * of URLs fetched through Download.stream or a list of Executor objects. A static map holds each
 * live batch by key, so the same key cannot be started again until it is destroyed. The shared
 * _index cursor survives a pause, so resume picks up where the loop stopped. When the loop ends
 * without a pause, the completion callback runs on the main thread and the batch removes itself
 * from the map.
 */
package com.quavazo.mynews360.logic;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Downloader {
	protected static final String TAG = ":Downloader:";
	protected static Map<CharSequence, Downloader> _downloaders = new HashMap<>();
	
	protected List<CharSequence> _urls;
	protected List<Executor> _executors;
	protected CharSequence _key;
	protected int _index;
	protected OnExecute _onExecute;
	protected boolean _paused;
	protected DownloadOptions _dlOptions;
	
	/**
	 * Returns null when the key is already registered. The list is kept as given, not copied, so
	 * destroy later clears the caller's own list.
	 */
	public static Downloader download(CharSequence key, List<CharSequence> urls) {
		Downloader dlder = new Downloader();
		dlder._urls = urls;
		dlder._key = key;
		
		if (_downloaders.containsKey(key)) {
			return null;
		}
		
		_downloaders.put(key, dlder);
		
		return dlder;
	}
	
	public static Downloader download(CharSequence key, Collection<Executor> executors) {
		Downloader dlder = new Downloader();
		dlder._executors = new ArrayList<>(executors);
		dlder._key = key;
		
		if (_downloaders.containsKey(key)) {
			return null;
		}
		
		_downloaders.put(key, dlder);
		
		return dlder;
	}
	
	protected void executeUrls(final DownloaderComplete onComplete) {
		if (_paused) { return; }
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (_urls == null || _urls.size() == 0) { return null; }
				
				CharSequence url = null;
				// The loop starts at the stored _index rather than zero, so a resumed batch
				// continues from where it stopped.
				for (; _index < _urls.size(); _index++) {
					try {
						url = _urls.get(_index);
						
						// A true return from onPreExecute skips the download for this URL, though
						// a pause set in the meantime still stops the loop.
						if (_onExecute != null && _onExecute.onPreExecute(url)) {
							if (_paused) {
								break;
							}
							
							continue;
						}
						
						byte[] result = Download.stream(url.toString(), _dlOptions);
						
						if (_onExecute != null) {
							_onExecute.onPostExecute(url, result);
						}
						
						if (_paused) {
							break;
						}
					} catch (Exception ex) {
						Utils.log_e(TAG, "Url: " + url + " | Error: " + ex.getMessage(), false);
					}
				}

				return null;
			}
			
			protected void onPostExecute(Void results) {
				// paused: the rest is left for resume
				if (_paused) { return; }
				
				if (onComplete != null) {
					onComplete.onComplete();
				}
				
				destroy();
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	protected void executeExecutors(final DownloaderComplete onComplete) {
		if (_paused) { return; }
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (_executors == null || _executors.size() == 0) { return null; }
				
				byte[] result = null;
				Executor executor = null;
				
				for (; _index < _executors.size(); _index++) {
					try {
						Utils.log_i(TAG, _key + ":Executing " + (_index + 1) + " of " + _executors.size(), false);
						executor = _executors.get(_index);
						
						if (executor == null) {
							continue;
						}
						
						if (executor.onPreExecute()) {
							if (_paused) {
								break;
							}
							
							continue;
						}
						
						result = executor.execute();
						executor.onPostExecute(result);
						
						if (_paused) {
							break;
						}
					} catch (Exception ex) {
						Utils.log_e(TAG, "Error: " + ex.getMessage(), false);
					}
				}

				return null;
			}
			
			protected void onPostExecute(Void results) {
				// paused: the rest is left for resume
				if (_paused) { return; }
				
				if (onComplete != null) {
					onComplete.onComplete();
				}
				
				destroy();
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void execute() {
		execute(null);
	}
	/**
	 * URL mode wins whenever the URL list is non-empty; otherwise the executor list runs. An empty
	 * executor list completes and destroys the batch straight away.
	 */
	public void execute(DownloaderComplete onComplete) {
		if (_urls != null && _urls.size() > 0) {
			executeUrls(onComplete);
		} else {
			executeExecutors(onComplete);
		}
	}
	
	/**
	 * No completion callback is passed here, so a resumed batch finishes without calling the one
	 * given to the first execute.
	 */
	public void resume() {
		_paused = false;
		execute();
	}
	
	/**
	 * Pausing first makes any running loop stop after its current item and keeps its onPostExecute
	 * from calling completion.
	 */
	public void destroy() {
		pause();
		
		if (_urls != null) {
			_urls.clear();
		}
		
		if (_executors != null) {
			_executors.clear();
		}
		
		if (_downloaders != null) {
			_downloaders.remove(_key);
		}
	}
	
	public void pause() { this._paused = true; }

	public void setDownloadOptions(DownloadOptions options) {
		_dlOptions = options;
	}
	
	public void setOnExecute(OnExecute onExecute) {
		this._onExecute = onExecute;
	}
	
	public interface DownloaderComplete {
		void onComplete();
	}
	
	public interface Executor {
		byte[] execute();
		boolean onPreExecute();
		void onPostExecute(final byte[] result);
	}
	
	public interface OnExecute {
		boolean onPreExecute(final CharSequence url);
		void onPostExecute(final CharSequence url, final byte[] data);
	}
}
