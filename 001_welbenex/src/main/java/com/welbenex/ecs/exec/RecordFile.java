package com.welbenex.ecs.exec;

import java.util.Properties;

/**
 * Hands out the file objects of generated programs. The protocol prefix of the name picks the
 * implementation: "VDB:" a SQL table (isamsql.VDB...File); for indexed files any other prefix, or
 * a name that data.properties maps to a SQL table, isamsql.VSQLIndexedFile, and a plain name the
 * SynkronixIndexedFile engine; sequential and relative files without VDB are local files (a
 * "proto:name" one through its FileProtocol).
 */
public class RecordFile {

	private static String protocol(String name) {
		int colon = name.indexOf(':');
		return colon > 1 ? name.substring(0, colon).toUpperCase() : "";
	}

	private static Object load(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError e) {
			throw new IllegalStateException("file system " + className + " is not available", e);
		}
	}

	/** Whether data.properties names a SQL table for the file, by VSQLIndexedFile's key. */
	private static boolean isSqlMapped(String name) {
		Properties tables = PropertiesUtil.loadProperties("data.properties");
		if (tables.isEmpty()) return false;
		String key = name.toUpperCase().replaceFirst(":", ".");
		int last = Math.max(key.lastIndexOf('\\'), key.lastIndexOf('/'));
		int first = key.indexOf('.');
		if (first > 0 && last > first) key = key.substring(0, first + 1) + key.substring(last + 1);
		return tables.getProperty(key) != null;
	}

	public static idxFile getIdxFile(Context context, String name) {
		String protocol = protocol(name);
		idxFile file;
		if (protocol.equals("VDB")) {
			file = (idxFile) load("com.welbenex.ecs.isamsql.VDBIndexedFile");
		} else if (protocol.equals("REMOTE")) {
			// remote:host:name[:port], a file of a fileserver
			file = new RemoteIndexedFile();
		} else if (!protocol.isEmpty() || isSqlMapped(name)) {
			file = (idxFile) load("com.welbenex.ecs.isamsql.VSQLIndexedFile");
		} else {
			file = new SynkronixIndexedFile();
		}
		file.context = context;
		return file;
	}

	public static relFile getRelFile(Context context, String name) {
		relFile file = protocol(name).equals("VDB") ? (relFile) load("com.welbenex.ecs.isamsql.VDBRelativeFile") : new LocalRelativeFile();
		file.context = context;
		return file;
	}

	public static seqFile getSeqFile(Context context, String name) {
		seqFile file = protocol(name).equals("VDB") ? (seqFile) load("com.welbenex.ecs.isamsql.VDBSequentialFile") : new LocalSequentialFile();
		file.context = context;
		return file;
	}
}
