/*
 * Stand-in for the PL/I-to-Java translator that the IDE plug-in's builder runs; the translator is not
 * in this tree. It compiles nothing: for a PL/I program it writes a Java class with one line for each
 * source line, the line carried as a comment after a statement that stands for it (a local variable for
 * a one-line DCL of a single name, else a call of an empty method), and %INCLUDE files taken in from
 * the include folder. Beside it goes a JSR-45 source map (the class file name + ".smap") with one line
 * entry per PL/I line, mapping it to the Java line that stands for it, and the EPLI vendor section of
 * the program's blocks (PROC and BEGIN), procedures and declarations.
 */
package com.welbenex.epli.compiler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EPLICompiler {

	private static final Pattern DCL = Pattern.compile("(?i)\\s*(?:DCL|DECLARE)\\s+([A-Z_#@$][\\w#@$]*)\\s+((?:[^,;()]|\\([^;)]*\\))*);\\s*");
	private static final Pattern INCLUDE = Pattern.compile("(?i)\\s*%INCLUDE\\s+([\\w#@$.]+)\\s*;.*");
	private static final Pattern STATEMENT = Pattern.compile("(?i)\\s*(?:([A-Z_#@$][\\w#@$]*)\\s*:\\s*)?"
			+ "(?:(?:IF\\b.*\\bTHEN|ELSE|WHEN\\s*\\(.*\\)|OTHERWISE|OTHER)\\s*)?(PROC|PROCEDURE|BEGIN|DO|SELECT|END)\\b.*");

	private final StringBuilder java = new StringBuilder();
	private final StringBuilder lines = new StringBuilder();
	private final StringBuilder vendor = new StringBuilder();
	private final Map<File, Integer> files = new LinkedHashMap<File, Integer>();
	private final List<String> paths = new ArrayList<String>();
	private final Set<String> locals = new HashSet<String>();
	/** the open blocks and DO groups: {scope, first line}, scope 0 for a DO group */
	private final Deque<int[]> blocks = new ArrayDeque<int[]>();
	private int javaLine = 3;
	private int scopes;
	private boolean inComment;

	/**
	 * @param source the PL/I program
	 * @param sourcePath its path relative to the PL/I source folder, as the map names it
	 * @param includeDir the folder of the include files, or null
	 * @param outDir the folder of the generated Java
	 * @return the Java file
	 */
	public static File translate(File source, String sourcePath, File includeDir, File outDir) throws IOException {
		String name = source.getName().replaceFirst("\\.[^.]*$", "").replaceAll("[^A-Za-z0-9_$]", "_");
		String cls = Character.isJavaIdentifierStart(name.charAt(0)) ? name : "_" + name;
		EPLICompiler compiler = new EPLICompiler();
		compiler.java.append("public class " + cls + " {\n\tpublic static void main(String[] args) {\n");
		compiler.translate(source, sourcePath, includeDir);
		compiler.java.append("\t}\n\n\tstatic void line() {\n\t}\n}\n");
		StringBuilder smap = new StringBuilder("SMAP\n" + cls + ".java\nEPLI\n*S EPLI\n*F\n");
		for (Map.Entry<File, Integer> f : compiler.files.entrySet()) {
			smap.append("+ " + f.getValue() + " " + f.getKey().getName() + "\n" + compiler.paths.get(f.getValue() - 1) + "\n");
		}
		smap.append("*L\n").append(compiler.lines).append("*V\nEPLI\n").append(compiler.vendor).append("*E\n");
		outDir.mkdirs();
		File javaFile = new File(outDir, cls + ".java");
		Files.write(javaFile.toPath(), compiler.java.toString().getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(outDir, cls + ".java.smap").toPath(), smap.toString().getBytes(StandardCharsets.ISO_8859_1));
		return javaFile;
	}

	private void translate(File file, String path, File includeDir) throws IOException {
		int id = files.size() + 1;
		files.put(file, id);
		paths.add(path);
		List<String> text = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < text.size(); i++) {
			String line = text.get(i);
			String code = code(line);
			Matcher dcl = DCL.matcher(code);
			String stmt = "line();";
			if (dcl.matches() && !blocks.isEmpty()) {
				String local = dcl.group(1).toUpperCase();
				// a name declared again in an inner block gets a local of its own
				local = locals.add(local) ? local : local + "_" + javaLine;
				String attributes = dcl.group(2).trim().toUpperCase();
				stmt = attributes.matches(".*\\b(FLOAT)\\b.*") ? "double " + local + " = 0;"
						: attributes.matches(".*\\b(FIXED|BIN|BINARY|DEC|DECIMAL)\\b.*") ? "long " + local + " = 0;"
						: "String " + local + " = \"\";";
				vendor.append("VAR " + scope() + ":" + dcl.group(1).toUpperCase() + ":" + id + ":" + (i + 1) + ":" + attributes
						+ ":1:" + local + "\n");
			}
			java.append("\t\t" + stmt + " // ").append(line.replace("\\", "\\\\")).append('\n');
			lines.append(i + 1).append('#').append(id).append(':').append(javaLine++).append('\n');
			for (String statement : code.split(";")) {
				block(statement, id, i + 1);
			}
			Matcher include = INCLUDE.matcher(code);
			File inc = include.matches() && includeDir != null ? find(includeDir, include.group(1)) : null;
			if (inc != null && !files.containsKey(inc)) {
				translate(inc, inc.getName(), includeDir);
			}
		}
	}

	/**
	 * Opens and closes the blocks and DO groups for one statement.
	 */
	private void block(String statement, int fileId, int line) {
		Matcher m = STATEMENT.matcher(statement);
		if (!m.matches()) {
			return;
		}
		String keyword = m.group(2).toUpperCase();
		if (keyword.equals("END")) {
			int[] block = blocks.poll();
			if (block != null && block[0] > 0) {
				int parent = 0;
				for (int[] b : blocks) {
					if (b[0] > 0) {
						parent = b[0];
						break;
					}
				}
				vendor.append("SCOPE " + block[0] + ":" + parent + ":" + fileId + ":" + block[1] + ":" + line + "\n");
			}
		} else if (keyword.equals("DO") || keyword.equals("SELECT")) {
			blocks.push(new int[] { 0, line });
		} else {
			blocks.push(new int[] { ++scopes, line });
			if (m.group(1) != null && !keyword.equals("BEGIN")) {
				vendor.append("PROC " + m.group(1).toUpperCase() + ":" + scopes + "\n");
			}
		}
	}

	private int scope() {
		for (int[] b : blocks) {
			if (b[0] > 0) {
				return b[0];
			}
		}
		return 0;
	}

	/**
	 * The line without its comments and string constants.
	 */
	private String code(String line) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			if (inComment) {
				if (line.startsWith("*/", i)) {
					inComment = false;
					i++;
				}
			} else if (line.startsWith("/*", i)) {
				inComment = true;
				i++;
			} else if (line.charAt(i) == '\'' || line.charAt(i) == '"') {
				int end = line.indexOf(line.charAt(i), i + 1);
				i = end < 0 ? line.length() : end;
				code.append("''");
			} else {
				code.append(line.charAt(i));
			}
		}
		return code.toString();
	}

	private static File find(File includeDir, String name) {
		File[] found = includeDir.listFiles((dir, file) -> file.equalsIgnoreCase(name) || file.toUpperCase().startsWith(name.toUpperCase() + "."));
		return found == null || found.length == 0 ? null : found[0];
	}
}
