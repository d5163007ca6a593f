/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): o usuario da conta
 * configurada, com os campos que o app le.
 */
package com.facebook.model;

public class GraphUser {

	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public Object getProperty(String propertyName) {
		return propertyName.equals("id") ? id : propertyName.equals("name") ? name : null;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		return name.split(" ")[0];
	}

	public String getLastName() {
		return name.substring(name.lastIndexOf(' ') + 1);
	}

	public String getLink() {
		return "https://www.facebook.com/profile.php?id=" + id;
	}

	/**
	 * These three always give null here; the SDK returns what the Graph API sent.
	 */
	public String getUsername() {
		return null;
	}

	public String getBirthday() {
		return null;
	}

	public Object getLocation() {
		return null;
	}
}
