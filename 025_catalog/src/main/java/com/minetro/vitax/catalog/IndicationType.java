package com.minetro.vitax.catalog;

/**
 * The following values indicate the absolute validity of the vaccination. The client should group the vaccinations according to these values.
 * [Note: in future, this list might be extended]
 * 
 *
 */
public enum IndicationType {

	// standard vaccination
	S,
	
	// advised vaccination
	A, 
	
	// individual recommendation / individual vaccination
	I, 
	
	// badge vaccination
	B,  
	
	// standard auffrischungsimpfung
	R, 
	
	// professionelle vaccination
	P;  
}
