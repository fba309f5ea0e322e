package com.welbenex.epli.compiler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the PL/I-to-Java translator that the IDE plug-in's builder runs; the translator is not
 * in this tree. It compiles nothing: for a PL/I program it writes a Java class that carries each
 * source line as a comment, and beside it a JSR-45 source map (the class file name + ".smap") with
 * one line entry per PL/I line, mapping it to the Java line that stands for it.
 */
public class EPLICompiler {

	/**
	 * @param source the PL/I program
	 * @param sourcePath its path relative to the PL/I source folder, as the map names it
	 * @param outDir the folder of the generated Java
	 * @return the Java file
	 */
	public static File translate(File source, String sourcePath, File outDir) throws IOException {
		String name = source.getName().replaceFirst("\\.[^.]*$", "").replaceAll("[^A-Za-z0-9_$]", "_");
		String cls = Character.isJavaIdentifierStart(name.charAt(0)) ? name : "_" + name;
		List<String> lines = Files.readAllLines(source.toPath(), StandardCharsets.ISO_8859_1);
		StringBuilder java = new StringBuilder("public class " + cls + " {\n\tpublic static void main(String[] args) {\n");
		StringBuilder smap = new StringBuilder("SMAP\n" + cls + ".java\nEPLI\n*S EPLI\n*F\n+ 1 " + source.getName() + "\n"
				+ sourcePath + "\n*L\n");
		for (int i = 0; i < lines.size(); i++) {
			java.append("\t\t// ").append(lines.get(i).replace("\\", "\\\\")).append('\n');
			smap.append(i + 1).append("#1:").append(i + 3).append('\n');
		}
		java.append("\t}\n}\n");
		smap.append("*E\n");
		outDir.mkdirs();
		File javaFile = new File(outDir, cls + ".java");
		Files.write(javaFile.toPath(), java.toString().getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(outDir, cls + ".java.smap").toPath(), smap.toString().getBytes(StandardCharsets.ISO_8859_1));
		return javaFile;
	}
}
