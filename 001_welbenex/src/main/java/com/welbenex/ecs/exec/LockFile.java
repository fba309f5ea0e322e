/*
 * Creates the one LockFileInterface implementation by reflection on first use and hands it out, so
 * callers need no compile-time link to it.
 */
package com.welbenex.ecs.exec;

/**
 * Static access to the whole-file locks of jdk14.LockFileChannel, which is loaded by name.
 */
public class LockFile {
	private static LockFileInterface lockFile;

	public static synchronized LockFileInterface get() {
		if (lockFile == null) {
			try {
				lockFile = (LockFileInterface) Class.forName("com.welbenex.ecs.exec.jdk14.LockFileChannel").getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				// lockFile stays null after a failure, so each later call tries the load again and
				// throws again.
				throw new IllegalStateException("file locks not available", e);
			}
		}
		return lockFile;
	}

	public static int transformOpenMode(int mode) {
		return get().transformOpenMode(mode);
	}
}
