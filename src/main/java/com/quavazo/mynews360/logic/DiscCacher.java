/*
 * Stores and reads byte files in a subfolder of the cache directory held by DiscCacherBase, so
 * DiscCacherBase.initialize should have run before a DiscCacher is constructed. Downloaded
 * responses get a name prefix that lets trim tell them apart from plain files saved with saveFile.
 * Each saveDownloadedData writes and then trims, deleting the least recently modified responses
 * beyond the capacity. Reads return null for a missing or unreadable file, and write failures are
 * only logged.
 */
package com.quavazo.mynews360.logic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 *	an area of the app's cache folder holding files by name; it keeps at most
 *	capacity downloaded responses, dropping the oldest
 */
public class DiscCacher extends DiscCacherBase {
	private static final String TAG = ":DiscCacher:";
	private static final String RESPONSE_PREFIX = "response_";

	private final File _dir;
	private final int _capacity;

	public DiscCacher(String area, int capacity) {
		_dir = new File(getAppWideCacheDirectory(), area);
		_capacity = capacity;
	}

	public byte[] getDownloadedData(String filename) {
		return read(new File(_dir, RESPONSE_PREFIX + filename));
	}

	public void saveDownloadedData(byte[] data, String filename) {
		write(data, new File(_dir, RESPONSE_PREFIX + filename));
		trim();
	}

	public void saveFile(byte[] data, String filename) {
		write(data, new File(_dir, filename));
	}

	public File getFile(String filename) {
		File file = new File(_dir, filename);
		return file.exists() ? file : null;
	}

	public void deleteFile(String filename) {
		new File(_dir, filename).delete();
	}

	private static byte[] read(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			Utils.log_e(TAG, "Unable to read " + file + ": " + e.getMessage(), false);
			return null;
		}
	}

	private synchronized void write(byte[] data, File file) {
		// Creates the folder on first write; when it already exists mkdirs just returns false,
		// which is ignored.
		_dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			Utils.log_e(TAG, "Unable to write " + file + ": " + e.getMessage(), false);
		}
	}

	private synchronized void trim() {
		File[] responses = _dir.listFiles((dir, name) -> name.startsWith(RESPONSE_PREFIX));
		// listFiles gives null when the folder does not exist yet, so there is nothing to trim.
		if (responses == null || responses.length <= _capacity) {
			return;
		}
		Arrays.sort(responses, Comparator.comparingLong(File::lastModified));
		// Responses are sorted oldest first, so the surplus at the front goes; e.g. capacity 3
		// with 5 response files deletes indices 0 and 1.
		for (int i = 0; i < responses.length - _capacity; i++) {
			responses[i].delete();
		}
	}
}
