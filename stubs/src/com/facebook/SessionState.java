/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): so o que o app chama.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK enum also has CREATED, OPENING and CLOSED.
	 */
	OPENED, CLOSED_LOGIN_FAILED
}
