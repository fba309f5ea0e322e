/*
 * Stand-in for the Code39 code type of the JBarcodeBean library; its check digit is modulo 43.
 */
package com.dragontechnology.barcode;

import com.google.zxing.WriterException;

public class Code39 extends BarcodeStrategy {
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	public Code39() {
		super(com.google.zxing.BarcodeFormat.CODE_39);
	}

	@Override
	public boolean[] encode(String code, boolean checkDigit) throws WriterException {
		if (checkDigit) {
			int sum = 0;
			for (char c : code.toCharArray()) sum += Math.max(CHARS.indexOf(c), 0);
			code += CHARS.charAt(sum % 43);
		}
		return super.encode(code, false);
	}
}
