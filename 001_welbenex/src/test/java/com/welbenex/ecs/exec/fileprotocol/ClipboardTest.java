package com.welbenex.ecs.exec.fileprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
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
			assertEquals("0:LINE ONE/LINE 2/\n0\n8:LINE ONE  \n6:LINE 2    \n0:LINE ONE/LINE 2/\n", r.out, r.err);
		} finally {
			x.destroy();
		}
	}

	/** Writes two records and closes, then reads them back; prints each status with the clipboard or record. */
	public static void main(String[] args) throws Exception {
		clipboard out = new clipboard();
		out.init("clipboard:", true);
		out.open(2);
		byte[] records = "LINE ONE\nLINE 2\n".getBytes();
		out.write(records, 0, records.length);
		System.out.println(out.close(0) + ":" + text());
		clipboard in = new clipboard();
		in.init("clipboard:", true);
		System.out.println(in.open(1));
		byte[] b = new byte[10];
		for (int i = 0; i < 2; i++) {
			System.out.println(in.read(b, 0, 10) + ":" + new String(b));
		}
		System.out.println(in.close(0) + ":" + text());
		System.exit(0);
	}

	private static String text() throws Exception {
		return ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).replace('\n', '/');
	}
}
