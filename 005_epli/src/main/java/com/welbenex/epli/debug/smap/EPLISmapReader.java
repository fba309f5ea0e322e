/*
 * Parses one .smap file in a single pass into plain tables that EPLISmapUtils queries. A section
 * header line switches which parser applies to the lines after it. The file's modification time is
 * kept so the cache can spot a stale reader, and one malformed line makes the whole file
 * unreadable.
 */
package com.welbenex.epli.debug.smap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contents of one .smap file: the JSR-45 file (*F) and line (*L) sections, and the vendor
 * section (*V with the id EPLI) whose lines describe the program's blocks and declarations:
 * <pre>
 * SCOPE scope:parent:fileId:firstLine:lastLine   a PROC or BEGIN block; parent 0 for the outermost
 * PROC name:scope                                a procedure and the block it opens
 * VAR scope:name:fileId:line:usage:level:java.path   a declaration, as the hover shows it
 * </pre>
 */
public class EPLISmapReader {

	/** file id to {name, path}; the first file is the main source */
	final Map<Integer, String[]> files = new LinkedHashMap<Integer, String[]>();
	/** {fileId, inputStartLine, repeatCount, outputStartLine, outputLineIncrement} */
	final List<int[]> lines = new ArrayList<int[]>();
	/** scope to {parent, fileId, firstLine, lastLine} */
	final Map<Integer, int[]> scopes = new LinkedHashMap<Integer, int[]>();
	/**
	 * Upper-cased procedure name to the whole entry "name:scope", so lookups can ignore case.
	 */
	final Map<String, String> procs = new HashMap<String, String>();
	final List<String> vars = new ArrayList<String>();
	/**
	 * Taken before reading; EPLISmapUtils rereads the file when this time no longer matches.
	 */
	final long lastModified;

	EPLISmapReader(File smap) throws IOException {
		lastModified = smap.lastModified();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(smap), StandardCharsets.ISO_8859_1))) {
			if (!"SMAP".equals(in.readLine())) {
				throw new IOException(smap + ": not an SMAP");
			}
			// Lines before the first section header match no section and are skipped.
			String section = "";
			// A line entry without #id belongs to the file of the last entry that named one,
			// starting with file 1.
			int fileId = 1;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith("*")) {
					section = line.length() > 1 ? line.substring(0, 2) : line;
					continue;
				}
				if (section.equals("*F")) {
					// "+ id name" is followed by the file's path, "id name" has none
					boolean withPath = line.startsWith("+ ");
					String[] f = line.substring(withPath ? 2 : 0).trim().split(" ", 2);
					String name = f[1].trim();
					// Example: "+ 1 PROG.pli" followed by "src/PROG.pli" gives 1 -> {PROG.pli,
					// src/PROG.pli}, and "2 INC.pli" gives 2 -> {INC.pli, INC.pli}.
					files.put(Integer.valueOf(f[0]), new String[] { name, withPath ? in.readLine().trim() : name });
				} else if (section.equals("*L")) {
					// InputStartLine[#LineFileID][,RepeatCount]:OutputStartLine[,OutputLineIncrement]
					String[] io = line.trim().split(":");
					String[] input = io[0].split(",");
					String[] output = io[1].split(",");
					int hash = input[0].indexOf('#');
					if (hash >= 0) {
						fileId = Integer.parseInt(input[0].substring(hash + 1));
					}
					lines.add(new int[] { fileId, Integer.parseInt(hash >= 0 ? input[0].substring(0, hash) : input[0]),
							input.length > 1 ? Integer.parseInt(input[1]) : 1, Integer.parseInt(output[0]),
							output.length > 1 ? Integer.parseInt(output[1]) : 1 });
				} else if (section.equals("*V")) {
					// The vendor id line after *V matches none of the keywords and is skipped; the
					// id is not compared.
					String[] v = line.split(" ", 2);
					if (v[0].equals("SCOPE")) {
						String[] s = v[1].split(":");
						scopes.put(Integer.valueOf(s[0]), new int[] { Integer.parseInt(s[1]), Integer.parseInt(s[2]),
								Integer.parseInt(s[3]), Integer.parseInt(s[4]) });
					} else if (v[0].equals("PROC")) {
						procs.put(v[1].substring(0, v[1].indexOf(':')).toUpperCase(), v[1]);
					} else if (v[0].equals("VAR")) {
						vars.add(v[1]);
					}
				}
			}
		} catch (RuntimeException e) {
			// Number and index errors from a malformed line become an IOException, which callers
			// treat as an unreadable file.
			throw new IOException(smap + ": " + e, e);
		}
	}

	/**
	 * @return the line entry that maps the source line, or null
	 */
	int[] getLineEntry(int fileId, int line) {
		for (int[] l : lines) {
			// Ranges are half-open, [start, start + count), and the first entry in file order
			// wins.
			if (l[0] == fileId && line >= l[1] && line < l[1] + l[2]) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Maps a line of the generated Java back to its source.
	 *
	 * @return {fileId, line}, or null when no entry covers the Java line
	 */
	public int[] getSourceLine(int javaLine) {
		for (int[] l : lines) {
			int span = Math.max(l[4], 1);
			if (javaLine >= l[3] && javaLine < l[3] + l[2] * span) {
				return new int[] { l[0], l[1] + (javaLine - l[3]) / span };
			}
		}
		return null;
	}
}
