package com.talvoria.justbilling.orm;

/**
 * Adds a WebActive string to the supplier record through plain accessors.
 */
public class VU_PUR_Supplier extends PUR_Supplier {
	
	private String WebActive;

	public String getWebActive() {
		return WebActive;
	}

	public void setWebActive(String webActive) {
		WebActive = webActive;
	}


}
