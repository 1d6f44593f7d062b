/*
 * Wraps a single string value, integration, with a getter and a setter.
 */
package com.ixlavik.intelligenceportal.model.my.main;

public class DLicenseEntity {
	
	private String integration;

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

}
