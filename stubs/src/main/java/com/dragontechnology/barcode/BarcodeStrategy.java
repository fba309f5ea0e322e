/*
 * Stand-in for the code type of the JBarcodeBean library (com.dragontechnology.barcode), which
 * no Maven registry serves. Each code type names the ZXing format that draws its bars.
 */
package com.dragontechnology.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public abstract class BarcodeStrategy {
	private final BarcodeFormat format;

	protected BarcodeStrategy(BarcodeFormat format) {
		this.format = format;
	}

	/** The bars of code, one column per module; the check digit is added where the type has one. */
	public boolean[] encode(String code, boolean checkDigit) throws WriterException {
		BitMatrix m = new MultiFormatWriter().encode(code, format, 0, 1, java.util.Map.of(com.google.zxing.EncodeHintType.MARGIN, 0));
		boolean[] bars = new boolean[m.getWidth()];
		for (int x = 0; x < bars.length; x++) bars[x] = m.get(x, 0);
		return bars;
	}
}
