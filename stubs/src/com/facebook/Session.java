/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): so o que o app chama.
 * A conta vem das propriedades facebook.id e facebook.nome; sem rede ou sem conta o login termina
 * fechado, como um login que falhou.
 */
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private static Session activeSession;
	private SessionState state;
	private String accessToken;

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return !isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public static void openActiveSession(Context context) {
		NetworkInfo rede = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		Session session = new Session();
		Exception erro = null;
		// No login UI or server is involved, unlike the SDK: the session opens at once only with a
		// connected network and the facebook.id property set.
		if (rede != null && rede.isConnected() && System.getProperty("facebook.id") != null) {
			session.state = SessionState.OPENED;
			session.accessToken = UUID.randomUUID().toString();
		} else {
			session.state = SessionState.CLOSED_LOGIN_FAILED;
			erro = new Exception("login do Facebook falhou");
		}
		activeSession = session;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(session, session.state, erro);
		}
	}
}
