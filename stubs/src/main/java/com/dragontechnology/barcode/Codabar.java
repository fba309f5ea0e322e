package com.dragontechnology.barcode;

/** Stand-in for the Codabar code type of the JBarcodeBean library. */
public class Codabar extends BarcodeStrategy {
	public Codabar() {
		super(com.google.zxing.BarcodeFormat.CODABAR);
	}
}
