/*
 * Lets the user send one of three codes and reacts to the broadcasts that come back. Each send
 * button stops the audio service, builds a code from a mode digit, the stored IdSync and a parity
 * digit, stores it in the static mensagem_completa2, and starts serviceEnviaSom. A
 * "verificando_informacoes" broadcast opens the static progress dialog. The other broadcasts pass
 * their extras to Alertas dialogs, and both they and the lifecycle methods dismiss that dialog. A
 * background thread swaps the central image's background while the screen lives. Database reads
 * share the static Banco.db field, opening and closing it within each call.
 */
package br.alrolor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Main screen. onCreate builds and registers five receivers that onDestroy unregisters, and the
 * lifecycle callbacks start or stop the audio service depending on whether
 * br.alrolor.serviceBatida is running.
 */
public class MainActivity extends Activity {

	public static PendingIntent p;
	static String mensagem_completa = "";
	/**
	 * Holds the last code built by a send button: mode digit, concatenated IdSync values, then one
	 * parity digit. It is written before serviceEnviaSom is started.
	 */
	static String mensagem_completa2 = "";
	BroadcastReceiver receiver, receiver2, receiver3, receiver4;
	private Handler handler = new Handler();
	/**
	 * Reassigned on each onCreate by BroadCastReceiverSemInternet, then registered and
	 * unregistered together with the other four receivers.
	 */
	static BroadcastReceiver receiver5;
	public static String telefone = "";
	public static Button btEnviaFacebook, btEnviaWhatts;
	Vibrator v;
	/**
	 * Only receiver3 assigns it, so it is null until the first "verificando_informacoes"
	 * broadcast; the try blocks around isShowing absorb the NullPointerException that causes.
	 */
	public static ProgressDialog dialogCarrega;
	public static boolean terminouDownImage = false;
	/**
	 * Tick counter for the image animation, read and written only inside runnables posted to
	 * mHandler, so only on the main thread.
	 */
	int cont = 0;
	Handler mHandler = new Handler();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Utils utils = new Utils(MainActivity.this);
		utils.acess_storage_mkdir("Social Sync");

		// Runs on every onCreate, so recreating the activity raises media volume to maximum again.
		Aumentar_Max_VolumeSistema();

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

		final ImageView img = (ImageView) findViewById(R.id.img);
		Drawable fundoFacebook = getResources().getDrawable(R.layout.estados_botao_central_facebook);
		Drawable fundoWhatts = getResources().getDrawable(R.layout.estados_botao_central_whatts);

		final Drawable[] fundos = { fundoFacebook, fundoWhatts };

		// Alterna o fundo da imagem central a cada 500 ms
		Thread alterna = new Thread(new Runnable() {
			public void run() {
				// The loop ends once the activity is destroyed. View changes are posted to mHandler
				// because only the main thread may touch views, and mHandler was created on that
				// thread with the activity.
				while (!isDestroyed()) {
					try {
						Thread.sleep(500);
						mHandler.post(new Runnable() {
							public void run() {
								// A three-tick cycle. Tick 1 shows fundos[0] and cont becomes 1.
								// Tick 2 shows fundos[1] and cont becomes 2. Tick 3 only resets
								// cont, so fundos[0] stays 500 ms and fundos[1] stays 1000 ms.
								if (cont < 2) {
									img.setBackgroundDrawable(fundos[cont]);
									cont++;
								} else
									cont = 0;
							}
						});
					} catch (Exception e) {
					}
				}
			}
		});
		// The thread is not kept in a field; it ends by itself at the first loop check after
		// destruction, up to 500 ms later.
		alterna.start();

		/** TRATA RETORNO PARA MENSAGEM DO FACEBOOK **/
		BroadCastReceiverConfirmacaoFacebook(MainActivity.this, MainActivity.this);
		/** TRATA RETORNO PARA MENSAGEM DO WhatsApp **/
		BroadCastReceiverConfirmacaoWhatsApp(MainActivity.this, MainActivity.this);
		/** TRATA RETORNO PARA MENSAGEM DO FaceWhatts **/
		BroadCastReceiverConfirmacaoFaceWhats(MainActivity.this, MainActivity.this);
		/** TRATA RETORNO PARA CARREGAR MENSAGEM **/
		BroadCastReceiverVerificandoInformacoes();
		/** TRATA RETORNO PARA MENSAGEM SEM INTERNET **/
		BroadCastReceiverSemInternet(MainActivity.this, MainActivity.this);

		/** TRATA RETORNO PARA MENSAGEM DO FACEBOOK **/
		IntentFilter filter = new IntentFilter("alert_facebook");
		// Registration must come after the five builder calls above, because those calls are what
		// assign the receiver fields.
		registrarReceiver(this, receiver, filter);

		/** REGISTRA PARA CARREGAR MENSAGEM **/
		IntentFilter filter3 = new IntentFilter("verificando_informacoes");
		registrarReceiver(this, receiver3, filter3);

		/** TRATA RETORNO PARA MENSAGEM DO WhatsApp **/
		IntentFilter filter4 = new IntentFilter("alert_whatsApp");
		registrarReceiver(this, receiver4, filter4);

		/** TRATA RETORNO PARA MENSAGEM DO FaceWhats **/
		IntentFilter filter2 = new IntentFilter("alert_faceWhats");
		registrarReceiver(this, receiver2, filter2);

		/** TRATA RETORNO PARA MENSAGEM SEM INTERNET **/
		IntentFilter filter5 = new IntentFilter("alert_seminternet");
		registrarReceiver(this, receiver5, filter5);

		btEnviaFacebook = (Button) findViewById(R.id.btEnviaFacebook);
		btEnviaWhatts = (Button) findViewById(R.id.btEnviaWhatts);

	}

	/**
	 * From Android 13 (TIRAMISU) RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts
	 * sent by other apps; older versions lack the flag and use the two-argument form.
	 */
	static void registrarReceiver(Context ctx, BroadcastReceiver r, IntentFilter f) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(r, f);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Cria o menu a partir do xml
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int panel, MenuItem menu) {
		super.onMenuItemSelected(panel, menu);

		// Cria as ações dos sub itens do bt MEnu
		switch (menu.getItemId()) {
		case R.id.item1:
			startActivity(new Intent(getBaseContext(), Lista_Sync.class));
			break;

		default:
			break;
		}

		// Returning true for every item, including unknown ones, marks the selection as handled.
		return true;
	}

	/** TRATA BOTÃO PARA ENVIAR MENSAGEM DO FACEBOOK **/
	@SuppressLint("ShowToast")
	public void envia_facebook(final View view) {

		Utils utils = new Utils(this);
		utils.stop_servico_audio();

		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(300);
		// Example: with IdSync "4521" the code starts as "14521"; its digit sum 1+4+5+2+1=13 gives
		// parity 3, so "145213" is stored.
		mensagem_completa2 = "1" + ReturnBanco(MainActivity.this, "IdSync");
		int paridade = Integer.parseInt(somaMensagem(mensagem_completa2));
		mensagem_completa2 = mensagem_completa2 + paridade;
		Log.d("", "Mensagem = " + mensagem_completa2);
		// Started only after mensagem_completa2 holds the full code with its parity digit.
		startService(new Intent(getBaseContext(), serviceEnviaSom.class));

	}

	// Retorna o último dígito da soma dos dígitos da mensagem (paridade)
	public String somaMensagem(String mensagem) {
		String retorno;
		// This vibration runs in addition to the caller's, so each send button vibrates twice for
		// 300 ms.
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(300);
		int soma = 0;
		Log.e("", "msg - " + mensagem);
		for (int i = 0; i < mensagem.length(); i++) {
			Log.d("", "soma - " + soma);
			// Every character must be a decimal digit, or parseInt throws NumberFormatException;
			// IdSync therefore has to be all digits.
			soma = soma + Integer.parseInt(mensagem.charAt(i) + "");
			Log.i("", "soma - " + soma);
		}

		retorno = soma + "";
		// The last character of the decimal sum equals soma mod 10; an empty message gives sum 0
		// and returns "0".
		return retorno.charAt(retorno.length() - 1) + "";
	}

	/**
	 * Same steps as envia_facebook with mode digit 2.
	 */
	public void EnviaWhatts(final View view) {

		Utils utils = new Utils(this);
		utils.stop_servico_audio();

		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(300);
		mensagem_completa2 = "2" + ReturnBanco(MainActivity.this, "IdSync");
		int paridade = Integer.parseInt(somaMensagem(mensagem_completa2));
		mensagem_completa2 = mensagem_completa2 + paridade;
		Log.d("", "Mensagem = " + mensagem_completa2);
		startService(new Intent(getBaseContext(), serviceEnviaSom.class));
	}

	/**
	 * Same steps with mode digit 3; the logs print the parity and the last character before the
	 * parity is appended.
	 */
	public void Envia_Face_Whatts(final View view) {

		Utils utils = new Utils(this);
		utils.stop_servico_audio();

		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(300);
		mensagem_completa2 = "3" + ReturnBanco(MainActivity.this, "IdSync");
		int paridade = Integer.parseInt(somaMensagem(mensagem_completa2));
		Log.e("", "Paridade inicial " + paridade);
		Log.d("", "Mensagem = " + mensagem_completa2.charAt(mensagem_completa2.length() - 1));
		Log.e("", "Paridade final " + paridade);
		mensagem_completa2 = mensagem_completa2 + paridade;
		Log.d("", "Mensagem = " + mensagem_completa2);
		startService(new Intent(getBaseContext(), serviceEnviaSom.class));
	}

	/**
	 * Row count of the dados table, opening and closing the shared Banco.db itself.
	 */
	public int SelectQtd(Context ctx) {
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		String dados = "Select * from dados";
		Cursor resultado = Banco.db.rawQuery(dados, null);
		int qtd = resultado.getCount();
		resultado.close();
		Banco.db.close();
		return qtd;
	}

	/** Função responsável por pegar informações do banco **/
	public static String ReturnBanco(Context ctx, String Campo) {
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		String dados = "Select " + Campo + " from dados";
		Cursor resultado = Banco.db.rawQuery(dados, null);
		String Retorno = "";
		int idxcursor = resultado.getColumnIndex("" + Campo);

		// On an empty cursor this returns false and the count check below skips the loop.
		resultado.moveToFirst();
		if (resultado.getCount() > 0) {
			for (int i = 0; i < resultado.getCount(); i++) {
				Retorno = Retorno + resultado.getString(idxcursor).toString();
				resultado.moveToNext();
			}
			resultado.close();
			Banco.db.close();

			return Retorno;
		} else {
			resultado.close();
			Banco.db.close();
			return Retorno;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("", "onResume Main");
		if (!isMyServiceRunning()) {
			Utils utils = new Utils(MainActivity.this);
			utils.start_servico_audio();
		}
		// Clears a progress dialog left showing when the screen comes back.
		try {
			if (dialogCarrega.isShowing()) {
				dialogCarrega.dismiss();
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("", "onPause Main");
		try {
			if (dialogCarrega.isShowing()) {
				dialogCarrega.dismiss();
			}
		} catch (Exception e) {
		}
		if (isMyServiceRunning()) {
			Utils utils = new Utils(MainActivity.this);
			utils.stop_servico_audio();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy Main");
		if (isMyServiceRunning()) {
			Utils utils = new Utils(MainActivity.this);
			utils.stop_servico_audio();
		}
		// Each unregister expects its receiver to have been registered in onCreate; a receiver
		// never registered makes unregisterReceiver throw IllegalArgumentException.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
		unregisterReceiver(receiver3);
		unregisterReceiver(receiver4);
		unregisterReceiver(receiver5);

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("", "onStop Main");
		try {
			if (dialogCarrega.isShowing()) {
				dialogCarrega.dismiss();
			}
		} catch (Exception e) {
		}
		if (isMyServiceRunning()) {
			Utils utils = new Utils(MainActivity.this);
			utils.stop_servico_audio();
		}

	}

	/**
	 * Matches the exact class name br.alrolor.serviceBatida; from Android 8 getRunningServices
	 * reports only the caller's own services.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("br.alrolor.serviceBatida".equals(service.service.getClassName())) {
				Log.e("Social Sync", "Service Executando");
				return true;
			}
		}
		return false;
	}

	/** RECEBE MENSAGEM DO FACEBOOK **/
	private void BroadCastReceiverConfirmacaoFacebook(final Activity act, final Context ctx) {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String userid = "";
				String usuario = "";
				String sync = "";
				String tipo = "";
				if (intent.getAction().equals("alert_facebook")) {
					Utils utils = new Utils(act);
					utils.stop_servico_audio();
					Bundle b = intent.getExtras();
					if (b != null) {
						userid = b.getString("userid");
						usuario = b.getString("username");
						sync = b.getString("sync");
						tipo = b.getString("tipo");
					}
					// With no extras usuario stays "" and still opens the dialog; only a bundle
					// without "username" reaches the else branch.
					if (usuario != null) {
						Alertas.confirmacao_facebook(act, ctx, userid, usuario, sync, tipo, "Main");
						try {
							if (dialogCarrega.isShowing()) {
								dialogCarrega.dismiss();
							}
						} catch (Exception e) {
						}
					} else {
						dialogCarrega.dismiss();
						utils.start_servico_audio();
					}
				}
			}
		};
	}

	/** RECEBE MENSAGEM DO WhatsApp **/
	private void BroadCastReceiverConfirmacaoWhatsApp(final Activity act, final Context ctx) {
		// Same pattern as the Facebook receiver, but with the keys nome_usuario, numero_telefone
		// and idsync.
		receiver4 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("alert_whatsApp")) {
					Utils utils = new Utils(act);
					utils.stop_servico_audio();
					String usuario = "";
					// This local shadows the static telefone field, so the field is not updated
					// here.
					String telefone = "";
					String userid = "";
					String idsync = "";
					String tipo = "";
					Bundle b = intent.getExtras();
					if (b != null) {
						userid = b.getString("userid");
						telefone = b.getString("numero_telefone");
						usuario = b.getString("nome_usuario");
						idsync = b.getString("idsync");
						tipo = b.getString("tipo");
					}
					if (usuario != null) {

						Alertas.confirmacao_WhatsApp(act, ctx, userid, usuario, telefone, tipo, idsync, false);

					} else {
						dialogCarrega.dismiss();
						utils.start_servico_audio();
					}
				}
			}
		};
	}

	/** RECEBE MENSAGEM DO FaceWhats **/
	private void BroadCastReceiverConfirmacaoFaceWhats(final Context ctx, final Activity act) {
		receiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("alert_faceWhats")) {
					Utils utils = new Utils(act);
					utils.stop_servico_audio();
					String usuario = "";
					String telefone = "";
					String userid = "";
					String idsync = "";
					String tipo = "";
					Bundle b = intent.getExtras();
					if (b != null) {
						userid = b.getString("userid");
						telefone = b.getString("numero_telefone");
						usuario = b.getString("nome_usuario");
						idsync = b.getString("idsync");
						tipo = b.getString("tipo");
					}

					if (usuario != null) {
						Log.e("Log alerta faceWhats", "Log alerta faceWhats - sync - " + idsync);
						Alertas.AlertFaceWhats(act, ctx, userid, telefone, usuario, idsync, tipo);
					} else {
						dialogCarrega.dismiss();
						utils.start_servico_audio();
					}
				}
			}
		};
	}

	public void BroadCastReceiverSemInternet(final Activity act, final Context context) {
		// Unlike the other result receivers, this one always opens Alertas.facebook_seminternet
		// with no check on usuario.
		receiver5 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				boolean FW = false;
				Log.e("BroadCastReceiverSemInternet", "caiu aki 1");
				if (intent.getAction().equals("alert_seminternet")) {
					Utils utils = new Utils(act);
					utils.stop_servico_audio();
					Log.e("BroadCastReceiverSemInternet", "caiu aki 2");
					String idsync = "";
					String tipo = "";
					String facewhatts = "";
					Bundle b = intent.getExtras();
					if (b != null) {
						idsync = b.getString("idsync");
						tipo = b.getString("tipo");
						facewhatts = b.getString("facewhatts");
						Log.e(tipo, "tipo " + tipo);
					}
					// facewhatts starts as "", so FW is true both with no extras and with any
					// value; only a bundle lacking "facewhatts" gives false.
					if (facewhatts != null) {
						FW = true;
					}
					Alertas.facebook_seminternet(act, context, idsync, tipo, FW, "Main");
				}
			}
		};
	}

	/**
	 * MOSTRA O DIALOG DE CARREGAMENTO ENQUANTO AS INFORMAÇÕES SÃO VERIFICADAS
	 **/
	private void BroadCastReceiverVerificandoInformacoes() {
		// Each broadcast creates a new dialog on the receiving context and stores it in
		// dialogCarrega, the reference every dismiss in this class uses.
		receiver3 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("verificando_informacoes")) {
					dialogCarrega = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources()
							.getString(R.string.verificando_dados));
				}
			}
		};
	}

	/**
	 * Flags 0 change the level without showing the system volume panel or playing a sound.
	 */
	private void Aumentar_Max_VolumeSistema() {
		// Recuperando o serviço que controla a media do aparelho
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Definindo o volume de mídia no máximo
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

	}
}
