/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): o pedido "me" responde,
 * na thread principal, com a conta da sessao aberta.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * No Graph API call is made, unlike the SDK: the user comes from system properties.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = session.isOpened() ? new GraphUser(System.getProperty("facebook.id"), System.getProperty("facebook.nome", "")) : null;
				callback.onCompleted(user, new Response(user));
			}
		});
	}
}
