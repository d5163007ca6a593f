/*
 * Drives the sign-in screen: a Facebook SDK session callback fetches the signed-in profile, stores
 * it in the local SQLite database dados.db, and then asks for a phone number in a dialog. A
 * confirmed number is written locally and sent by the setUsr task to a SOAP service, whose
 * returned sync id is saved before the main screen opens. onResume goes straight to MainActivity
 * when a stored phone of more than five characters exists. The static act and ctx set in onCreate
 * are shared with the static setUsr task, and each database helper opens the file, queries and
 * closes it, so Banco.db is closed when they return.
 */
package br.alrolor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFacebook extends Activity {

	/**
	 * Static so the static setUsr task and the dialogs can reach the last created screen; it is
	 * only valid after onCreate has run.
	 */
	public static Context ctx;

	public static String NomeUsuario = "";
	public static String idFacebook = "";
	public static String idTelefone = "";
	/**
	 * setUsr finishes this activity through it and casts it back to LoginFacebook to reach
	 * dialogAlertTelefone, so onCreate must run before any setUsr completes.
	 */
	static Activity act;

	/**
	 * Overwritten with the session's access token each time the profile request completes.
	 */
	public static String TOKEN;
	/**
	 * Number built by the phone dialog as "0" plus the area code plus the local number.
	 */
	public static String telefone;
	/**
	 * Set while the install prompt is open so a repeated closed-session callback does not stack
	 * another one; either button clears it.
	 */
	public boolean status_alerta_facebook_messenger = false;
	/**
	 * Guards against a second phone dialog, since onResume and the session callback can both
	 * request it; set when the dialog is built and cleared on each Confirm click.
	 */
	public boolean status_alertaTelefone = false;
	/**
	 * Assigned only after a valid Confirm, so it stays null until then.
	 */
	public ProgressDialog dialogAlertTelefone;

	private UiLifecycleHelper uiHelper;
	/**
	 * Routes every session state change reported by UiLifecycleHelper into onSessionStateChanged.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChanged(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_facebook);
		final ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));

		View viewActionBar = getLayoutInflater().inflate(
				R.layout.text_style_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View txtview = viewActionBar.findViewById(R.id.mytext);
		((TextView) txtview).setText("Social Sync");

		ab.setCustomView(viewActionBar, params);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));

		act = this;
		ctx = this;
		// The device id becomes the TelefoneId field that setUsr sends.
		TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		idTelefone = mngr.getDeviceId();

		// UiLifecycleHelper receives every lifecycle call below, including onActivityResult, so
		// the SDK can track the session and complete the login.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		LoginButton lb = (LoginButton) findViewById(R.id.fbLogin);
		lb.setPublishPermissions(Arrays.asList("public_profile"));
		startService(new Intent(this, Banco.class));

	}

	/**
	 * Returns the row count of table dados; the loop only walks the cursor and its tally is
	 * replaced by getCount, so an empty table gives 0.
	 */
	public int Select(Context ctx) {
		Banco.db = ctx.openOrCreateDatabase("dados.db", ctx.MODE_PRIVATE, null);

		String dados = "Select * from dados";
		int tamanho = 0;

		Cursor resultado = Banco.db.rawQuery(dados, null);

		resultado.moveToFirst();
		if (resultado.getCount() > 0) {
			for (int i = 0; i < resultado.getCount(); i++) {

				tamanho += 1;
				resultado.moveToNext();
			}
			tamanho = resultado.getCount();
			resultado.close();
			Banco.db.close();
			return tamanho;

		} else {
			resultado.close();
			Banco.db.close();
			return tamanho;
		}
	}

	/**
	 * Returns the Telefone column of the first row, or an empty string when the table is empty;
	 * callers treat a length above 5 as a registered number.
	 */
	public String SelectTelefone(Context ctx) {
		String telefone = "";
		Banco.db = ctx.openOrCreateDatabase("dados.db", ctx.MODE_PRIVATE, null);

		String dados = "Select Telefone from dados";
		Cursor resultado = Banco.db.rawQuery(dados, null);

		if (resultado.getCount() > 0) {
			resultado.moveToFirst();
			telefone = resultado.getString(resultado
					.getColumnIndex("Telefone"));

		}
		resultado.close();
		Banco.db.close();
		return telefone;

	}

	/**
	 * Row count of dados, used to decide whether the profile row was already inserted.
	 */
	public int SelectQtd(Context ctx) {
		int qtd = 0;
		Banco.db = ctx.openOrCreateDatabase("dados.db", ctx.MODE_PRIVATE, null);

		String dados = "Select * from dados";

		Cursor resultado = Banco.db.rawQuery(dados, null);
		qtd = resultado.getCount();

		resultado.close();
		Banco.db.close();

		return qtd;

	}

	/**
	 * Returns the named column from the last row, since each pass overwrites Retorno, or an empty
	 * string for an empty table. Campo must name an existing column, as it goes directly into the
	 * query and into getColumnIndex.
	 */
	public String ReturnBanco(Context ctx, String Campo) {
		Banco.db = ctx.openOrCreateDatabase("dados.db", ctx.MODE_PRIVATE, null);

		String dados = "Select " + Campo + " from dados";
		Cursor resultado = Banco.db.rawQuery(dados, null);
		String Retorno = "";

		int idxcursor = resultado.getColumnIndex("" + Campo);

		resultado.moveToFirst();
		if (resultado.getCount() > 0) {
			for (int i = 0; i < resultado.getCount(); i++) {

				Retorno = resultado.getString(idxcursor).toString();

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
		// An already open or closed cached session is replayed through onSessionStateChanged, so
		// the profile fetch or the connectivity and install checks run again on each return to
		// this screen.
		Session session = Session.getActiveSession();
		if (session != null && (session.isClosed() || session.isOpened())) {
			onSessionStateChanged(session, session.getState(), null);
			// Verifica se ja tem alguma coisa no banco.
			if (SelectQtd(ctx) >= 1) {
				Log.e("", "Tamanho do telefone"+SelectTelefone(ctx).length());
				Log.e("", "telefone"+SelectTelefone(ctx));
				// Se o telefone ja estiver cadastrado abre a tela principal,
				// senao pede o cadastro do telefone

				if (SelectTelefone(ctx).length() > 5) {

					// For example, a stored "011987654321" (12 characters) counts as registered,
					// while "" falls through to the phone dialog.
					ctx.startActivity(new Intent(ctx, MainActivity.class));
					act.finish();

				} else {
					if (!status_alertaTelefone) {
						AlertaTelefone(ctx);
					}
				}
			}

		}

		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		try {

			// When no valid Confirm has happened the field is null and the empty catch absorbs the
			// exception; otherwise a still-showing progress dialog is dismissed, including after
			// setUsr's finish.
			if (dialogAlertTelefone.isShowing()) {
				dialogAlertTelefone.dismiss();
			}

		} catch (Exception e) {
			/* Caso ocorra algum erro faz nada */
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With an open session, requests the /me profile asynchronously and handles it in onCompleted;
	 * otherwise reports missing connectivity or offers to install the package com.facebook.orca
	 * when it is absent.
	 */
	public void onSessionStateChanged(final Session session,
			SessionState state, Exception exception) {

		if (session != null && session.isOpened()) {
			Log.i("Script", "Usuário conectado");

			Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {

							if (user != null) {

								Bundle args = new Bundle();
								args.putString("access_token",
										session.getAccessToken());
								TOKEN = session.getAccessToken();

								// Only the first login inserts the profile row and opens the phone
								// dialog; later logins reuse the stored row.
								if (SelectQtd(ctx) < 1) {

									Insert_Banco bco = new Insert_Banco(ctx);

									bco.InsertDados(1, user.getId(),
											"false", user.getName(), "false",
											user.getFirstName(),
											user.getLastName(), "",
											user.getBirthday(),
											user.getUsername());
									if (!status_alertaTelefone) {
										AlertaTelefone(ctx);
									}
								}

								// The phone dialog's Confirm handler reads these statics to build
								// setUsr, so they hold the latest profile.
								NomeUsuario = user.getName();
								idFacebook = user.getId();
								String Verifica2 = "";
								String texto = user.getLink();
								String procurarPor = "profile";
								// Se o link for do tipo "profile", o id
								// facebook e copiado do proprio link
								Log.e("", "" + texto.toLowerCase().contains(
										procurarPor.toLowerCase()));

								if (texto.toLowerCase().contains(
										procurarPor.toLowerCase())) {

									Log.e("Verifica 2", "Verifica 2 "
											+ Verifica2);

									// For links containing "profile", idFacebook becomes
									// everything from index 40 to the end of the link instead of
									// user.getId(); Verifica2 is empty, so it adds nothing.
									int ini_cad = 40;
									int ult_cad = user.getLink().length();

									idFacebook = Verifica2
											+ user.getLink().substring(ini_cad,
													ult_cad);
								}

								Log.v("TAG", "Response : " + response);
								Log.v("TAG", "UserID : " + user.getId());
								Log.v("TAG",
										"User FirstName : "
												+ user.getFirstName());

								Log.d("FACEBOOK", "id = " + user.getId());
								Log.d("FACEBOOK",
										"id2 = " + user.getProperty("id"));
								Log.d("FACEBOOK", "name = " + user.getName());
								Log.d("FACEBOOK",
										"first_name = " + user.getFirstName());
								Log.d("FACEBOOK",
										"last_name = " + user.getLastName());
								Log.d("FACEBOOK", "link = " + user.getLink());
								Log.d("FACEBOOK",
										"username = " + user.getUsername());
								Log.d("FACEBOOK",
										"locale = " + user.getLocation());
								Log.d("FACEBOOK",
										"age_range = " + user.getBirthday());

								// Also opens the phone dialog for users whose row exists but whose
								// stored phone has five characters or fewer; the flag keeps it
								// from opening twice.
								if (SelectTelefone(ctx).length() > 5) {
									
									
								} else {
									if (!status_alertaTelefone) {
										AlertaTelefone(ctx);
									}
									
								}
							}
						}

					}).executeAsync();

		} else {

			// Session not open: without connectivity only a toast is shown; with connectivity, the
			// install prompt appears when the package is missing and no prompt is already open.
			if (!verifica_conexao_internet.verificaConexao(this)) {
				Toast.makeText(ctx,
						ctx.getResources()
								.getString(R.string.login_facebook_seminternet),
						Toast.LENGTH_LONG).show();
			} else {
				if (!appInstalledOrNot("com.facebook.orca")) {
					if (status_alerta_facebook_messenger == false) {
						alerta_facebook_messenger(this);
					}
				}
			}

			Log.i("Script", "Usuário não conectado");
		}
	}

	/**
	 * Both buttons clear status_alerta_facebook_messenger so a later callback can prompt again;
	 * the positive button opens the package's store page through a market: intent.
	 */
	private void alerta_facebook_messenger(Context ctx) {
		status_alerta_facebook_messenger = true;
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(R.string.alerta_social_sync);
		alert.setMessage(R.string.mensagem_facebook_messenger);
		alert.setPositiveButton(R.string.instalar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent lancia = new Intent(Intent.ACTION_VIEW);
						lancia.setData(Uri
								.parse("market://details?id=com.facebook.orca"));
						startActivity(lancia);
						status_alerta_facebook_messenger = false;

					}
				});
		alert.setNegativeButton(R.string.mais_tarde,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						status_alerta_facebook_messenger = false;
						dialog.cancel();

					}
				});
		alert.show();
	}

	/**
	 * Returns true when PackageManager finds the package, treating NameNotFoundException as not
	 * installed.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;
	}

	/**
	 * True as soon as any entry of permissions appears in newPermissions; an empty permissions
	 * list returns false.
	 */
	public boolean verifyPermissions(List<String> permissions, List<String> newPermissions) {

		for (String p : permissions) {
			if (newPermissions.contains(p)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the phone dialog with country code, area code and number fields, where focus moves
	 * forward after two digits, plus a Confirm button that validates, stores and uploads. The flag
	 * is set first so callers skip opening the dialog again while it is pending.
	 */
	public void AlertaTelefone(Context ctx) {
		status_alertaTelefone = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		final AlertDialog alert = builder.create();
		LayoutInflater mLayoutInflaterSetting = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popup = mLayoutInflaterSetting.inflate(
				R.layout.activity_telefone, null);

		final EditText edtCodPais = (EditText) popup
				.findViewById(R.id.edtCodPais);
		final EditText edtDDD = (EditText) popup.findViewById(R.id.edtDDD);

		final EditText edtPhone1 = (EditText) popup.findViewById(R.id.edtPhone1);

		edtDDD.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Com o DDD completo passa o foco para o numero
				if (edtDDD.getText().toString().length() == 2)
				{
					edtPhone1.setFocusableInTouchMode(true);
					edtPhone1.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtCodPais.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Com o codigo do pais completo passa o foco para o DDD
				if (edtCodPais.getText().toString().length() == 2)
				{
					edtDDD.setFocusableInTouchMode(true);
					edtDDD.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		popup.setBackgroundColor(ctx.getResources().getColor(
				R.color.cinza_borda));
		alert.setView(popup);
		alert.setTitle(ctx.getResources().getString(
				R.string.insira_numero_telefone));
		Button btnDone = (Button) popup.findViewById(R.id.btnDone);
		btnDone.setText(ctx.getResources().getString(R.string.confirmar));
		btnDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				status_alertaTelefone = false;

				// Accepts exactly two-digit country and area codes and an 8- or 9-digit number:
				// 55, 11, 987654321 passes, while a 7-digit number shows the error toast and
				// leaves the dialog open.
				if (edtCodPais.getText().toString().length() == 2
						&& edtDDD.getText().toString().length() == 2
						&& edtPhone1.getText().toString().length() <= 9
						&& edtPhone1.getText().toString().length() >= 8) {

					// The country code is checked but not stored: area 11 and number 987654321
					// give "011987654321".
					telefone = "0" + edtDDD.getText().toString()
							+ edtPhone1.getText().toString();

					Insert_Banco ib = new Insert_Banco(ctx);
					ib.insertTelefone(telefone);

					setUsr setUsr = new setUsr(ctx, idFacebook,
							telefone, idTelefone, NomeUsuario);
					setUsr.execute();

					// setUsr dismisses this on failure; on success, onDestroy dismisses it after
					// the activity is finished.
					dialogAlertTelefone = ProgressDialog.show(ctx,
							ctx.getResources().getString(R.string.aguarde),
							"Criando base de informações");

					alert.cancel();
				} else {
					Toast.makeText(ctx,
							ctx.getResources().getString(R.string.numero_tel_incorreto),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		alert.show();

	}

	/**
	 * Uploads the profile and phone to the SOAP operation setUsrNovo and returns the first
	 * '|'-separated field of the reply as the sync id, or "vazio" when no usable reply arrived.
	 */
	public static class setUsr extends AsyncTask<String, Integer, String> {
		Context ctx;
		Boolean Logar;
		String retorno = "";
		String IdSync;
		String numero_telefone, nome_usuario, FacebookId, Telefone, TelefoneId,
				Usuario;

		public setUsr(Context context, String FacebookId, String Telefone,
				String TelefoneId, String Usuario) {
			this.ctx = context;
			// "vazio" means no sync id yet; doInBackground replaces it only once and onPostExecute
			// tests for it.
			this.IdSync = "vazio";
			this.numero_telefone = "vazio";
			this.nome_usuario = "vazio";

			this.FacebookId = FacebookId;
			this.Telefone = Telefone;
			this.TelefoneId = TelefoneId;
			this.Usuario = Usuario;
		}

		@Override
		protected String doInBackground(String... string) {

			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/setUsrNovo";
			String OPERATION = "setUsrNovo";
			SoapObject request = new SoapObject(NAMESPACE, OPERATION);
			// Concatenating with "" turns a null value into the text "null" instead of a missing
			// property.
			request.addProperty("FacebookId", "" + FacebookId);
			request.addProperty("Telefone", "" + Telefone);
			request.addProperty("TelefoneId", "" + TelefoneId);
			request.addProperty("Usuario", "" + Usuario);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// MarshalBase64 lets byte arrays be serialized, and dotNet makes ksoap2 format the
			// request for an ASMX endpoint.
			new MarshalBase64().register(envelope); // serialização
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = null;
			String URL;
			// Any failure against the first endpoint retries the same envelope against the second;
			// if that also fails there is no reply and IdSync keeps "vazio".
			try {
				URL = "http://sync-primary.example/som/sinc.asmx";
				androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				// Caso falhe ele chama a URL do servidor External
				try {
					URL = "http://sync-backup.example/som/sinc.asmx";
					androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				}

			}
			try {
				String nome = "";

				// instanceof Object is false for a null reply, and an exception from getResponse
				// is caught below, so both leave "vazio".
				if (envelope.getResponse() instanceof Object) {

					// Quotes are removed and a trailing "|" is added so the last field is flushed
					// too: "'123|Ana'" becomes "123|Ana|", giving fields "123" and "Ana" and
					// IdSync = "123".
					String resposta = envelope.getResponse().toString()
							.replace("'", "");
					resposta += "|";

					Log.v("Valor da variavel", "" + resposta);

					String caracterlido;
					for (int i = 0; i < resposta.length(); i++) {
						caracterlido = resposta.charAt(i) + "";
						Log.v("Valor da variavel", "" + caracterlido);
						if (caracterlido.equals("|")) {
							Log.i("", "valor do nome = " + nome);

							if (IdSync.equals("vazio")) {
								Log.d("", "caiu aki 1");
								IdSync = nome;
							}
							nome = "";

						} else {
							nome += caracterlido;
						}

					}

				}
			} catch (Exception ioex) {
				ioex.printStackTrace();

			}

			return IdSync;
		}

		/**
		 * Runs on the UI thread. A real id is saved, MainActivity is opened and this screen is
		 * finished through the static act; "vazio" dismisses the progress dialog and shows the
		 * server error toast.
		 */
		@Override
		protected void onPostExecute(String pos) {
			if (!pos.equals("vazio")) {

				// Adiciona ao banco o id sync retornado pelo servidor
				Insert_Banco ib = new Insert_Banco(ctx);
				ib.insertIdSync(pos);

				ctx.startActivity(new Intent(ctx, MainActivity.class));
				act.finish();
				Toast.makeText(
						ctx,
						ctx.getResources().getString(R.string.numero_telefone)
								+ " " + Telefone + " "
								+ ctx.getResources()
								.getString(R.string.inserido_sucesso),
						Toast.LENGTH_LONG).show();
				Log.d("", "setUsr Deu Certo");
			} else {
				if (((LoginFacebook) act).dialogAlertTelefone.isShowing()) {

					((LoginFacebook) act).dialogAlertTelefone.dismiss();

				}

				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.erro_servidor),
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
