/*
 * Starts Xvfb, reads the display number it prints on descriptor 1, and runs this class's main in a
 * child JVM with DISPLAY set, comparing the lines it prints. main drives a LineFile named
 * clipboard: and prints the clipboard text with line ends shown as slashes.
 */
package com.welbenex.ecs.exec.fileprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.welbenex.ChildJvm;

/** The clipboard protocol on the X clipboard of an Xvfb server (Debian package xvfb). */
class ClipboardTest {
	@Test
	void writesRecordsToTheClipboardAndReadsThemBackLineByLine() throws Exception {
		Process x = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			String display = new BufferedReader(new InputStreamReader(x.getInputStream())).readLine();
			ChildJvm r = ChildJvm.run(Map.of("DISPLAY", ":" + display), List.of(), null, ClipboardTest.class);
			// A second OUTPUT open replaces FIG, every record ends with a line end, reading leaves
			// the clipboard as it was, and KIWI and LIME come back padded to ten before status 10.
			assertEquals("APPLE/BANANA/CHERRY/\nAPPLE     |BANANA    |CHERRY    |10|\nAPPLE/BANANA/CHERRY/\nKIWI      |LIME      |10|\n", r.out, r.err);
		} finally {
			x.destroy();
		}
	}

	/**
	 * Writes a record and closes, writes three records anew and closes, reads them back; then reads
	 * a text another program left without a last line end. Prints the clipboard and the records read.
	 */
	public static void main(String[] args) throws Exception {
		LineFile f = new LineFile("clipboard:");
		f.open(10);
		f.write("FIG");
		// LineFile has no close of its own, so the seqFile is closed directly.
		f.file.close();
		f.open(10);
		f.write("APPLE", "BANANA", "CHERRY");
		f.file.close();
		System.out.println(text());
		f.open(1);
		System.out.println(f.read(4));
		f.file.close();
		System.out.println(text());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("KIWI\nLIME"), null);
		f.open(1);
		System.out.println(f.read(3));
		System.exit(0);
	}

	private static String text() throws Exception {
		return ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).replace('\n', '/');
	}
}
