/*
 * Builds the confirmation dialogs for incoming sync requests. Each static method inflates a layout
 * into an AlertDialog, dismisses the shared MainActivity.dialogCarrega and wires a confirm button
 * and a decline button. Confirm looks up the stored rows of a type through
 * SelectBanco.ReturnBancoIdNosso. Only when the request's sync id is not among them does it save a
 * row through Insert_Banco with a formatted timestamp and start a follow-up screen; otherwise it
 * shows the already-inserted message through mensagem.send_ok. Decline starts the audio service
 * through Utils. Some paths also send a notification through GerarNotificacao or finish the
 * calling activity.
 */
package br.alrolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Alertas {
	
	/**
	 * Asks whether to add a request whose only known data is its sync id. tipo "1" or "2" picks
	 * both the layout and the row type, FW asks for a notification, and origem "Notificacao" makes
	 * the handlers finish act.
	 */
	public static void facebook_seminternet(final Activity act,final Context ctx,final String idsync,final String tipo,final boolean FW,final String origem ){
		
		
		// Stays 0 unless tipo is "1" or "2", so callers must pass one of those for the inflate
		// below to find a layout.
		int layout = 0;
		
		if (tipo.equals("1")){
			layout = R.layout.alert_seminternet_face;
		}else if (tipo.equals("2")){
			layout = R.layout.alert_seminternet_whatts;
		}
		
		final AlertDialog alert = new AlertDialog.Builder(ctx).create();
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE ); 
		
		View popup = inflater.inflate(layout, null);
		
		popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
		
		alert.setView(popup);
		
		alert.setTitle(ctx.getResources().getString(R.string.solicitacao_confirmacao));
		
		// Dismissed without a null check, so MainActivity.dialogCarrega must already hold a dialog
		// when this is called.
		MainActivity.dialogCarrega.dismiss();
		
		
		Button btnYes = (Button) popup.findViewById(R.id.btnYes);
		btnYes.setText(ctx.getResources().getString(R.string.adicionar));
		
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// This timestamp is stored with the row: 24-hour time first, then day, month and
				// four-digit year, separated by " - ".
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");// define formato de hora e data
				Date data = new Date(System.currentTimeMillis());//cria uma data
				String DataFormatada = formatter.format(data);// formata a data
				
				
				// Duplicate check: status ends false if any stored row of this tipo has the same
				// sync id. The loop keeps scanning after a match, which does not change the
				// result.
				ArrayList<sync> lista_dados = SelectBanco.ReturnBancoIdNosso(ctx, "*",tipo);
				boolean status = true;
				for (int i = 0; i < lista_dados.size(); i++) {
					if(lista_dados.get(i).getIdSync().equals(idsync)){
						status =  false;
					}
				}
				if(status == true){
					Insert_Banco ins = new Insert_Banco(ctx);
					// Only the type, sync id and timestamp are known here, so user id, phone and
					// name are stored empty.
					ins.InsertSyncLista("", tipo, idsync, "", "",DataFormatada);
					
					// Opens Lista_Sync with flag "0" for tipo "1" and flag "1" for tipo "2". Only
					// the tipo "1" path finishes act, and only the tipo "2" path sends the
					// notification.
					if(tipo.equals("1")){
						Intent it = new Intent(ctx,
								Lista_Sync.class);
						it.putExtra("flag", "0");
						ctx.startActivity(it);
						
						if(origem.equals("Notificacao")){
							act.finish();
						}
						
					}else if(tipo.equals("2")){
						Intent it = new Intent(ctx,
								Lista_Sync.class);
						it.putExtra("flag", "1");
						ctx.startActivity(it);
						if(FW == true){
							Log.e("", "Valor do _facewhatts" + FW);
							GerarNotificacao.enviar(ctx, idsync, ctx.getResources().getString(R.string.desconhecido), idsync);
						}
					}
						
				}else{
					
					// Passed to mensagem.send_ok. It becomes "Notificacao" only when no
					// notification is sent and origem is "Notificacao".
					String cancelar = "";
					
					if(FW == true){
						Log.e("", "Valor do _facewhatts" + FW);
						GerarNotificacao.enviar(ctx, idsync, ctx.getResources().getString(R.string.desconhecido), idsync);
					}else{
						if(origem.equals("Notificacao")){
							cancelar = "Notificacao";
						}
					}
					
					mensagem.send_ok(act,ctx.getResources().getString(R.string.contato_ja_inserido), ctx.getResources().getString(R.string.atencao), ctx,cancelar);
					// The duplicate path stops the audio service, whereas declining starts it.
					Utils utils = new Utils(act);
					utils.stop_servico_audio();
					
				}
				
				
				alert.cancel();
				
			}
		});
		
		Button btnNo = (Button) popup.findViewById(R.id.btnNo);
		btnNo.setText(ctx.getResources().getString(R.string.cancelar));
		
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// With FW set, a notification with an empty name is sent; the audio service is
				// started whether or not FW is set.
				if(FW == true){
					Utils utils = new Utils(act);
					utils.start_servico_audio();
					GerarNotificacao.enviar(ctx, idsync, "", idsync);
				}
				Utils utils = new Utils(act);
				utils.start_servico_audio();
				
				if(origem.equals("Notificacao")){
					act.finish();
				}
				
				// Exceptions are swallowed so that a null or detached progress dialog cannot keep
				// the alert from closing.
				try {
					if(MainActivity.dialogCarrega.isShowing()){
						MainActivity.dialogCarrega.dismiss();
					}
				} catch (Exception e) {
				}
				
				alert.cancel();
				
			}
		});
		
		// Show the alert
		alert.show();
		
	}
	
	/**
	 * Shows a request with the requester's profile picture, name and request text. Confirming
	 * saves the full row and opens the system contact editor prefilled with nome and telefone.
	 */
	public static void confirmacao_WhatsApp(final Activity act,final Context ctx,final String userid, final String nome,final String telefone, final String tipo,final String idSync,final boolean FW) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog alert = builder.create();

		MainActivity.dialogCarrega.dismiss();
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View popup = inflater.inflate(R.layout.alert_dialog_whattsapp, null);
		ProfilePictureView ppv = (ProfilePictureView)popup.findViewById(R.id.fbImg2);
		ppv.setProfileId(userid);
		
		
		popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
		
		TextView tvusername_view = (TextView)popup.findViewById(R.id.username_view);
		tvusername_view.setText(nome);

		
		TextView tvSolicitacao = (TextView)popup.findViewById(R.id.tvSolicitacao);
		tvSolicitacao.setText(ctx.getResources().getString(R.string.o_usuario) + " " +nome+ " " + ctx.getResources().getString(R.string.solicita_whats));
		
		
		Log.v("", "fbid - "+userid);
		Log.v("", "telefone - "+telefone);
		Log.v("", "nome - "+nome);
		
		alert.setTitle(ctx.getResources().getString(R.string.solicitacao_confirmacao));
		
		alert.setView(popup);
		
		Button btnYes = (Button) popup.findViewById(R.id.btnYes);
		btnYes.setText(ctx.getResources().getString(R.string.confirmar));
		
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");// define formato de hora e data
				Date data = new Date(System.currentTimeMillis());//cria uma data
				String DataFormatada = formatter.format(data);// formata a data
				
				// The duplicate check always reads rows of type "2", while the insert below stores
				// the tipo argument.
				ArrayList<sync> lista_dados = SelectBanco.ReturnBancoIdNosso(ctx, "*", "2");
				boolean status = true;
				
				for (int i = 0; i < lista_dados.size(); i++) {
					if(lista_dados.get(i).getIdSync().equals(idSync)){
						status =  false;
					}
				}
				
				if(status == true){
					
					
					// The profile-image download and the sync log task are both started with
					// execute() and are not waited on before the row is saved.
					Imagens.getImagensFB down = new Imagens.getImagensFB(ctx,userid);
					down.execute();
					
					// The log receives MainActivity.ReturnBanco(ctx, "IdSync") together with the
					// request's sync id and tipo.
					LogSincronizacao.setLogSincronizacao log = new LogSincronizacao.setLogSincronizacao(ctx,MainActivity.ReturnBanco(ctx, "IdSync"),idSync, tipo);
					log.execute();
					
					Insert_Banco ins = new Insert_Banco(ctx);
					ins.InsertSyncLista(userid, tipo, idSync, telefone, nome, DataFormatada);
					
					// ACTION_INSERT with the contacts content type opens the system editor for a
					// new contact, prefilled with the request's name and phone.
					Intent inte = new Intent(Intent.ACTION_INSERT);
					inte.setType(ContactsContract.Contacts.CONTENT_TYPE);
					inte.putExtra(ContactsContract.Intents.Insert.NAME, nome);
					inte.putExtra(ContactsContract.Intents.Insert.PHONE, telefone);
					
					ctx.startActivity(inte);
					
					if(FW == true){
						
						GerarNotificacao.enviar(ctx, idSync, nome, idSync);
						
					}
					
				}else{
					
					// With FW set, the notification goes out whether or not the contact was new.
					if(FW == true){
						
						GerarNotificacao.enviar(ctx, idSync, nome, idSync);
						
					}
					
					// cancelar is empty here, since this method takes no origem.
					mensagem.send_ok(act,ctx.getResources().getString(R.string.contato_ja_inserido), ctx.getResources().getString(R.string.atencao), ctx,"");
				}
				
				alert.cancel();
				
			}
		});
		
		Button btnNo = (Button) popup.findViewById(R.id.btnNo);
		btnNo.setText(ctx.getResources().getString(R.string.ignorar));
		
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// Declining never touches the database; it only closes the progress dialog, starts
				// audio and closes the alert.
				try {
					if(MainActivity.dialogCarrega.isShowing()){
						MainActivity.dialogCarrega.dismiss();
					}
				} catch (Exception e) {
				}
				
				Utils utils = new Utils(act);
				utils.start_servico_audio();
				
				alert.cancel();
				
			}
		});
		
		// Show the alert
		alert.show();
		
	}
	
	/**
	 * Friend request: confirming checks rows of type "1" and saves a row with userid and usuario.
	 * It then logs the sync and opens the requester's profile in the Facebook app or, failing
	 * that, in the browser.
	 */
	public static void confirmacao_facebook(final Activity act,final Context ctx,final String userid,final String usuario,final String _sync, final String _tipo,final String origem) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog alert = builder.create();

		// The profile-image download starts as soon as the dialog is built, before any choice, and
		// runs again on confirm.
		Imagens.getImagensFB download = new Imagens.getImagensFB(ctx,userid);
		download.execute();
		
		MainActivity.dialogCarrega.dismiss();
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View popup = inflater.inflate(R.layout.alert_dialog_facebook, null);
		
		ProfilePictureView ppv = (ProfilePictureView)popup.findViewById(R.id.fbImg2);
		ppv.setProfileId(userid);
		
		
		popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
		
		
		TextView tvusername_view = (TextView)popup.findViewById(R.id.username_view);
		TextView tvSolicitacao = (TextView)popup.findViewById(R.id.tvSolicitacao);
		tvSolicitacao.setText(ctx.getResources().getString(R.string.o_usuario) + " " +usuario+ " " + ctx.getResources().getString(R.string.pedido_facebook) );
		
		
		tvusername_view.setText(usuario);
		// Replaces the gray background set above, so this dialog shows white.
		popup.setBackgroundColor(ctx.getResources().getColor(R.color.branco));
		
		Log.v("", "Userid - "+userid);
		Log.v("", "Usuario - "+usuario);
		
		alert.setView(popup);
		alert.setTitle(ctx.getResources().getString(R.string.solicitacao_confirmacao));
		
		Button btnYes = (Button) popup.findViewById(R.id.btnYes);
		btnYes.setText(ctx.getResources().getString(R.string.confirmar));
		
		
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ArrayList<sync> lista_dados = SelectBanco.ReturnBancoIdNosso(ctx, "*", "1");
				
				boolean status = true;
				
				for (int i = 0; i < lista_dados.size(); i++) {
					if(lista_dados.get(i).getIdSync().equals(_sync)){
						status =  false;
					}
				}
				
				if(status == true){

					
					// The timestamp is built only on the new-row path, in the same format as the
					// other dialogs.
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");// define formato de hora e data
					Date data = new Date(System.currentTimeMillis());//cria uma data
					String DataFormatada = formatter.format(data);// formata a data

					// Replaces the shared progress dialog with a redirect notice. Here it is
					// dismissed only when the app intent fails and the browser fallback runs.
					MainActivity.dialogCarrega = ProgressDialog.show(ctx,
							ctx.getResources().getString(R.string.aguarde), ctx.getResources().getString(R.string.redirecionando_facebook));
					
					

					Imagens.getImagensFB down = new Imagens.getImagensFB(ctx,userid);
					down.execute();
					
					
					LogSincronizacao.setLogSincronizacao log = new LogSincronizacao.setLogSincronizacao(ctx,MainActivity.ReturnBanco(ctx, "IdSync"),_sync, _tipo);
					log.execute();
					
					Insert_Banco ins = new Insert_Banco(ctx);
					ins.InsertSyncLista(userid, _tipo, _sync, "", usuario, DataFormatada);
					
					
					try {
						// Tries the native profile URI pinned to the Facebook app package. If that
						// app is missing, startActivity throws and the catch opens the web profile
						// instead.
						Intent it=new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+userid));
						it.setPackage("com.facebook.katana");
						// NEW_TASK lets the activity start from a context that may not be an
						// Activity.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(it);
					}catch (Exception e) {
						Intent it=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/profile.php?id="+userid));
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(it);
						
						try {
							if(MainActivity.dialogCarrega.isShowing()){
								MainActivity.dialogCarrega.dismiss();
							}
						} catch (Exception ex) {
						}
					}

					// A request opened from a notification closes its host activity once the
					// profile has been launched.
					if(origem.equals("Notificacao")){
						act.finish();
					}
					
				}else{
					
					String  cancelar = "";
					
					
					if(origem.equals("Notificacao")){
						cancelar = "Notificacao";
					}
					
					mensagem.send_ok(act,ctx.getResources().getString(R.string.contato_ja_inserido), ctx.getResources().getString(R.string.atencao),ctx,cancelar);
				}
				
				alert.cancel();
				
			}
		});
		
		
		Button btnNo = (Button) popup.findViewById(R.id.btnNo);
		btnNo.setText(ctx.getResources().getString(R.string.ignorar));
		
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				try {
					if(MainActivity.dialogCarrega.isShowing()){
						MainActivity.dialogCarrega.dismiss();
					}
				} catch (Exception e) {
				}
				
				Utils utils = new Utils(act);
				utils.start_servico_audio();
				
				if(origem.equals("Notificacao")){
					act.finish();
				}
				
				alert.cancel();
				
			}
		});
		
		
		// Show the alert
		alert.show();
		
	}
	
	/**
	 * Combined request carrying a Facebook id, phone and name. Confirming saves the row, opens the
	 * contact editor and sends a notification. Declining sends the notification only when the sync
	 * id is not yet stored as type "1".
	 */
	public static void AlertFaceWhats(final Activity act,final Context ctx,final String fbid,final String telefone, final String nome,final String idsync, final String tipo) {

		// Dismissed before the dialog is even built, so dialogCarrega must be non-null.
		MainActivity.dialogCarrega.dismiss();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog alert = builder.create();

		// The image download starts at once and again on confirm.
		Imagens.getImagensFB download = new Imagens.getImagensFB(ctx,fbid);
		download.execute();
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View popup = inflater.inflate(R.layout.alert_dialog_whattsapp, null);
		ProfilePictureView ppv = (ProfilePictureView)popup.findViewById(R.id.fbImg2);
		ppv.setProfileId(fbid);
		popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
		
		TextView tvusername_view = (TextView)popup.findViewById(R.id.username_view);
		tvusername_view.setText(nome);
		
		
		TextView tvSolicitacao = (TextView)popup.findViewById(R.id.tvSolicitacao);
		tvSolicitacao.setText(ctx.getResources().getString(R.string.o_usuario) + " " +nome+" "+ ctx.getResources().getString(R.string.solicita_whats));
		
		
		Log.v("", "fbid - "+fbid);
		Log.v("", "telefone - "+telefone);
		Log.v("", "nome - "+nome);
		
		alert.setTitle(ctx.getResources().getString(R.string.solicitacao_confirmacao));
		
		alert.setView(popup);
		
		
		Button btnYes = (Button) popup.findViewById(R.id.btnYes);
		btnYes.setText(ctx.getResources().getString(R.string.confirmar));
		
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				
				ArrayList<sync> lista_dados = SelectBanco.ReturnBancoIdNosso(ctx, "*", "2");
				boolean status = true;
				
				for (int i = 0; i < lista_dados.size(); i++) {
					if(lista_dados.get(i).getIdSync().equals(idsync)){
						status =  false;
					}
				}
				
				if(status == true){
					
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");// define formato de hora e data
					Date data = new Date(System.currentTimeMillis());//cria uma data
					String DataFormatada = formatter.format(data);// formata a data
					
					Imagens.getImagensFB down = new Imagens.getImagensFB(ctx,fbid);
					down.execute();
					
					// The log type is fixed to "2", while the insert below uses the tipo argument.
					LogSincronizacao.setLogSincronizacao log = new LogSincronizacao.setLogSincronizacao(ctx,MainActivity.ReturnBanco(ctx, "IdSync"), idsync, "2");
					log.execute();
					
					Insert_Banco ins = new Insert_Banco(ctx);
					ins.InsertSyncLista(fbid, tipo, idsync, telefone, nome, DataFormatada);

					
					Intent inte = new Intent(Intent.ACTION_INSERT);
					inte.setType(ContactsContract.Contacts.CONTENT_TYPE);
					inte.putExtra(ContactsContract.Intents.Insert.NAME, nome);
					inte.putExtra(ContactsContract.Intents.Insert.PHONE, telefone);
					
					
					ctx.startActivity(inte);
					
					// Unlike the other dialogs, this notification is sent on every new row and
					// passes fbid, not the sync id, as its second argument.
					GerarNotificacao.enviar(ctx, fbid, nome, idsync);
					
					

				}else{
					
					mensagem.send_ok(act,ctx.getResources().getString(R.string.contato_ja_inserido), ctx.getResources().getString(R.string.atencao), ctx,"");
					
				}
				
				

				alert.cancel();
				
			}
		});
		
		Button btnNo = (Button) popup.findViewById(R.id.btnNo);
		btnNo.setText(ctx.getResources().getString(R.string.ignorar));
		
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Declining checks rows of type "1", not type "2" as confirm does. A stored id
				// shows the already-inserted message instead of a notification.
				ArrayList<sync> lista_dados = SelectBanco.ReturnBancoIdNosso(ctx, "*", "1");
				boolean status = true;
				
				for (int i = 0; i < lista_dados.size(); i++) {
					if(lista_dados.get(i).getIdSync().equals(idsync)){
						status =  false;
					}
				}
				
				try {
					if(MainActivity.dialogCarrega.isShowing()){
						MainActivity.dialogCarrega.dismiss();
					}
				} catch (Exception e) {
				}
				
				if(status == true){
					Log.e("GerarNotificacao", "GerarNotificacao - isdync - "+idsync);
					GerarNotificacao.enviar(ctx, fbid, nome,idsync);
				}else{
					mensagem.send_ok(act,ctx.getResources().getString(R.string.contato_ja_inserido), ctx.getResources().getString(R.string.atencao), ctx,"");
				}
				// Audio starts on both outcomes of the decline check.
				Utils utils = new Utils(act);
				utils.start_servico_audio();
				alert.cancel();
				
			}
		});
		
		// Show the alert
		alert.show();
		
	}

}
