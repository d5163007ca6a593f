/*
 * Drives the Facebook login screen. A fake account is chosen through the system properties
 * facebook.id and facebook.nome, and the phone dialog is then filled in. The tests check what is
 * stored in dados and on the fake server, the toasts shown, and which screen opens.
 */
package br.alrolor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.Session;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends Cenario {

	/**
	 * The properties set by entrar are cleared so the next test starts with no account.
	 */
	@After
	public void semConta() {
		System.clearProperty("facebook.id");
		System.clearProperty("facebook.nome");
	}

	Activity entrar() {
		System.setProperty("facebook.id", "100004");
		System.setProperty("facebook.nome", "Ana Souza");
		Activity login = a.iniciar(new Intent(a.app, LoginFacebook.class));
		login.findViewById(R.id.fbLogin).performClick();
		a.passo();
		return login;
	}

	/**
	 * The fields of the open dialog are filled in and Done is pressed.
	 */
	void telefone(String pais, String ddd, String numero) {
		((EditText) a.dialogo().findViewById(R.id.edtCodPais)).setText(pais);
		((EditText) a.dialogo().findViewById(R.id.edtDDD)).setText(ddd);
		((EditText) a.dialogo().findViewById(R.id.edtPhone1)).setText(numero);
		a.dialogo().findViewById(R.id.btnDone).performClick();
	}

	@Test
	public void loginECadastroDoTelefoneGravamOIdSyncEAbremAPrincipal() throws Exception {
		entrar();
		// Before a phone number is saved, IdSync and Telefone hold "false".
		assertEquals("1|100004|false|Ana Souza|false;", linhas("select dadosID, UserId, IdSync, Nome, Telefone from dados"));
		telefone("55", "11", "987654321");
		assertTrue(a.esperar(5000, () -> shadowOf(a.app).peekNextStartedActivity() != null));
		assertTrue(a.proxima() instanceof MainActivity);
		// The id 1 from the server is stored. From country 55, area 11 and number 987654321 the
		// phone is saved as "0" + 11 + 987654321 = 011987654321, without the country code.
		assertEquals("1|011987654321;", linhas("select IdSync, Telefone from dados"));
		assertEquals("100004", a.servidor.usuarios.get("1")[0]);
		assertEquals(texto(R.string.numero_telefone) + " 011987654321 " + texto(R.string.inserido_sucesso), aviso());
		a.topo().finish();
		a.passo();
		// Closing the main screen must leave no thread running MainActivity's inner classes.
		assertTrue(semThreads("br.alrolor.MainActivity"));
	}

	@Test
	public void usuarioQueVoltaVaiDiretoParaAPrincipal() throws Exception {
		entrar();
		// A row that already has a phone number makes the login screen forward at once.
		new Insert_Banco(a.app).insertTelefone("011987654321");
		a.iniciar(new Intent(a.app, LoginFacebook.class));
		assertEquals(MainActivity.class.getName(), aberta().getComponent().getClassName());
	}

	@Test
	public void telefoneComTamanhoErradoAvisaEODialogoFica() {
		entrar();
		// Each case has one field of the wrong length: a 1-digit country code, a 1-digit area code
		// and a 7-digit number.
		String[][] errados = { { "5", "11", "987654321" }, { "55", "1", "987654321" }, { "55", "11", "9876543" } };
		for (String[] t : errados) {
			telefone(t[0], t[1], t[2]);
			assertEquals(texto(R.string.numero_tel_incorreto), aviso());
			assertNotNull(a.dialogo());
		}
		// None of the rejected entries writes a phone number.
		assertEquals("false;", linhas("select Telefone from dados"));
	}

	@Test
	public void servidorSemRespostaAvisaErroServidor() throws Exception {
		entrar();
		a.servidor.parar();
		telefone("55", "11", "987654321");
		assertTrue(a.esperar(5000, () -> texto(R.string.erro_servidor).equals(aviso())));
		assertNull(a.dialogo());
		// With the server down, the dialog closes and no activity is started.
		assertNull(aberta());
	}

	@Test
	public void loginSemInternetAvisa() {
		a.semInternet();
		entrar();
		// Without internet the session is closed right away.
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals(texto(R.string.login_facebook_seminternet), aviso());
		assertNull(a.dialogo());
	}

	@Test
	public void loginQueFalhaComInternetOfereceOMessenger() {
		// No account property is set, so the login fails while the network is up.
		Activity login = a.iniciar(new Intent(a.app, LoginFacebook.class));
		login.findViewById(R.id.fbLogin).performClick();
		a.passo();
		assertTrue(a.textos().contains(texto(R.string.mensagem_facebook_messenger)));
	}
}
