/*
 * Plays a message through serviceEnviaSom into a shared fake sound space (Ar) and lets
 * serviceBatida hear it back. The tests then check the dialogs, sync rows, server log,
 * notifications and activities that follow. tocar waits for silence and stops the listener before
 * each play, and pedido builds the type + id + parity string that serviceBatida.mensagem accepts.
 */
package br.alrolor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import host.Aparelho;
import host.Ar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SomTest extends Cenario {

	MainActivity main;
	String outro;

	@Before
	public void principal() {
		main = (MainActivity) cadastrar();
		// outro is the server id of the second registered user, the sender in most requests.
		outro = a.servidor.setUsrNovo("200007", "021912345678", "1", "Bruno Lima");
		a.passo();
	}

	// O serviceEnviaSom toca a mensagem; o serviceBatida que volta a ouvir a capta do ar
	boolean tocar(String mensagem, String esperado) throws Exception {
		// Waiting for silence keeps leftover sound from being decoded as part of this play.
		a.esperar(2000, a.ar::silencio);
		new Utils(main).stop_servico_audio();
		a.passo();
		int antes = ShadowDialog.getShownDialogs().size();
		// mensagem_completa2 is the static that serviceEnviaSom plays.
		MainActivity.mensagem_completa2 = mensagem;
		main.startService(new Intent(main, serviceEnviaSom.class));
		// This is true only if a new dialog appears and its text contains the expected string
		// within 5 s.
		return a.esperar(5000, () -> ShadowDialog.getShownDialogs().size() > antes && a.dialogo() != null && a.textos().contains(esperado));
	}

	boolean mostrou(String texto) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (Aparelho.textos(d.getWindow().getDecorView()).contains(texto)) {
				return true;
			}
		}
		return false;
	}

	String pedido(String tipo) {
		// The parity digit must make mensagem accept the string. For "12" only 3 passes, since (1
		// + 2) % 10 = 3, giving "123".
		return tipo + outro + main.somaMensagem(tipo + outro);
	}

	// O pedido de mais um usuario cadastrado
	String pedido(String tipo, String idFacebook, String nome) {
		String id = a.servidor.setUsrNovo(idFacebook, "031988887777", "2", nome);
		return tipo + id + main.somaMensagem(tipo + id);
	}

	// Com o ar ja em silencio, para que a escuta que recomeca nao capte o resto do mesmo som
	void ignorar() throws Exception {
		a.esperar(2000, a.ar::silencio);
		a.dialogo().findViewById(R.id.btnNo).performClick();
		a.passo();
	}

	void confirmar() {
		a.dialogo().findViewById(R.id.btnYes).performClick();
		a.passo();
	}

	List<Notification> notificacoes() {
		return shadowOf((NotificationManager) a.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	boolean ouvindo() throws Exception {
		// The service counts as listening only while its ouvindo flag is true.
		return a.esperar(1000, () -> a.servicos.containsKey(serviceBatida.class) && ((serviceBatida) a.servicos.get(serviceBatida.class).get()).ouvindo);
	}

	@Test
	public void botaoTocaMeuCodigoComParidadeQueNaoAbreNadaNoProprioAparelho() throws Exception {
		// O microfone de um outro aparelho no mesmo ar, lido bloco a bloco pelos passos do serviceBatida
		Ar outroAparelho = new Ar();
		ShadowAudioTrack.addAudioDataListener(outroAparelho);
		main.findViewById(R.id.btEnviaWhatts).performClick();
		String mensagem = "2" + eu + main.somaMensagem("2" + eu);
		assertEquals(mensagem, MainActivity.mensagem_completa2);
		// The button has to produce audible sound within a second.
		assertTrue(a.esperar(1000, () -> !outroAparelho.silencio()));
		Set<String> ouvidas = new HashSet<String>();
		short[] bloco = new short[serviceBatida.BLOCO];
		while (!outroAparelho.silencio()) {
			a.passo();
			// Each block is decoded by the same code path the service uses.
			outroAparelho.readInShortArray(bloco, 0, bloco.length, true);
			ouvidas.add(serviceBatida.mensagem(new Calculos(serviceBatida.magnitudes(bloco)).monta_arrays()));
		}
		ouvidas.remove(null);
		// Every block that decodes yields exactly the played message; blocks that fail give null.
		assertEquals(Collections.singleton(mensagem), ouvidas);
		// The device's own message is filtered by IdSync, so no dialog may appear.
		assertFalse(a.esperar(1500, () -> !ShadowDialog.getShownDialogs().isEmpty()));
		assertTrue(ouvindo());
	}

	@Test
	public void pedidoDoFacebookConfirmadoGravaRegistraEAbreOPerfil() throws Exception {
		assertTrue(tocar(pedido("1"), "Bruno Lima " + texto(R.string.pedido_facebook)));
		// Activities started earlier are cleared, so aberta returns the one started by confirming.
		shadowOf(a.app).clearNextStartedActivities();
		confirmar();
		assertEquals("200007|1|" + outro + "||Bruno Lima;", linhas("select idFacebook, tipo, idNosso, telefone, nome from sync"));
		assertTrue(a.esperar(3000, () -> a.servidor.log.size() == 1));
		// The server logs the receiver, the sender and type 1.
		assertEquals(eu + "|" + outro + "|1", String.join("|", a.servidor.log.get(0)));
		assertEquals("fb://profile/200007", aberta().getDataString());
	}

	@Test
	public void pedidoDoWhatsAppConfirmadoGravaEAbreAAgenda() throws Exception {
		assertTrue(tocar(pedido("2"), "Bruno Lima " + texto(R.string.solicita_whats)));
		confirmar();
		assertEquals("200007|2|" + outro + "|021912345678|Bruno Lima;", linhas("select idFacebook, tipo, idNosso, telefone, nome from sync"));
		Intent agenda = aberta();
		assertEquals(Intent.ACTION_INSERT, agenda.getAction());
		assertEquals("Bruno Lima", agenda.getStringExtra(ContactsContract.Intents.Insert.NAME));
		// The address book insert is pre-filled with the sender's name and phone.
		assertEquals("021912345678", agenda.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertTrue(a.esperar(3000, () -> a.servidor.log.size() == 1));
	}

	@Test
	public void registroQueOServidorNaoRecebeAvisaErroServidor() throws Exception {
		assertTrue(tocar(pedido("2"), "Bruno Lima"));
		// The server is stopped after the dialog appears, so only the registration fails.
		a.servidor.parar();
		confirmar();
		assertTrue(a.esperar(3000, () -> texto(R.string.erro_servidor).equals(aviso())));
	}

	@Test
	public void pedidoDosDoisGravaOWhatsAppENotificaOFacebookQueAbreNaNotificacao() throws Exception {
		// A notificacao de um pedido anterior, ignorado, ainda esta na barra
		assertTrue(tocar(pedido("3", "300009", "Carla Dias"), "Carla Dias"));
		ignorar();
		assertTrue(tocar(pedido("3"), "Bruno Lima " + texto(R.string.solicita_whats)));
		confirmar();
		// Confirming type 3 saves only the WhatsApp row; Facebook is offered through a
		// notification.
		assertEquals("2|Bruno Lima;", linhas("select tipo, nome from sync"));
		assertEquals(Intent.ACTION_INSERT, aberta().getAction());
		Notification n = notificacoes().get(0);
		assertEquals("Bruno Lima " + texto(R.string.deseja_facebook), n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's intent opens Notificacao, and the test checks that it clears the
		// notification bar.
		Activity notificacao = a.iniciar(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(notificacao instanceof Notificacao);
		assertTrue(a.textos().contains("Bruno Lima " + texto(R.string.pedido_facebook)));
		assertTrue(notificacoes().isEmpty());
		confirmar();
		assertEquals("200007|" + outro + "|Bruno Lima;", linhas("select idFacebook, idNosso, nome from sync where tipo = 1"));
		// The Facebook confirmation adds a second server registration.
		assertTrue(a.esperar(3000, () -> a.servidor.log.size() == 2));
		assertEquals(eu + "|" + outro + "|1", String.join("|", a.servidor.log.get(1)));
	}

	@Test
	public void ignorarOsDoisSoNotificaQuemNaoEstaNaListaDoFacebook() throws Exception {
		assertTrue(tocar(pedido("3"), "Bruno Lima"));
		ignorar();
		assertEquals(1, notificacoes().size());
		assertTrue(ouvindo());
		// The sender is saved as a Facebook contact, so a second ignore produces no notification.
		new Insert_Banco(a.app).InsertSyncLista("200007", "1", outro, "", "Bruno Lima", "");
		((NotificationManager) a.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		assertTrue(tocar(pedido("3"), "Bruno Lima"));
		ignorar();
		assertTrue(notificacoes().isEmpty());
		assertTrue(mostrou(texto(R.string.contato_ja_inserido)));
	}

	@Test
	public void pedidoSemInternetAdicionaSemNomeEAbreALista() throws Exception {
		a.semInternet();
		// This registers a third user and builds a type 3 request from them.
		String anterior = pedido("3", "300009", "Carla Dias");
		assertTrue(tocar(anterior, texto(R.string.adicionar)));
		confirmar();
		assertTrue(tocar(pedido("3"), texto(R.string.adicionar)));
		confirmar();
		// The type digit and parity digit are removed to get the id back.
		String idAnterior = anterior.substring(1, anterior.length() - 1);
		// Without internet both confirmations save WhatsApp rows holding only the id.
		assertEquals("|2|" + idAnterior + "||;|2|" + outro + "||;", linhas("select idFacebook, tipo, idNosso, telefone, nome from sync"));
		Intent lista = aberta();
		assertEquals(Lista_Sync.class.getName(), lista.getComponent().getClassName());
		assertEquals("1", lista.getStringExtra("flag"));
		assertEquals(1, notificacoes().size());
		a.iniciar(shadowOf(notificacoes().get(0).contentIntent).getSavedIntent());
		assertTrue(a.textos().contains(texto(R.string.adicionar)));
		confirmar();
		// Confirming from the notification adds a Facebook row, again holding only the id.
		assertEquals("|" + outro + "|;", linhas("select idFacebook, idNosso, nome from sync where tipo = 1"));
	}

	@Test
	public void pedidoJaNaListaAvisaEIgnorarVoltaAOuvir() throws Exception {
		new Insert_Banco(a.app).InsertSyncLista("200007", "1", outro, "", "Bruno Lima", "");
		assertTrue(tocar(pedido("1"), "Bruno Lima"));
		confirmar();
		assertTrue(mostrou(texto(R.string.contato_ja_inserido)));
		// A contact already on the list adds no row.
		assertEquals(1, linhas("select * from sync").split(";").length);
		assertTrue(tocar(pedido("1"), "Bruno Lima"));
		ignorar();
		assertNull(a.dialogo());
		assertTrue(ouvindo());
	}

	@Test
	public void remetenteDesconhecidoOuParidadeErradaNaoAbremNada() throws Exception {
		// Parity shifted by one fails the check in serviceBatida.mensagem, so no dialog appears.
		String errada = "1" + outro + ((Integer.parseInt(main.somaMensagem("1" + outro)) + 1) % 10);
		assertFalse(tocar(errada, "Bruno Lima"));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(ouvindo());
		// "19" gets parity (1 + 9) % 10 = 0, so "190" passes the check. Id 9 is not registered on
		// the server, so no dialog shows the name.
		assertFalse(tocar("1" + "9" + main.somaMensagem("19"), "Bruno Lima"));
		assertNull(a.dialogo());
		assertTrue(ouvindo());
	}
}
