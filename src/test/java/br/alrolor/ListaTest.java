/*
 * Tests the list screen over four sync rows: a named and an unnamed contact for each of Facebook
 * (tipo 1) and WhatsApp (tipo 2). They cover tab rows with or without photo and phone, the item
 * dialog's actions, deletion, and the update menu that fills unnamed rows from the fake server. In
 * the expected rows the server ids follow registration order: 1 for the device user, then 2 and 3,
 * which the idNosso column refers to.
 */
package br.alrolor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.Aparelho;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListaTest extends Cenario {

	Activity main;

	@Before
	public void contatos() {
		main = cadastrar();
		a.servidor.setUsrNovo("200007", "021912345678", "1", "Bruno Lima");
		a.servidor.setUsrNovo("300009", "031988887777", "2", "Carla Dias");
		Insert_Banco ib = new Insert_Banco(a.app);
		// The arguments are idFacebook, tipo, idNosso, telefone, nome and date, as the column
		// order in the later assertions shows.
		ib.InsertSyncLista("200007", "1", "2", "", "Bruno Lima", "10:00:00 - 15/12/2026");
		// A row with an empty Facebook id and an empty name is what the update later fills from
		// the server.
		ib.InsertSyncLista("", "1", "3", "", "", "11:00:00 - 15/12/2026");
		ib.InsertSyncLista("300009", "2", "3", "031988887777", "Carla Dias", "12:00:00 - 15/12/2026");
		ib.InsertSyncLista("", "2", "2", "", "", "13:00:00 - 15/12/2026");
	}

	/**
	 * This opens the list from MainActivity's menu and takes the activity that click started.
	 */
	Lista_Sync lista() {
		shadowOf(main).clickMenuItem(R.id.item1);
		Lista_Sync lista = (Lista_Sync) a.proxima();
		a.passo();
		return lista;
	}

	ListView aba(Lista_Sync lista, int indice, int id) {
		lista.getActionBar().setSelectedNavigationItem(indice);
		a.passo();
		ListView lv = lista.findViewById(id);
		// Measure and layout are needed because the ListView creates child rows only when it is
		// laid out; without them getChildAt returns null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	void tocarLinha(ListView lv, int linha) {
		// The position is passed as the id too.
		lv.performItemClick(lv.getChildAt(linha), linha, linha);
		a.passo();
	}

	/**
	 * The 140-pixel size lets the assertions tell a loaded contact photo from the 96-pixel default
	 * picture.
	 */
	void foto(String idFb) throws Exception {
		File pasta = new File(Environment.getExternalStorageDirectory(), "Social Sync");
		pasta.mkdirs();
		try (FileOutputStream saida = new FileOutputStream(new File(pasta, idFb + ".jpg"))) {
			Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
	}

	int larguraDaFoto(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void abasListamOsContatosComFotoOuPerfilSemFoto() throws Exception {
		foto("200007");
		Lista_Sync lista = lista();
		ListView face = aba(lista, 0, R.id.lv_face);
		// The row added later is listed first; an empty name shows as Desconhecido.
		assertEquals(" [Desconhecido] [11:00:00 - 15/12/2026]", Aparelho.textos(face.getChildAt(0)));
		assertEquals(" [Bruno Lima] [10:00:00 - 15/12/2026]", Aparelho.textos(face.getChildAt(1)));
		assertEquals(140, larguraDaFoto(face.getChildAt(1).findViewById(R.id.imageView1)));
		assertEquals(96, larguraDaFoto(face.getChildAt(0).findViewById(R.id.imageView1)));
		// A row with an empty Facebook id must not write a photo file named only ".jpg".
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Social Sync/.jpg").exists());
		// Uma linha reusada para outro contato mostra a foto e o telefone dele
		ListaAdapterFace adaptadorFace = (ListaAdapterFace) face.getAdapter();
		// The view built for row 1, which has a photo, is passed back as convertView for row 0, so
		// its image must go back to the default.
		assertEquals(96, larguraDaFoto(adaptadorFace.getView(0, adaptadorFace.getView(1, null, face), face).findViewById(R.id.imageView1)));
		ListView whatts = aba(lista, 1, R.id.lv_whatts);
		assertEquals(" [Desconhecido] [13:00:00 - 15/12/2026]", Aparelho.textos(whatts.getChildAt(0)));
		assertEquals(" [Carla Dias] [\u260E 031988887777] [12:00:00 - 15/12/2026]", Aparelho.textos(whatts.getChildAt(1)));
		ListaAdapterWhatts adaptadorWhatts = (ListaAdapterWhatts) whatts.getAdapter();
		// Reusing row 0's view, which has no phone, for row 1 must make the phone field visible
		// again.
		assertEquals(View.VISIBLE, adaptadorWhatts.getView(1, adaptadorWhatts.getView(0, null, whatts), whatts).findViewById(R.id.tvTelefone).getVisibility());
		// After recreate the WhatsApp tab, index 1, is still selected.
		a.pilha.get(a.pilha.size() - 1).recreate();
		a.passo();
		lista = (Lista_Sync) a.topo();
		assertEquals(1, lista.getActionBar().getSelectedNavigationIndex());
		shadowOf(lista).clickMenuItem(android.R.id.home);
		Intent volta = aberta();
		assertEquals(MainActivity.class.getName(), volta.getComponent().getClassName());
		// The Up button reopens MainActivity with CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, volta.getFlags());
	}

	@Test
	public void listaVaziaMostraAMensagem() {
		// The third argument matches the sync_id of the first and second inserted rows, the two
		// Facebook ones, so tab 0 has nothing to list.
		SelectBanco.delete(a.app, 1, "1");
		SelectBanco.delete(a.app, 1, "2");
		Lista_Sync lista = lista();
		assertEquals(texto(R.string.sem_facebook_sincronizado), ((TextView) lista.findViewById(R.id.tvMsg)).getText().toString());
	}

	@Test
	public void contatoDoFacebookVisualizaOuPedeAtualizarEExclui() throws Exception {
		foto("200007");
		ListView face = aba(lista(), 0, R.id.lv_face);
		tocarLinha(face, 1);
		// The dialog for the contact with a saved photo shows the 140-pixel image.
		assertEquals(140, larguraDaFoto(a.dialogo().findViewById(R.id.imgFb)));
		a.dialogo().findViewById(R.id.btnVisualizar).performClick();
		a.passo();
		assertEquals("fb://profile/200007", aberta().getDataString());
		// Viewing a contact with no Facebook id only shows the ask-to-update message.
		tocarLinha(face, 0);
		a.dialogo().findViewById(R.id.btnVisualizar).performClick();
		a.passo();
		assertTrue(a.textos().contains(texto(R.string.click_atualizar_menu)));
		a.dialogo().dismiss();
		tocarLinha(face, 1);
		a.dialogo().findViewById(R.id.btnCancelar).performClick();
		assertNull(a.dialogo());
		tocarLinha(face, 1);
		a.dialogo().findViewById(R.id.btnExcluir).performClick();
		a.passo();
		assertEquals(texto(R.string.contato) + " Bruno Lima " + texto(R.string.excluido_sucesso), aviso());
		// Only the unnamed Facebook row, idNosso 3, remains after the delete.
		assertEquals("3;", linhas("select idNosso from sync where tipo = 1"));
		assertEquals(1, ((ListView) a.topo().findViewById(R.id.lv_face)).getAdapter().getCount());
	}

	@Test
	public void contatoDoWhatsAppLigaEditaEExclui() throws Exception {
		Person p = new Person();
		p.setName("Carla Dias");
		p.setMobile("031988887777");
		// The phone contact is written first, so that Visualizar finds it in the address book.
		InsereTelefone.addAsContactAutomatic(a.app, p);
		ListView whatts = aba(lista(), 1, R.id.lv_whatts);
		tocarLinha(whatts, 1);
		a.dialogo().findViewById(R.id.btnLigar).performClick();
		Intent ligar = aberta();
		assertEquals(Intent.ACTION_CALL, ligar.getAction());
		assertEquals("tel:031988887777", ligar.getDataString());
		tocarLinha(whatts, 0);
		a.dialogo().findViewById(R.id.btnLigar).performClick();
		// A row without a phone number cannot place a call and shows the disabled-option toast.
		assertEquals(texto(R.string.opcao_desabilitada), aviso());
		tocarLinha(whatts, 1);
		a.dialogo().findViewById(R.id.btnVisualizar).performClick();
		assertEquals("content://com.android.contacts/contacts/1", aberta().getDataString());
		// The contact lookup must close its cursor.
		assertTrue(a.contatos.ultimaConsulta.isClosed());
		tocarLinha(whatts, 1);
		a.dialogo().findViewById(R.id.btnExcluir).performClick();
		a.passo();
		// The remaining WhatsApp row is the unnamed one with idNosso 2.
		assertEquals("2;", linhas("select idNosso from sync where tipo = 2"));
	}

	@Test
	public void falhaAoExcluirAvisa() throws Exception {
		ListView face = aba(lista(), 0, R.id.lv_face);
		tocarLinha(face, 1);
		// Deleting the database while the dialog is open makes the delete fail.
		a.app.deleteDatabase("dados.db");
		a.dialogo().findViewById(R.id.btnExcluir).performClick();
		assertEquals(texto(R.string.falha_excluir_contato), aviso());
	}

	@Test
	public void atualizarPreencheOsSemNomeRegistraGravaNaAgendaEReabreNaMesmaAba() throws Exception {
		Lista_Sync lista = lista();
		aba(lista, 1, R.id.lv_whatts);
		// Menu item 0 updates the unnamed rows through the server.
		shadowOf(lista).clickMenuItem(0);
		assertTrue(a.esperar(10000, () -> shadowOf(a.app).peekNextStartedActivity() != null));
		Intent reaberta = aberta();
		assertEquals(Lista_Sync.class.getName(), reaberta.getComponent().getClassName());
		assertEquals("1", reaberta.getStringExtra("flag"));
		assertEquals("2 " + texto(R.string.contatos_atualizados), aviso());
		// idNosso 3 was filled with the data of the third registered user and idNosso 2 with the
		// second. The Facebook row stays without a phone number.
		assertEquals("1|2|200007|021912345678|Bruno Lima;1|3|300009||Carla Dias;2|3|300009|031988887777|Carla Dias;2|2|200007|021912345678|Bruno Lima;",
				linhas("select tipo, idNosso, idFacebook, telefone, nome from sync order by sync_id"));
		// Two registrations reach the server, one for each filled row.
		assertEquals(2, a.servidor.log.size());
		Cursor agenda = a.contatos.query(null, null, null, null, null);
		assertTrue(agenda.moveToFirst());
		// Only the first address book entry is checked: the second user, added from the WhatsApp
		// row.
		assertEquals("Bruno Lima|021912345678", agenda.getString(0) + "|" + agenda.getString(1));
	}

	@Test
	public void atualizarSemNadaParaAtualizarSemInternetOuSemServidorAvisa() throws Exception {
		Lista_Sync lista = lista();
		// These remove the two unnamed rows, sync_id 2 and 4, so nothing is left to update.
		SelectBanco.delete(a.app, 1, "2");
		SelectBanco.delete(a.app, 2, "4");
		shadowOf(lista).clickMenuItem(0);
		assertTrue(a.esperar(3000, () -> texto(R.string.todos_contatos_atualizados).equals(aviso())));
		a.semInternet();
		shadowOf(lista).clickMenuItem(0);
		a.passo();
		// With no network the update shows a dialog instead of contacting the server.
		assertTrue(a.textos().contains(texto(R.string.atualizar_seminternet)));
	}

	@Test
	public void atualizarComOServidorForaAvisaErroServidor() throws Exception {
		MainActivity.dialogCarrega = null;
		a.servidor.parar();
		Lista_Sync lista = lista();
		shadowOf(lista).clickMenuItem(0);
		assertTrue(a.esperar(5000, () -> texto(R.string.erro_servidor).equals(aviso())));
		// O menu segue esperando as fotos, que sem servidor nao chegam: a espera sai da fila
		AtualizarLista.handler.removeCallbacksAndMessages(null);
	}
}
