/*
 * Stand-in for the legacy OS's intrinsic definition file (com.hp.mpe.IntrinsicFile), which no
 * registry serves: here a jar of Intrinsic classes, which loadDefinition finds by name.
 */
package com.hp.mpe;

import java.io.File;
import java.io.FileNotFoundException;

public class IntrinsicFile {
	private final String path;

	public IntrinsicFile(String path) {
		this.path = path;
	}

	public void open() throws FileNotFoundException {
		if (!new File(path).canRead()) throw new FileNotFoundException(path);
	}

	public Intrinsic loadDefinition(String name) throws Exception {
		return Intrinsic.loadFromJar(path, name);
	}
}
