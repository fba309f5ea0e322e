package com.dragontechnology.barcode;

/** Stand-in for the Ean13 code type of the JBarcodeBean library. */
public class Ean13 extends BarcodeStrategy {
	public Ean13() {
		super(com.google.zxing.BarcodeFormat.EAN_13);
	}
}
