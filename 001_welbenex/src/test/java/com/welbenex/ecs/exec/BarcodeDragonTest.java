/*
 * Configures a BarcodeDragon through its string properties, paints the component it returns into
 * an RGB image and reads that image back with the ZXing MultiFormatReader. The check therefore
 * rests on the painted bars, not on internal state, and the format and text are joined with a
 * colon so one assertion covers both TYPE and VALUE.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

class BarcodeDragonTest {
	/** Paints the barcode as BarcodeDragon sets it up and reads it back with ZXing. */
	private static String paintAndDecode(String type, String value, int angle) throws Exception {
		BarcodeDragon b = new BarcodeDragon();
		b.setProperty("TYPE", type);
		b.setProperty("VALUE", value);
		b.setProperty("NARROWEST_BAR_WIDTH_INT", "2");
		b.setProperty("ANGLE_DEGREES_DOUBLE", angle);
		JComponent c = (JComponent) b.getObject();
		// A new component is 0 by 0 and a BufferedImage of zero width throws, so the size must
		// come from the preferred size before painting.
		c.setSize(c.getPreferredSize());
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))), Map.of(DecodeHintType.TRY_HARDER, true));
		return r.getBarcodeFormat() + ":" + r.getText();
	}

	@Test
	void paintsABarcodeThatDecodesToItsValue() throws Exception {
		assertEquals("CODE_128:WELB-4711", paintAndDecode("Code128", "WELB-4711", 0));
	}
}
