package com.welbenex.ecs.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welbenex.ecs.api.IGenericPrinter;

/** Prints through FilePrintServiceLookup; needs a display (the driver has a frame) and Ghostscript. */
class PrinterControlTest {
	@TempDir
	File dir;

	private static String gs(String device, File out, File ps) throws Exception {
		Process p = new ProcessBuilder("gs", "-q", "-dBATCH", "-dNOPAUSE", "-r72", "-sDEVICE=" + device,
				"-sOutputFile=" + out, ps.getPath()).redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), text);
		return text;
	}

	@Test
	void printsTextControlCharactersAndABoxToThePrintService() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		assertFalse(PrinterControl.openPrinter(false, false, "new.JVM11", null), "no print service");

		File ps = new File(dir, "out.ps");
		System.setProperty("print.file", ps.getPath());
		try {
			assertTrue(PrinterControl.openPrinter(false, false, "new.JVM11", "SIZE=14;COLS=60"));
			IGenericPrinter p = PrinterControl.getPrinter();
			p.setEscapeSequences(true);
			p.write("\r\nHELLO PRINTER\r\n\tTABBED\u000EBOLD\u000F\r\n");
			p.drawBox(0, 120, 300, 80, false, false, false);
			PrinterControl.closePrinter();
		} finally {
			System.clearProperty("print.file");
		}
		String text = gs("txtwrite", new File("-"), ps);
		assertTrue(text.matches("(?s)\\s*HELLO PRINTER\\s+TABBEDBOLD\\s*"), text);
		File png = new File(dir, "page.png");
		gs("png16m", png, ps);
		BufferedImage page = ImageIO.read(png);
		int dark = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 100; y < 250; y++)
				if ((page.getRGB(x, y) & 0xff) < 128) dark++;
		assertTrue(dark > 300 && dark < 1500, "box outline pixels: " + dark);
	}

	@Test
	void positionsFollowTheFontAndTheDpiOption() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		System.setProperty("print.file", new File(dir, "pos.ps").getPath());
		try {
			assertTrue(PrinterControl.openPrinter(false, false, "new.JVM11", "SIZE=14;DPI=300"));
			IGenericPrinter p = PrinterControl.getPrinter();
			p.setFont(p.getFont(), false, false, false);
			assertEquals(Double.parseDouble(p.getDeviceCapability("LOGICAL_PIXELS_X")) / 300, p.getScaleX("D"), 1e-9);
			p.textOut("ONE\nTWO\nTHREE", 0, 100, false, false);
			assertEquals(100 + 2 * (int) p.getScaleY("C"), p.getPositionY(), "one line per newline");
			p.setTextPositionY(100, false);
			assertEquals(100 + p.getFontMetrics().getAscent(), p.getPositionY(), "baseline one ascent below the top");
			PrinterControl.closePrinter();
		} finally {
			System.clearProperty("print.file");
		}
	}
}
