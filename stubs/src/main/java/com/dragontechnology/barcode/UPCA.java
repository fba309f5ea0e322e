package com.dragontechnology.barcode;

/** Stand-in for the UPCA code type of the JBarcodeBean library. */
public class UPCA extends BarcodeStrategy {
	public UPCA() {
		super(com.google.zxing.BarcodeFormat.UPC_A);
	}
}
