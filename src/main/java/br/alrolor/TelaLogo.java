/*
 * Splash screen that fades in a logo, logs hashes of the app's signing certificates, checks
 * connectivity and then opens the login activity after a delay. Without a connection the delay is
 * 10 s and a warning blinks once a second. With one, the delay is 3 s and a loading text cycles
 * through trailing dots every half second. Each animation runs on its own thread, posts view
 * changes through mHandler and loops until the activity is destroyed. The activity itself is the
 * Runnable that sleeps for time and then navigates.
 */
package br.alrolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TelaLogo extends Activity implements Runnable
{
	/**
	 * Created when the activity is constructed on the UI thread, so posted runnables change views
	 * on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Animation step; only one of the two animation threads is started per onCreate, and it owns
	 * this counter.
	 */
	int cont = 0;
	/**
	 * Delay in milliseconds read by run(); onCreate sets it before starting the thread that calls
	 * run().
	 */
	int time = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_telalogo);
		ImageView logo = (ImageView) findViewById(R.id.imgLogo);
	    AnimUtil.animaFotoFadeIn(logo);

	    try {
            // For each signing certificate, a SHA digest of its bytes is Base64-encoded and
            // logged. A lookup or algorithm failure is swallowed, because the hash is only logged.
            PackageInfo info = getPackageManager().getPackageInfo( "br.alrolor", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign= Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", sign);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NoSuchAlgorithmException ignored) {
        }
	    
		if(!verificaConexao(this))
		{
			final TextView internet = (TextView) findViewById(R.id.tvIntenet);
			final TextView internet2 = (TextView) findViewById(R.id.tvIntenet2);
			internet.setText(getResources().getString(R.string.internet_indisponivel));
			internet2.setText(getResources().getString(R.string.ative_internet));
			Log.e("","Sem Internet");			
			time = 10000;
			internet2.setVisibility(View.VISIBLE);
			
			// pisca o aviso de falta de internet
			new Thread(new Runnable()
			{
				public void run() 
				{
					// Ends once the activity is destroyed; an exception during sleep is swallowed
					// and the loop keeps going.
					while(!isDestroyed())
					{
						try
						{
							Thread.sleep(1000);
							mHandler.post(new Runnable() 
							{
								@Override
								public void run()
								{
									// cont alternates between 0 and 1, so the warning is visible
									// for one second and hidden for the next.
									if(cont<1)
									{
										internet.setVisibility(View.VISIBLE);
										cont++;
									}else
									{
										internet.setVisibility(View.INVISIBLE);
										cont=0;
									}
								}
							});
						} catch (Exception e) {}
					}
				}	
			}).start();
			// Starts run() on a background thread, which waits 10 s here before leaving the
			// splash.
			new Thread(TelaLogo.this).start();
			
		}else
		{
			final TextView internet2 = (TextView) findViewById(R.id.tvIntenet2);
			Log.e("","Com Internet");
			time = 3000;
			internet2.setVisibility(View.VISIBLE);
			internet2.setTextColor(getResources().getColor(R.color.azul_facebook));
			
			// anima os pontos do texto de carregamento
			new Thread(new Runnable()
			{
				public void run() 
				{
					while(!isDestroyed())
					{
						try
						{
							Thread.sleep(500);
							mHandler.post(new Runnable() 
							{
								@Override
								public void run()
								{
									// cont walks 0 to 3, showing no dots, then one, two and three,
									// then returning to 0: a four-step cycle lasting 2 s.
									if(cont<1)
									{
										internet2.setText(getResources().getString(R.string.carregando_informacoes));
										cont++;
									}else if(cont<2)
									{
										internet2.setText(getResources().getString(R.string.carregando_informacoes)+".");
										cont++;
									}else if(cont<3)
									{
										internet2.setText(getResources().getString(R.string.carregando_informacoes)+"..");
										cont++;
									}else if(cont<4)
									{
										internet2.setText(getResources().getString(R.string.carregando_informacoes)+"...");
										cont=0;
									}
								}
							});
						} catch (Exception e) {}
					}
				}	
			}).start();
			
			
			new Thread(TelaLogo.this).start();
		}
	}
	public void run()
	{
		try
		{
			// An interrupt only shortens the wait; navigation still happens.
			Thread.sleep(time);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// startActivity and finish are called from the background thread that ran the sleep.
		Intent it = new Intent(getBaseContext(),LoginFacebook.class);
		startActivity(it);
		// Finishing removes the splash, so Back from the next screen does not return to it.
		finish();
	}
	
	private boolean verificaConexao(Context ctx) 
	{
		boolean conectado;
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts as connected only when an active network exists and is both available and
		// connected; getActiveNetworkInfo is queried three times.
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager .getActiveNetworkInfo().isConnected())
		{
			conectado = true;
		} else 
		{
			conectado = false;
		}
		return conectado;
	}
	
	public void MensagemFichaTecnica(String titulo, String Mensagem, String tipo, Context ctx)
	{	
		// The dialog is owned by this activity, while its strings come from ctx.
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this); 
	    dialogo.setTitle(ctx.getResources().getString(R.string.atencao));
	    dialogo.setMessage("");
        dialogo.setPositiveButton(ctx.getResources().getString(R.string.ativar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int i) {
            	
            }
        });
        dialogo.setNegativeButton(ctx.getResources().getString(R.string.ignorar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int i) {
            	
            }
        });
        dialogo.show();
	}
}
