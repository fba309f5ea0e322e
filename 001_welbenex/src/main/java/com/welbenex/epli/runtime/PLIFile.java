/*
 * Tracks every open file in a static list, locked for use across threads, so that CloseAll can
 * close them all. open records the channel and registers the file. close deregisters it, closes
 * the channel while ignoring IOException, and clears the channel, so closing a file that was never
 * opened does nothing.
 */
package com.welbenex.epli.runtime;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A PL/I file constant. Open files are registered so that PLIEXIT can close them all.
 */
public class PLIFile {
	private static final List<PLIFile> openFiles = new ArrayList<>();
	private Closeable channel;

	/**
	 * OPEN: the file reads or writes through channel until it is closed.
	 */
	public void open(Closeable channel) {
		this.channel = channel;
		synchronized (openFiles) {
			openFiles.add(this);
		}
	}

	public void close() {
		synchronized (openFiles) {
			openFiles.remove(this);
		}
		try {
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			// a file that fails to close is closed as far as PL/I is concerned
		}
		channel = null;
	}

	/**
	 * Closes a snapshot copy, because each close removes its own file from the live list.
	 */
	public static void CloseAll() {
		List<PLIFile> files;
		synchronized (openFiles) {
			files = new ArrayList<>(openFiles);
		}
		for (PLIFile f : files)
			f.close();
	}
}
