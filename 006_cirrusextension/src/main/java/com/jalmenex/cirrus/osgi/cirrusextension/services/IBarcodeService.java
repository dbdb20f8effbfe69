/*
 * Declares creating a barcode on the stage from a given string value.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.services;

public interface IBarcodeService {
	
	public void createBarcodeOnStage(String barcodeValue); 

}
