/*
 * Checks the launch screen: the database holds the dados and sync tables, and launching the app
 * ends in LoginFacebook with the launch screen finishing. With network the loading text shows and
 * the login waits at least 3 seconds; without network the unavailable notice blinks and the login
 * waits at least 10 seconds.
 */
package br.alrolor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TelaLogoTest extends Cenario {

	@Test
	public void bancoCriaAsTabelasDadosESync() {
		assertEquals("dados;sync;", linhas("select name from sqlite_master where name in ('dados','sync') order by name"));
	}

	@Test
	public void comInternetCarregaEAbreOLoginEm3Segundos() throws Exception {
		long inicio = System.currentTimeMillis();
		Activity logo = a.iniciar(a.app.getPackageManager().getLaunchIntentForPackage("br.alrolor"));
		assertTrue(a.esperar(1500, () -> a.textos().contains(texto(R.string.carregando_informacoes) + ".")));
		assertTrue(a.esperar(5000, () -> shadowOf(a.app).peekNextStartedActivity() != null));
		// Timed from before the launch, so this lower bound fails if the login opens early, while
		// the 5 second wait above bounds it from above.
		assertTrue(System.currentTimeMillis() - inicio >= 3000);
		assertTrue(a.proxima() instanceof LoginFacebook);
		assertTrue(logo.isFinishing());
		assertTrue(semThreads("br.alrolor.TelaLogo"));
	}

	@Test
	public void semInternetPiscaOAvisoEAbreOLoginEm10Segundos() throws Exception {
		a.semInternet();
		long inicio = System.currentTimeMillis();
		Activity logo = a.iniciar(a.app.getPackageManager().getLaunchIntentForPackage("br.alrolor"));
		TextView aviso = logo.findViewById(R.id.tvIntenet);
		assertEquals(texto(R.string.internet_indisponivel), aviso.getText().toString());
		assertEquals(texto(R.string.ative_internet), ((TextView) logo.findViewById(R.id.tvIntenet2)).getText().toString());
		assertTrue(a.esperar(1500, () -> aviso.getVisibility() == View.VISIBLE));
		// Seeing the notice turn visible and then invisible, each within 1.5 seconds, is what
		// shows it blinks rather than just appearing.
		assertTrue(a.esperar(1500, () -> aviso.getVisibility() == View.INVISIBLE));
		assertTrue(a.esperar(12000, () -> shadowOf(a.app).peekNextStartedActivity() != null));
		assertTrue(System.currentTimeMillis() - inicio >= 10000);
		assertTrue(a.proxima() instanceof LoginFacebook);
		assertTrue(semThreads("br.alrolor.TelaLogo"));
	}
}
