package com.dragontechnology.barcode;

/** Stand-in for the Code128 code type of the JBarcodeBean library. */
public class Code128 extends BarcodeStrategy {
	public Code128() {
		super(com.google.zxing.BarcodeFormat.CODE_128);
	}
}
