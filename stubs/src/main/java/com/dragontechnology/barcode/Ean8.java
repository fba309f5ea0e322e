package com.dragontechnology.barcode;

/** Stand-in for the Ean8 code type of the JBarcodeBean library. */
public class Ean8 extends BarcodeStrategy {
	public Ean8() {
		super(com.google.zxing.BarcodeFormat.EAN_8);
	}
}
