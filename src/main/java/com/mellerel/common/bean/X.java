package com.mellerel.common.bean;

/**
 * A role of the player: its name and the server (区服) it plays on.
 */
public class X {

	private String role_name;
	private String service_name;

	/**
	 * Both values are kept as given, null included. There are no setters, so a role does not
	 * change once made.
	 */
	public X(String role_name, String service_name) {
		this.role_name = role_name;
		this.service_name = service_name;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getService_name() {
		return service_name;
	}
}
