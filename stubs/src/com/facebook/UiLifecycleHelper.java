/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): liga o callback da
 * activity as mudancas da sessao enquanto ela existe.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.callbacks.add(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		Session.callbacks.remove(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Empty here; the SDK passes this result on to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
