package com.quavazo.mynews360.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;
import android.util.Pair;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.quavazo.mynews360.MyNewsActivity;
import com.quavazo.mynews360.MyNewsApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Downloads over HTTP with a compressed disc cache, merging identical requests that overlap in
 * time and tracking online or offline state from request outcomes.
 */
public class Download
{
	private final static String TAG = ":Download";

    // map of downloads that are in progress (key is CacheString if available, url if not)
    private static Map<String, Downloading> _downloading = new HashMap<String, Downloading>();

	private static DiscCacher _cache = null;
	/**
	 * True means offline. Set by request failures in stream() and by isOffline().
	 */
	private static boolean _isOffline = false;

	private static int _networkCallbacksCounter = 0;
	private static Map<Integer, iOnNetworkStateChanged> _networkCallbacks = Collections.synchronizedMap(new HashMap<Integer, iOnNetworkStateChanged>());

	private static Timer _networkTimer = null;

	static
	{
		_cache = new DiscCacher("download", 200);
	}

	public static byte[] stream(String address, DownloadOptions dlOptions)
	{
		URL url = null;

		try
		{
			url = new URL(address);
		}
		catch (MalformedURLException e)
		{
			Utils.log_e(TAG, e.getMessage(), e, false);
			return null;
		}

		return stream(url, dlOptions);
	}

	/**
	 * Returns null when both the download and the disc cache fail. Any failure marks the app
	 * offline.
	 */
	private static byte[] stream(URL url, DownloadOptions dlOptions)
	{
        Downloading downloading = null;

		byte[] retVal = null;

		// URL Key
		String urlKey = (dlOptions != null && !Utils.isNEW(dlOptions.CacheString)) ? dlOptions.CacheString : url.toString();

		// LogString
		String logString = url.toString();
		if (MyNewsApp.DEBUG == true && dlOptions != null && !Utils.isNEW(dlOptions.CacheString))
			logString += " (" + dlOptions.CacheString + ")";

		try
		{
            // the map and the counts are shared by the download threads: one at a time
            synchronized (_downloading)
            {
                // has another thread already downloaded/is currently downloading this resource?
                downloading = _downloading.get(urlKey);

                if (downloading == null)
                {
                    // init Downloading object if none exists yet
                    downloading = new Downloading(urlKey);
                    // The creator counts as the first subscriber. The entry stays in the map until
                    // it has published its result and every waiter has unsubscribed.
                    downloading.subscribe();
                    _downloading.put(urlKey, downloading);
                }
                else
                {
                    // subscribe to existing Downloading object if one exists
                    downloading.subscribe();

                    // wait for data to be set on the existing Downloading object by
                    // another thread or to be flagged as returning null
                    Utils.log_i(TAG + ":Resource", "Waiting on another thread to finish: " + logString, false);
                    long startTime = System.currentTimeMillis();
                    // 60 * 2000 ms is 120 000 ms, two minutes. Once that passes, the loop ends and
                    // this thread downloads the resource itself.
                    while (System.currentTimeMillis() < (startTime + (60 * 2000)))
                    {
                        downloading = _downloading.get(urlKey);

                        // Downloading object is null if the thread that started it has finished
                        // and returned to the caller so download on this thread independently.
                        if (downloading == null)
                            break;

                        // Downloading object has downloaded data or is flagged to return null so
                        // return either to the caller and quit looping.
                        else if (downloading.Data != null || downloading.ReturnNull == true)
                        {
                            // Data can be null here. ReturnNull is what tells a finished request
                            // with no result apart from one still running.
                            retVal = downloading.Data;
                            downloading.unsubscribe();
                            Utils.log_i(TAG + ":Resource", "Using data from another thread: " + logString, false);
                            return retVal;
                        }

                        // wait() releases the lock so the owning thread can reach its final block
                        // and publish. Nothing here calls notify, so waiters re-check every 500
                        // ms.
                        _downloading.wait(500);
                    }
                }
            }

            // The download runs outside the lock so other threads can subscribe meanwhile.
            retVal = streamThrow(url, dlOptions);

            // push retVal to disc cache?
            if (dlOptions == null || dlOptions.saveResponse() == true)
            {
                setNetworkStatus(false);
                if (retVal != null)
                    cacheData(url.toString(), dlOptions, retVal);
            }
		}
		catch (UnknownHostException e)
		{
			// The same key as the download is used, so the disc copy of this request is found.
			Utils.log_e(TAG, "" + e.getMessage(), e, false);

			// check disk cache
			retVal = checkCacheForData(urlKey);

            // the download failed so we are offline
            setNetworkStatus(true);
		}
		catch (InterruptedIOException e)
		{
			Utils.log_e(TAG, "" + e.getMessage(), e, false);

			// use a delay if this was a time out
			int delay = 100; // default
			// SocketTimeoutException is a subclass of InterruptedIOException, so a timeout waits
			// 1000 ms and other interruptions 100 ms before the single retry.
			if (e instanceof SocketTimeoutException)
				delay = 1000;

			try
			{
				// wait a bit and try again
				Thread.sleep(delay);

				retVal = streamThrow(url, dlOptions);

				// the retry got through: its data is cached and the app is online, as after a first try
				if (dlOptions == null || dlOptions.saveResponse() == true)
				{
					setNetworkStatus(false);
					if (retVal != null)
						cacheData(url.toString(), dlOptions, retVal);
				}
			}
			catch (Exception e1)
			{
				// check disk cache
				retVal = checkCacheForData(urlKey);

                // the retry failed as well so we are offline
                setNetworkStatus(true);
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "" + e.getMessage(), e, false);

			// check disk cache
			retVal = checkCacheForData(urlKey);

            // the download failed so we are offline
            setNetworkStatus(true);
		}

        // hand the result to any threads waiting on this resource
        synchronized (_downloading)
        {
            downloading = _downloading.get(urlKey);
            if (downloading != null)
            {
                downloading.Data = retVal;
                // Data and ReturnNull are both set before unsubscribing, so a waiter always sees a
                // finished state. If nobody waited, Count drops to 0 and the entry is removed at
                // once.
                downloading.ReturnNull = retVal == null ? true : false;
                downloading.unsubscribe();
            }
        }

		return retVal;
	}

	/**
	 * Throws on connection failures and on non-2xx codes. Returns null only on a disc-only miss or
	 * a 400 with X-Quavazo-Error. Writes timings, LogString, Redirected, the server error and the
	 * save flag into dlOptions.
	 */
	private static byte[] streamThrow(URL url, DownloadOptions dlOptions) throws Exception
	{
		HttpURLConnection connection = null;

		// try to get the data from memory/cache if we should
		byte[] retVal = null;

		if (dlOptions == null)
			dlOptions = new DownloadOptions();

		dlOptions.DlStartTime = System.currentTimeMillis();

		// URL Key
		String urlKey = (!Utils.isNEW(dlOptions.CacheString)) ? dlOptions.CacheString : url.toString();

		// LogString
		dlOptions.LogString = url.toString();
		if (MyNewsApp.DEBUG == true && !Utils.isNEW(dlOptions.CacheString))
			dlOptions.LogString += " (" + dlOptions.CacheString + ")";


		if (dlOptions.CheckDisk() == true)
		{
			dlOptions.DlCacheDur = System.currentTimeMillis();
			retVal = checkCacheForData(urlKey);
			dlOptions.DlCacheDur = System.currentTimeMillis() - dlOptions.DlCacheDur;

			// A hit turns saving off so stream() does not write the same bytes back. A disc-only
			// miss returns null without opening a connection.
			if (retVal != null)
			{
				// don't cache if we found it in the cache already
				dlOptions.setSaveResponse(false);

				return retVal;
			}
			else if (dlOptions.discOnlySet() == true)
				return retVal;
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		InputStream inStream = null;
		OutputStream outStream2 = null;

		try
		{
			Utils.log_i(TAG + ":Resource", dlOptions.LogString, false);

			connection = (HttpURLConnection) url.openConnection();
			// 8 s to connect and 15 s per read. When either runs out, a SocketTimeoutException
			// reaches the retry in stream().
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(15000);
			// Redirects are followed by hand below so the host rule can be applied.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(dlOptions.PostData != null ? "POST" : "GET");
			// TODO: Firefox - Should we send this on all requests or just HTML requests?
			connection.setRequestProperty("Accept", "text/json,application/json,application/xml;q=0.9,application/xhtml+xml;q=.8,text/html;q=.7,image/webp;q=.6,*/*;q=0.5");
			connection.setRequestProperty("Accept-Encoding", "gzip, x-gzip, deflate");

			// add any additional headers
			Iterator<String> keyIter = dlOptions.Headers.keySet().iterator();
			// These go after the defaults, so an options header of the same name replaces Accept
			// or Accept-Encoding.
			while (keyIter.hasNext() == true)
			{
				String key = keyIter.next();
				connection.setRequestProperty(key, dlOptions.Headers.get(key));
			}

			// Write the post data (if any)
			if (dlOptions.PostData != null)
			{
				// The body must be written before getResponseCode, which sends the request.
				connection.setDoOutput(true);
				outStream2 = connection.getOutputStream();
				outStream2.write(dlOptions.PostData);
				outStream2.close();
			}

			// Get the status code
			dlOptions.DlResponseDur = System.currentTimeMillis();
			int statusCode = connection.getResponseCode();
			dlOptions.DlResponseDur = System.currentTimeMillis() - dlOptions.DlResponseDur;

			// check to see if the server sent us some friendly quavazo specific error
			String prestelliError = connection.getHeaderField("X-Quavazo-Error");
			dlOptions.setPrestelError(prestelliError);

			// If the status code is an invalid status code then throw an error.
			if (statusCode < 100)
			{
				// getResponseCode gives -1 when the reply is not valid HTTP.
				Utils.log_i(TAG + ":Resource", "Invalid Status Code" + " | " + dlOptions.LogString, false);
				throw new RuntimeException("Invalid Status Code: " + connection.getResponseCode() + " | " + dlOptions.LogString);
			}

			// if we need to redirect then do that here
			else if (statusCode == 302 || statusCode == 301)
			{
				// a relative Location is resolved against the requested URL
				String newURL = new URL(url, connection.getHeaderField("Location")).toString();

				// Only follow permanent redirects, redirects to the same host (ignoring a
				// leading www.) or redirects to a known CDN
				String newURLHost = new URL(newURL).getHost().toLowerCase();
				String originalHost = url.getHost().toLowerCase();

				if (newURLHost.startsWith("www.") && !originalHost.startsWith("www."))
					originalHost = "www." + originalHost;
				else if (originalHost.startsWith("www.") && !newURLHost.startsWith("www."))
					newURLHost = "www." + newURLHost;

				// A 301 is followed to any host. A 302 is followed only to the same host or one of
				// these CDNs; any other 302 falls through to the status check below and throws.
				// The hop goes through the public stream() with saving off and without this
				// request's CacheString, so the caller's stream() caches the result under the
				// original key.
				if ((statusCode == 301) || (newURLHost.equals(originalHost)) || (newURLHost.contains("rackcdn.com")) || (newURLHost.contains("cloudfront.net")))
				{
					dlOptions.Redirected = new Pair<Integer, String>(statusCode, newURL);
					retVal = stream(newURL, DownloadOptions.saveResponse(false));

					return retVal;// Let's get the stuff at the new URL
				}
			}

			// If the status code is an error status code then throw an error.
			if (statusCode / 100 != 2)
			{
				// 400 means that there was an issue with the request we want to return something if possible
				if (statusCode == 400)
				{
					// A 400 carrying X-Quavazo-Error returns null instead of throwing, so stream()
					// neither falls back to the disc cache nor marks the app offline. The message
					// is kept on dlOptions.
					if (prestelliError != null)
					{
						Utils.log_i(TAG + ":Resource", "400 Bad Response. X-Quavazo-Error: " + prestelliError + " | " + dlOptions.LogString, false);
						return null;
					}
					else
						throw new RuntimeException("Network Error! 400 Bad Response. | " + dlOptions.LogString);
				}

				Utils.log_i(TAG + ":Resource", "Error Detected! Status Code: " + connection.getResponseCode() + " | " + dlOptions.LogString, false);
				throw new RuntimeException("Network Error! Status Code: " + connection.getResponseCode() + " | " + dlOptions.LogString);
			}

			// Read the response
			if (statusCode / 100 == 2)
			{
				// decompress and decode if necessary
				inStream = connection.getInputStream();
				if (Utils.isNEW(connection.getContentEncoding()) == false)
				{
					String[] parts = connection.getContentEncoding().split(",");
					// Content-Encoding lists codings in the order they were applied, so they are
					// undone from the last. For "gzip, base64" the base64 decoder is wrapped first
					// and gzip reads through it. Unknown tokens are ignored.
					for (int i = parts.length - 1; i > -1; i--)
					{
						parts[i] = parts[i].trim();
						if (parts[i].equalsIgnoreCase("gzip") == true || parts[i].equalsIgnoreCase("x-gzip") == true)
							inStream = new GZIPInputStream(inStream);

						else if (parts[i].equalsIgnoreCase("deflate") == true)
							inStream = new InflaterInputStream(inStream);

						else if (parts[i].equalsIgnoreCase("base64") == true)
							inStream = new Base64InputStream(inStream, 0);
					}
				}

				// 143360 is 140 * 1024, the same size as the buffered reader's buffer.
				byte[] data = new byte[143360];
				int size = 0;

				dlOptions.DlStreamDur = System.currentTimeMillis();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream, 140 * 1024);
				while ((size = bufferedInputStream.read(data)) > 0)
					outStream.write(data, 0, size);
				dlOptions.DlStreamDur = System.currentTimeMillis() - dlOptions.DlStreamDur;

				// The stream* helpers set DelayFin and log their own :Fin line, with parse times
				// added.
				if (dlOptions.DelayFin == false)
					Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " TotDur:" + (System.currentTimeMillis() - dlOptions.DlStartTime), false);

				// return data
				retVal = outStream.toByteArray();
			}
		}
		finally
		{
			if (inStream != null)
			{
				try {inStream.close();}
				catch (IOException e)
				{Utils.log_e(TAG, "" + e.getMessage(), e, false);}
			}
			// Covers the case where write throws; on success the stream was already closed above.
			if (outStream2 != null)
			{
				try {outStream2.close();}
				catch (IOException e)
				{Utils.log_e(TAG + "Out:", "" + e.getMessage(), e, false);}
			}
			if (connection != null)
				connection.disconnect();
		}

		return retVal;
	}

	/**
	 * Keys are hashed with SHA-256, the same rule cacheData uses. Entries are normally deflated.
	 * If inflating fails, the stored bytes are returned unchanged, which covers data saved raw
	 * after a failed deflate. Null means a miss or a read failure.
	 */
	private static byte[] checkCacheForData(String url)
	{
		// create filename from url
		String filename = Hasher.sha256(url).asHex();

		// try to get the file from cache and return it if we find it
		byte[] retVal = null;
		byte[] cached = null;

		Utils.log_i(TAG, "Checking Response. FileName: " + filename + " | URL: " + url, false);

		try
		{
			cached = _cache.getDownloadedData(filename);
			if (cached != null)
			{
				// decompress if necessary
				retVal = inflateToBytes(cached);
				if (retVal == null)
					retVal = cached;
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "" + e.getMessage(), e, false);
		}

		return retVal;
	}

	/**
	 * The key rule must match stream(), CacheString first and the URL otherwise, or later lookups
	 * miss.
	 */
	public static void cacheData(String url, DownloadOptions dlOptions, byte[] data)
	{
		String urlKey = (dlOptions != null && !Utils.isNEW(dlOptions.CacheString)) ? dlOptions.CacheString : url;

		// LogString
		String logString = url;
		if (MyNewsApp.DEBUG == true && dlOptions != null && !Utils.isNEW(dlOptions.CacheString))
			logString += " (" + dlOptions.CacheString + ")";

		// compress if necessary
		byte[] deflated = deflate(data);
		// Null means deflate failed, so the raw bytes are stored instead.
		if (deflated != null)
			data = deflated;

		// create filename from url
		String filename = Hasher.sha256(urlKey).asHex();

		// save the data
		Utils.log_i(TAG, "Saving Response: Size: " + data.length + " | FileName: " + filename + " | URL: " + logString, false);
		_cache.saveDownloadedData(data, filename);
	}

	/**
	 * The filename is used as given, not hashed as in cacheData. getFile and deleteFile take the
	 * same names.
	 */
	public static void cacheFile(byte[] data, String filename)
	{
		Utils.log_i(TAG, "Caching file: " + filename, false);
		_cache.saveFile(data, filename);
	}

	public static File getFile(String filename)
	{
		return _cache.getFile(filename);
	}

	public static void deleteFile(String filename)
	{
		_cache.deleteFile(filename);
	}

	/**
	 * Downloads data from the given address and passes the data over to the given iJackson
	 * implementation for parsing. Parsed object is returned or null if parsing fails.
	 * @param address
	 * @param dlOptions
	 * @param jackson
	 * @return
	 */
	public static <T>T streamAsJackson(iJackson jackson, String address, DownloadOptions dlOptions)
	{
		if (dlOptions == null)
			dlOptions = new DownloadOptions();
		// This method logs the :Fin line itself. A parse failure returns null.
		dlOptions.DelayFin = true;
		byte[] data = Download.stream(address, dlOptions);
		if (data != null && dlOptions.dontParseSet() == false)
		{
			JsonFactory factory = new JsonFactory();
			long t = System.currentTimeMillis();

			Object retVal = null;
			try
			{
				JsonParser parser = factory.createParser(data);
				retVal = jackson.parseFromJackson(parser);
			}
			catch (Exception e)
			{
				Utils.log_e(TAG, "Jackson Error: " + e.getMessage(), e, false);
			}

			long t2Dur = System.currentTimeMillis() - t;
			long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
			Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " ParseDur:" + t2Dur + " DecodeDur:0 ParseDur2:0 TotDur:" + totDur, false);

			// Unchecked cast: T must match what the iJackson parser returns.
			return (T) retVal;
		}
		return null;
	}

	/**
	 * Downloads data from the given address and returns it in the form of a
	 * JsonArray object. If the stream fails to convert to a JsonArray then
	 * a decode is attempted and re-parsed. If the data still fails to convert
	 * to a JsonArray then null is returned.
	 * @param address
	 * @param dlOptions
	 * @return
	 */
	public static JsonArray streamAsJsonArray(String address, DownloadOptions dlOptions)
	{
		if (dlOptions == null)
			dlOptions = new DownloadOptions();
		dlOptions.DelayFin = true;
		byte[] data = Download.stream(address, dlOptions);
		if (data != null && dlOptions.dontParseSet() == false)
		{
			String raw = Utils.convertBytesToString(data);
			if (raw == null)
			{
				long t2Dur = System.currentTimeMillis() - dlOptions.DlStartTime;
				Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " TotDur:" + t2Dur, false);
				return null;
			}

			long t = System.currentTimeMillis();
			JsonArray jsonArray = Utils.convertStringToJsonArray(raw);
			long t2Dur = System.currentTimeMillis() - t;

			String decoded;
			long t3Dur = 0;
			long t4Dur = 0;
			// If plain parsing fails, the body is treated as zlib-deflated Base64 and parsed
			// again.
			if (jsonArray == null)
			{
				t = System.currentTimeMillis();
				decoded = inflateAndDecode(data, address);
				t3Dur = System.currentTimeMillis() - t;

				t = System.currentTimeMillis();
				jsonArray = Utils.convertStringToJsonArray(decoded);
				t4Dur = System.currentTimeMillis() - t;

			}

			long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
			Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " ParseDur:" + t2Dur + " DecodeDur:" + t3Dur + " ParseDur2:" + t4Dur + " TotDur:" + totDur, false);

			return jsonArray;
		}
		long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
		Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " TotDur:" + totDur, false);

		return null;
	}

	/**
	 * Downloads data from the given address and returns it in the form of a
	 * JsonObject object. If the stream fails to convert to a JsonObject then
	 * a decode is attempted and re-parsed. If the data still fails to convert
	 * to a JsonObject then null is returned.
	 * @param address
	 * @param dlOptions
	 * @return
	 */
	public static JsonObject streamAsJsonObject(String address, DownloadOptions dlOptions)
	{
		if (dlOptions == null)
			dlOptions = new DownloadOptions();
		dlOptions.DelayFin = true;
		byte[] data = Download.stream(address, dlOptions);
		if (data != null && dlOptions.dontParseSet() == false)
		{
			String raw = Utils.convertBytesToString(data);
			if (raw == null)
			{
				long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
				Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " TotDur:" + totDur, false);
				return null;
			}

			long t = System.currentTimeMillis();
			JsonObject jsonObject = Utils.convertStringToJsonObject(raw);
			long t2Dur = System.currentTimeMillis() - t;

			String decoded;
			long t3Dur = 0;
			long t4Dur = 0;
			if (jsonObject == null)
			{
				t = System.currentTimeMillis();
				decoded = inflateAndDecode(data, address);
				t3Dur = System.currentTimeMillis() - t;

				t = System.currentTimeMillis();
				jsonObject = Utils.convertStringToJsonObject(decoded);
				t4Dur = System.currentTimeMillis() - t;

			}

			long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
			Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " ParseDur:" + t2Dur + " DecodeDur:" + t3Dur + " ParseDur2:" + t4Dur + " TotDur:" + totDur, false);

			return jsonObject;
		}
		long totDur = System.currentTimeMillis() - dlOptions.DlStartTime;
		Utils.log_i(TAG + ":Fin", dlOptions.LogString + " | Start:" + dlOptions.DlStartTime + " CacheDur:" + dlOptions.DlCacheDur + " RespDur:" + dlOptions.DlResponseDur + " StreamDur:" + dlOptions.DlStreamDur + " TotDur:" + totDur, false);

		return null;
	}

	/**
	 * Inflates with zlib, then decodes Base64, then reads UTF-8. If the Base64 step throws, the
	 * inflated text is returned undecoded. Never returns null.
	 */
	public static String inflateAndDecode(byte[] data, String address)
	{
		Log.e("stopMe", address);

		String inflated = null;
		try
		{
			inflated = inflate(data);

			byte[] decoded = Base64.decode(inflated, Base64.DEFAULT);
			inflated = new String(decoded, "UTF-8");
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to inflate and decode stream", false);
		}

		return inflated;
	}

	/**
	 * zlib format, not gzip. Decodes in 64-byte chunks with the platform charset. On failure
	 * returns what was read so far, possibly "". Never null.
	 */
	public static String inflate(byte[] data)
	{
		ByteArrayInputStream bytein = null;
		InflaterInputStream gzin = null;
		StringBuilder sb = new StringBuilder();

		try
		{
			bytein = new ByteArrayInputStream(data);
			gzin = new InflaterInputStream(bytein, new Inflater());

			byte[] buffer = new byte[64];
			int len;
			while ((len = gzin.read(buffer)) != -1)
				sb.append(new String(buffer, 0, len));
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to inflate stream: " + e.getMessage(), false);
		}
		finally
		{
			try
			{
				if (gzin != null)
					gzin.close();
				if (bytein != null)
					bytein.close();
			}
			catch (Exception e)
			{
				//
			}
		}

		return sb.toString();
	}

	/**
	 * Returns null on any failure, including input that was never deflated; checkCacheForData
	 * relies on that.
	 */
	public static byte[] inflateToBytes(byte[] data)
	{
		ByteArrayInputStream bytein = null;
		InflaterInputStream gzin = null;
		byte[] retVal = null;

		final int BuffSize = 1024;

		try
		{
			bytein = new ByteArrayInputStream(data);
			gzin = new InflaterInputStream(bytein, new Inflater(), BuffSize);

			retVal = readStream(gzin, BuffSize);
			return retVal;
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to inflate to bytes: " + e.getMessage(), e, false);
		}
		finally
		{
			try
			{
				if (gzin != null)
					gzin.close();
				if (bytein != null)
					bytein.close();
			}
			catch (Exception e)
			{
				//
			}
		}

		return null;
	}

	/**
	 * Writes the zlib format that inflate and inflateToBytes read, not gzip. finish() must come
	 * before toByteArray, or the tail stays inside the deflater. Returns null on failure.
	 */
	public static byte[] deflate(byte[] data)
	{
		ByteArrayOutputStream byteout = null;
		DeflaterOutputStream gzout = null;

		try
		{
			byteout = new ByteArrayOutputStream();
			gzout = new DeflaterOutputStream(byteout);

			// write the data into the deflater output stream
			gzout.write(data, 0, data.length);

			// tell the output stream that the write is complete
			gzout.finish();

			// need to get the bytes out of the byte output stream
			return byteout.toByteArray();
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to deflate stream: " + e.getMessage(), e, false);
		}
		finally
		{
			try
			{
				if (gzout != null)
					gzout.close();
				if (byteout != null)
					byteout.close();
			}
			catch (Exception e)
			{
				//
			}
		}
		return null;
	}

	/**
	 * Gzip framing: pair with inflateGzip, not with inflate.
	 */
	public static byte[] deflateGzip(byte[] data)
	{
		ByteArrayOutputStream byteout = null;
		GZIPOutputStream gzout = null;

		try
		{
			byteout = new ByteArrayOutputStream();
			gzout = new GZIPOutputStream(byteout);

			// write the data into the gzip output stream
			gzout.write(data, 0, data.length);

			// tell the output stream that the write is complete
			gzout.finish();

			// need to get the bytes out of the byte output stream
			return byteout.toByteArray();
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to deflate Gzip stream: " + e.getMessage(), e, false);
		}
		finally
		{
			try
			{
				if (gzout != null)
					gzout.close();
				if (byteout != null)
					byteout.close();
			}
			catch (Exception e)
			{
				//
			}
		}

		return null;
	}

	public static byte[] inflateGzip(byte[] data)
	{
		ByteArrayInputStream bytein = null;
		GZIPInputStream gzin = null;

		final int BuffSize = 1024;

		try
		{
			bytein = new ByteArrayInputStream(data);
			gzin = new GZIPInputStream(bytein, BuffSize);

			return readStream(gzin, BuffSize);
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to inflate Gzip stream: " + e.getMessage(), e, false);
		}
		finally
		{
			try
			{
				if (gzin != null)
					gzin.close();
				if (bytein != null)
					bytein.close();
			}
			catch (Exception e)
			{
				//
			}
		}

		return null;
	}

	/**
	 * Takes InflaterInputStream so both zlib and GZIPInputStream sources work. An empty stream
	 * gives a zero-length array, not null.
	 */
	private static byte[] readStream(InflaterInputStream input, int BuffSize) throws IOException
	{
		byte[] retVal = new byte[0];
		byte[] buffer = new byte[BuffSize];
		int read = 0;
		while ((read = input.read(buffer, 0, buffer.length)) != -1)
		{
			byte[] tmp = new byte[retVal.length + read];

			// copy retVal in to tmp first
			System.arraycopy(retVal, 0, tmp, 0, retVal.length);

			// copy buffer in to tmp
			System.arraycopy(buffer, 0, tmp, retVal.length, read);

			// set tmp to retVal for next iteration
			retVal = tmp;
		}

		return retVal;
	}

	/**
	 * Even though this class will check for online status based on connection failures
	 * before any call to isOffline() it still helps to have a well handled state for
	 * when the user's device knows that it is offline at a base level.
	 * @param context
	 * @return
	 */
	public static boolean isOffline(Context context)
	{
		// Sticky: once set, the flag stays true until a successful download calls
		// setNetworkStatus(false).
		if (_isOffline == true)
			return true;

		// Any failure asking the system leaves the flag as it was.
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// The flag is set directly here, so registered listeners are called only from
			// setNetworkStatus.
			if (activeNetwork == null || activeNetwork.isConnected() == false)
			{
				_isOffline = true;
				MyNewsActivity.showNoConnectionMessage();
			}
		}
		catch (Exception e)
		{}
		
		return _isOffline;
	}

	/**
	 * Adds the given listener implementation to a list of callback implementations that
	 * will fire off an event whenever the system detects that either network connectivity
	 * has been lost or regained. This gives listeners the ability to switch to offline
	 * mode or back to online mode based on connectivity status. The return int is
	 * used to remove the listener if necessary.
	 * @param listener
	 */
	public static int addOnNetworkStateChangedListener(iOnNetworkStateChanged listener)
	{
		// Ids count up from 0 and are never reused; the first listener gets 0.
		_networkCallbacks.put(_networkCallbacksCounter, listener);
		return _networkCallbacksCounter++;
	}

	/**
	 * Removes a listener registered to receive network state change events based on
	 * a network connectivity issue.
	 * @param id
	 */
	public static void removeOnNetworkStateChangedListener(int id)
	{
		_networkCallbacks.remove(id);
	}

	/**
	 * Sets the network status. This method is used by the class when it has either
	 * laid eyes on actual network data or when a network connection failure has
	 * occurred. This method will update this class's state and fire off listeners
	 * registered to receive events when the network state changes.
	 * @param status
	 */
	private static void setNetworkStatus(boolean status)
	{
		// Listeners fire only on an actual change of state; true means offline.
		if (_isOffline == status)
			return;

		Utils.log_d(TAG, "Network status changed from " + (_isOffline ? "Offline" : "Online") + " to " + (status ? "Offline" : "Online"), false);

		// Set before the listeners run, so isOffline() inside them reads the new state.
		_isOffline = status;

		if (_networkTimer != null)
			_networkTimer.cancel();

		if (status == true)
			MyNewsActivity.showNoConnectionMessage();

		else
			MyNewsActivity.hideNoConnectionMessage();

		// Fire off callbacks (on a copy: listeners may be added or removed meanwhile)
		for (iOnNetworkStateChanged listener : new ArrayList<iOnNetworkStateChanged>(_networkCallbacks.values()))
		{
			if (listener == null)
				continue;

			// Exceptions are swallowed so one failing listener does not stop the rest.
			try
			{listener.onNetworkStateChanged(status);} catch (Exception e) {}
		}
	}

    /**
     * Downloads data on a separate thread and returns it to the given iOnDownloadComplete
     * listener upon completion of the download. Also returns cached data if options indicate
     * that the cache should be checked.
     * @param address
     * @param dlOptions
     * @param onDownloadCompleteListener
     */
    public static void stream(final String address, final DownloadOptions dlOptions, final iOnDownloadComplete onDownloadCompleteListener)
    {
        // run on main thread if data can be returned from cache (don't spawn a thread if not necessary)
        if (dlOptions != null && dlOptions.CheckDisk() == true)
        {
            // Read on the calling thread. On a hit the listener gets onComplete(data, true) now
            // and, unless disc-only, a second onComplete(data, false) after the download.
            DownloadOptions discOptions = DownloadOptions.discOnly();
            discOptions.CacheString = dlOptions.CacheString;
            byte[] data = Download.stream(address, discOptions);

            if (data != null)
                onDownloadCompleteListener.onComplete(data, true);
        }

        // Disc-only stops here: no onDownloadStarted, and on a miss the listener is never called.
        if (dlOptions != null && dlOptions.discOnlySet() == true)
            return;

        // THREAD_POOL_EXECUTOR lets downloads run in parallel instead of one after another.
        new AsyncTask<Void, Void, byte[]>()
        {
            @Override
            protected void onPreExecute()
            {
                onDownloadCompleteListener.onDownloadStarted();
            }

            @Override
            protected byte[] doInBackground(Void... params)
            {
                // streamThrow writes into a new options object, not the caller's. Headers is the
                // same map, not a copy. Null stays null so defaults apply.
                DownloadOptions newDlOptions = dlOptions == null ? null : DownloadOptions.saveResponse(dlOptions.saveResponse());
                if (newDlOptions != null)
                {
                    // the request keeps its headers, post data and cache key
                    newDlOptions.Headers = dlOptions.Headers;
                    newDlOptions.PostData = dlOptions.PostData;
                    newDlOptions.CacheString = dlOptions.CacheString;
                }
                return Download.stream(address, newDlOptions);
            }

            @Override
            protected void onPostExecute(byte[] data)
            {
                // data is null when the download failed and nothing was cached.
                onDownloadCompleteListener.onComplete(data, false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Helper interface used to notify listener implementations when a download has completed
     * and there is data ready to be processed.
     */
    public interface iOnDownloadComplete
    {
        /**
         * Called by the class when downloading has begun on a separate thread.
         */
        public void onDownloadStarted();

        /**
         * Called by the class when downloading has completed and when data
         * has been read from cache if existing cached data was requested.
         * @param data
         * @param fromDisc
         */
        public void onComplete(final byte[] data, final boolean fromDisc);
    }

	/**
	 * An event listener to be notified when a network state change event
	 * occurs. Network state change events occur either when network
	 * connectivity is lost or regained so providing functionality to
	 * switch between the application's online and offline mode.
	 */
	public interface iOnNetworkStateChanged
	{
		public void onNetworkStateChanged(boolean Offline);
	}

    /**
     * Helper class used to reuse identical download calls that overlap in time.
     * Implementations of callers that make identical download calls multiple times
     * in rapid succession could be helped by this class where resources are only
     * downloaded once if they're currently in the process of being downloaded.
     */
    private static class Downloading
    {
        /**
         * Threads currently interested in this entry: the downloader plus its waiters.
         */
        public int Count = 0;
        public String Key;
        public byte[] Data = null;
        /**
         * True once the download finished with no data; Data alone cannot show that.
         */
        public boolean ReturnNull = false;

        public Downloading(String key)
        {
            Key = key;
        }

        /**
         * Called only while holding the _downloading lock. Count never goes below 0, and the entry
         * is removed by Key at 0.
         */
        public void unsubscribe()
        {
            Count--;

            if (Count < 0)
                Count = 0;

            if (Count == 0)
                _downloading.remove(Key);
        }

        public void subscribe()
        {
            Count++;
        }
    }
}
