/*
 * Stand-in do SDK do Facebook (servico que nao se alcanca daqui): a foto do perfil nao pode ser
 * baixada, entao o quadro mostra so um fundo cinza no lugar dela.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setProfileId(String profileId) {
		// The id is only stored; the SDK would download that picture.
		this.profileId = profileId;
	}
}
