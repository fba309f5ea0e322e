package com.dragontechnology.barcode;

/** Stand-in for the Interleaved25 code type of the JBarcodeBean library. */
public class Interleaved25 extends BarcodeStrategy {
	public Interleaved25() {
		super(com.google.zxing.BarcodeFormat.ITF);
	}
}
