/*
 * Posts a system notification that opens Notificacao when tapped, and plays the default
 * notification sound. The connectivity check decides the extras: "codigo" "facebook" with the real
 * name, or "seminternet" with a fixed name. The same notification id and request code are always
 * used, so each call replaces the previous notification and its extras.
 */
package br.alrolor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class GerarNotificacao {
	
	public static void enviar(final Context context, String userid, String nome, String idsync)
	{
		Log.e("entrou no teste", "entrou no teste - " + idsync);
		Log.e("GerarNotificacao - sync", "GerarNotificacao - sync - " + idsync);
		Intent it = new Intent(context, Notificacao.class);

		if(verifica_conexao_internet.verificaConexao(context))
		{
			it.putExtra("codigo", "facebook");
			it.putExtra("userid", userid);
			it.putExtra("nome", nome);
			it.putExtra("idsync", idsync);
		}
		else{
			//configurando as notificacoes sem internet
			Log.e("sem internet notificacao", "userid " + userid);
			it.putExtra("codigo", "seminternet");
			// Only the extras get the fixed name; the visible text below still uses nome.
			it.putExtra("nome", "Desconhecido");
			it.putExtra("userid", userid);
			it.putExtra("idsync", idsync);

		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
		// extras, so tapping always delivers the latest call's data.
		PendingIntent p = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);

		final int apiLevel = Build.VERSION.SDK_INT;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle("Social Sync");
		builder.setContentText(nome + " " + context.getResources().getString(R.string.deseja_facebook));
		
				builder.setSmallIcon(R.drawable.icon_sync);
		
		
		// Blue light, on for 1000 ms and off for 5000 ms.
		builder.setLights(Color.BLUE, 1000, 5000);
		builder.setAutoCancel(true);
		// Wait 100 ms, vibrate 500 ms, pause 200 ms, then vibrate 800 ms.
		builder.setVibrate(new long[] {
				100, 500, 200, 800
		});
		 builder.setLargeIcon(BitmapFactory.decodeResource
	                (context.getResources(), R.drawable.icon_sync));
		builder.setContentIntent(p);
		final Notification n;
		// build() is used from JELLY_BEAN_MR1 on; lower levels use getNotification().
		if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			n = builder.build();
		}
		else
		{
			n = builder.getNotification();
		}
		
		final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is fixed, so each call replaces the previous notification instead of adding
		// another.
		nm.notify(R.drawable.icon_sync, n);
		// The sound is played separately and any failure is ignored.
		try {
			Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone toque = RingtoneManager.getRingtone(context, som);
			toque.play();
		} catch (Exception e) {

		}

	}
}
