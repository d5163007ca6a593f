/*
 * Stand-in do SDK do Facebook (servico de login que nao se alcanca daqui): um botao que faz o
 * login ao ser tocado.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the session directly; the SDK shows a login dialog first.
				Session.openActiveSession(getContext());
			}
		});
	}

	public void setPublishPermissions(List<String> permissions) {
	}
}
