package com.dragontechnology.barcode;

/** Stand-in for the Code93 code type of the JBarcodeBean library. */
public class Code93 extends BarcodeStrategy {
	public Code93() {
		super(com.google.zxing.BarcodeFormat.CODE_93);
	}
}
