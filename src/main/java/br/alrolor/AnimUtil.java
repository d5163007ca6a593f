/*
 * Fades an ImageView in, from fully transparent to fully opaque, over 3000 milliseconds.
 */
package br.alrolor;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimUtil {
	public static void animaFotoFadeIn(ImageView img) {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(3000);
		img.startAnimation(animation);
	}
}
