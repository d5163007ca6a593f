/*
 * Static helpers that each show a one-button alert. send only displays the alert and dismisses it
 * on OK. On OK, send_ok also finishes act when close is "Notificacao", then asks Utils to start
 * the audio service, which may show a permission request instead.
 */
package br.alrolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class mensagem 
{
	 public static void send_ok(final Activity act,String mensagem1, String Titulo, Context ctx, final String close) 
	 {
	  // The dialog is built on ctx, while act is used for finishing and for Utils; close must be
	  // non-null because equals is called on it.
	  AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
	  alerta.setTitle(Titulo); //coloca um titulo para a mensagem
	  alerta.setMessage(mensagem1); //coloca a mensagem a ser exibida
	  alerta.setIcon(R.drawable.alrolor2);
	  alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	  {
		  public void onClick(DialogInterface dialog, int which) 
		  {
			  if(close.equals("Notificacao"))
			  {
				  Log.e("Notificacao","Zerou notificacao");
				  act.finish();
			  }
			  // Runs even after act.finish(), so the service start or permission request comes
			  // from a finishing activity.
			  Utils u = new Utils(act);
			  u.start_servico_audio();
		  }
	  });
	 
	  alerta.show(); //mostra o alerta
	 }
	 
	 public static void send(String mensagem1, String Titulo, Activity act, int icone) 
	 {
	  AlertDialog.Builder alerta = new AlertDialog.Builder(act);
	  alerta.setTitle(Titulo); //coloca um titulo para a mensagem
	  alerta.setMessage(mensagem1); //coloca a mensagem a ser exibida
	  // icone is a drawable resource id, unlike send_ok, which always uses a fixed icon.
	  alerta.setIcon(icone);
	  alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	  {
		  public void onClick(DialogInterface dialog, int which) 
		  {
		  }
	  });
	 
	  alerta.show(); //mostra o alerta
	 }
	}
