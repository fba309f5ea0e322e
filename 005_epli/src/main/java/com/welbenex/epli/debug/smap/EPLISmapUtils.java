/*
 * Keeps one parsed reader per .smap path, shared by all callers and reread when the file changes,
 * and answers queries straight from its tables. A Java line maps back to a PL/I file and line and
 * then to its innermost block. A declaration is found by the line it is made on, or by a block and
 * its parent links. A PL/I line, optionally narrowed to one statement, maps forward to the Java
 * lines it became.
 */
package com.welbenex.epli.debug.smap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Reads the .smap files the PL/I translator writes beside each generated Java file, and answers
 * from them which Java line stands for a PL/I line, and which blocks and declarations a PL/I
 * line sees.
 */
public class EPLISmapUtils {

	/**
	 * Keyed by the path string exactly as given; every access holds the map's lock, so the cache
	 * can be used from several threads.
	 */
	private static final Map<String, EPLISmapReader> fgReaders = new HashMap<String, EPLISmapReader>();

	/**
	 * @return the parsed file, read again when it has changed since, or null when it is missing or
	 *         unreadable
	 */
	public static EPLISmapReader getSMAPReader(String smapPath) {
		if (smapPath == null) {
			return null;
		}
		File file = new File(smapPath);
		synchronized (fgReaders) {
			EPLISmapReader reader = fgReaders.get(smapPath);
			// A missing file reports a modification time of 0, which differs from any stored time,
			// so its entry is dropped and null returned. A failed parse also leaves no entry, so
			// the next call tries again.
			if (reader == null || reader.lastModified != file.lastModified()) {
				fgReaders.remove(smapPath);
				if (!file.isFile()) {
					return null;
				}
				try {
					reader = new EPLISmapReader(file);
				} catch (IOException e) {
					return null;
				}
				fgReaders.put(smapPath, reader);
			}
			return reader;
		}
	}

	/**
	 * @return the id the SMAP gives the source file at that path (matched on its path, which is
	 *         relative to the source or include folder), or -1
	 */
	public static int getFileId(EPLISmapReader reader, String srcOsPath) {
		if (reader == null || srcOsPath == null) {
			return -1;
		}
		String path = srcOsPath.replace(File.separatorChar, '/');
		for (Map.Entry<Integer, String[]> f : reader.files.entrySet()) {
			String p = f.getValue()[1].replace(File.separatorChar, '/');
			// Separators are normalized first, and the SMAP path must match whole or as a tail
			// beginning at a '/'. So "inc/A.pli" matches "/ws/src/inc/A.pli" but not
			// "/ws/src/xinc/A.pli", and the first file in SMAP order wins.
			if (path.equals(p) || path.endsWith(p.startsWith("/") ? p : "/" + p)) {
				return f.getKey();
			}
		}
		return -1;
	}

	/**
	 * @return the path of the main source, relative to the PL/I source folder
	 */
	public static String getSourceFileName(EPLISmapReader reader) {
		// The map keeps *F order, so the first value is the first file listed; null when none are
		// listed.
		return reader.files.isEmpty() ? null : reader.files.values().iterator().next()[1];
	}

	/**
	 * @return the declaration made on that line of the word, or null
	 */
	public static String getVarDecl(EPLISmapReader reader, int fileId, int line1, String word) {
		for (String var : reader.vars) {
			// Entry fields are scope:name:fileId:line:usage:level:path, so index 2 is the file and
			// 3 the line.
			String[] parts = var.split(":");
			if (Integer.parseInt(parts[2]) == fileId && Integer.parseInt(parts[3]) == line1 && isName(parts[1], word)) {
				return var;
			}
		}
		return null;
	}

	/**
	 * @return the innermost blocks that hold the line (one per place the file is included at), or
	 *         null when no block does
	 */
	public static ArrayList<Integer> getEPLIScopeForLine(EPLISmapReader reader, int fileId, int line1) {
		ArrayList<Integer> found = new ArrayList<Integer>();
		for (Map.Entry<Integer, int[]> s : reader.scopes.entrySet()) {
			int[] v = s.getValue();
			if (v[1] == fileId && line1 >= v[2] && line1 <= v[3]) {
				found.add(s.getKey());
			}
		}
		// a block that encloses another one found is not innermost
		ArrayList<Integer> innermost = new ArrayList<Integer>(found);
		for (int scope : found) {
			for (int p = getParentScope(reader, scope); p > 0; p = getParentScope(reader, p)) {
				innermost.remove(Integer.valueOf(p));
			}
		}
		return innermost.isEmpty() ? null : innermost;
	}

	/**
	 * @return the declaration of the word made in that block, or null
	 */
	public static String getVarInScopeInfo(EPLISmapReader reader, int scope, String word) {
		for (String var : reader.vars) {
			String[] parts = var.split(":");
			if (Integer.parseInt(parts[0]) == scope && isName(parts[1], word)) {
				return var;
			}
		}
		return null;
	}

	/**
	 * @return the block that encloses the block, 0 for the outermost one or an unknown one
	 */
	public static int getParentScope(EPLISmapReader reader, int scope) {
		int[] s = reader.scopes.get(scope);
		return s == null ? 0 : s[0];
	}

	/**
	 * @return whether code running in the block frameScope sees the names declared in scope
	 */
	public static boolean isInExecutionScope(EPLISmapReader reader, int frameScope, int scope) {
		// Example: code in block 2, whose parent is 1, sees blocks 2 and 1 but not a sibling block
		// 3; a scope of 0 is never seen.
		for (int s = frameScope; s > 0; s = getParentScope(reader, s)) {
			if (s == scope) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the entry "name:scope" of the procedure of that name, or null
	 */
	public static Object getProcInfo(EPLISmapReader reader, String word) {
		// The keys were upper-cased when read, so the word's case does not matter.
		return reader.procs.get(word.toUpperCase());
	}

	/**
	 * @return {fileId, first PL/I line, PL/I lines, first Java line, Java lines per PL/I line} of the
	 *         SMAP entry of the unit that holds the line, or null when the unit does not map it
	 */
	public static int[] getMappedLine(IResource epliFile, ICompilationUnit unit, int line1) {
		// The SMAP sits beside the compilation unit's file, named by appending .smap to its
		// location.
		EPLISmapReader reader = getSMAPReader(unit.getResource().getLocation().toOSString() + ".smap"); //$NON-NLS-1$
		return reader == null ? null : reader.getLineEntry(getFileId(reader, epliFile.getLocation().toOSString()), line1);
	}

	/**
	 * Like getMappedLine, narrowed to the line itself. A line with several statements has an entry
	 * for each: the statement the caret is in is found by counting the semicolons before it.
	 */
	public static int[] getMappedLine(IResource epliFile, ICompilationUnit unit, int line1, int caretOffset) {
		int[] entry = getMappedLine(epliFile, unit, line1);
		if (entry == null) {
			return null;
		}
		EPLISmapReader reader = getSMAPReader(unit.getResource().getLocation().toOSString() + ".smap"); //$NON-NLS-1$
		ArrayList<int[]> onLine = new ArrayList<int[]>();
		for (int[] l : reader.lines) {
			if (l[0] == entry[0] && line1 >= l[1] && line1 < l[1] + l[2]) {
				onLine.add(l);
			}
		}
		if (onLine.size() > 1 && epliFile instanceof IFile) {
			try (InputStream in = ((IFile) epliFile).getContents()) {
				String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				int statement = 0;
				// Counts ';' from the caret back to the start of its line, and the bounds check
				// keeps a caret past the text from reading out of range. Example: in "A=1; B=2;"
				// with the caret in B, one ';' lies before it, so the second entry is taken.
				for (int i = caretOffset - 1; i >= 0 && i < text.length() && text.charAt(i) != '\n'; i--) {
					statement += text.charAt(i) == ';' ? 1 : 0;
				}
				// A count beyond the entries found picks the last one.
				entry = onLine.get(Math.min(statement, onLine.size() - 1));
			} catch (IOException | CoreException e) {
				// the first statement's entry stands
			}
		}
		return new int[] { entry[0], line1, 1, entry[3] + (line1 - entry[1]) * entry[4], entry[4] };
	}

	/**
	 * PL/I names are not case sensitive, and a member of a structure is known by its own name too.
	 */
	private static boolean isName(String declared, String word) {
		// Example: a declared name "REC.FIELD" matches the word "field" but not "ELD".
		return declared.equalsIgnoreCase(word) || declared.toUpperCase().endsWith("." + word.toUpperCase());
	}
}
