/*
 * Opened with extras that pick a dialog to show. It cancels the notification with id
 * R.drawable.icon_sync, builds the same custom action bar as the main screen, and then uses the
 * codigo extra to show either the Facebook confirmation or the no-internet alert.
 */
package br.alrolor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Notificacao extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificacao);
		Log.e("Notification", "Notification");
		// RECUPERA O GERENCIADOR DE NOTIFICATIONS
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// CANCELA A notification QUE FOI MOSTRADA
		nm.cancel(R.drawable.icon_sync);

		ActionBar abar = getActionBar();
		abar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
		View viewActionBar = getLayoutInflater().inflate(R.layout.text_style_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.mytext);
		textviewTitle.setText("Social Sync");
		abar.setCustomView(viewActionBar, params);
		abar.setDisplayShowCustomEnabled(true);
		abar.setDisplayShowTitleEnabled(false);
		abar.setDisplayHomeAsUpEnabled(true);
		abar.setIcon(R.drawable.seta_voltar);
		abar.setHomeButtonEnabled(true);

		// RECUPERA O CODIGO PASSADO COMO PARAMETROS PARA ESSA ACTIVITY
		Bundle parametro = this.getIntent().getExtras();
		// Without extras the screen shows only its layout and action bar.
		if (parametro != null) {
			Log.d("", "codigo = " + parametro.getString("codigo"));
			String codigo = parametro.getString("codigo");
			String userid = parametro.getString("userid");
			String nome = parametro.getString("nome");
			String idsync = parametro.getString("idsync");
			Log.e("Notificacao", "Notificacao - sync - " + idsync);

			// When extras exist, codigo must be present; a missing key gives null and equals
			// throws NullPointerException.
			if (codigo.equals("facebook")) {
				Log.e("", "Userid " + userid);
				Log.e("", "nome " + nome);
				Log.e("", "idSync " + idsync);
				// tipo is fixed to "1", and the origin "Notificacao" replaces the "Main" that
				// MainActivity passes.
				Alertas.confirmacao_facebook(this, this, userid, nome, idsync, "1", "Notificacao");
			} else if (codigo.equals("seminternet")) {
				Log.e("", "nome " + nome);
				Log.e("", "idsync " + userid);
				// The userid extra fills the idsync argument, and FW is always false.
				Alertas.facebook_seminternet(this, this, userid, "1", false, "Notificacao");
			}
		}
	}

}
