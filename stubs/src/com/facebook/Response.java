/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): a resposta de um Request.
 */
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Only toString is here; the SDK's Response also has getGraphObject and getError.
 */
public class Response {

	private final GraphUser user;

	Response(GraphUser user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "Response{user=" + (user == null ? null : user.getId()) + "}";
	}
}
