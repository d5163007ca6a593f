/*
 * Checks that Fragment3 registers its receivers when added and releases all of them when removed,
 * leaving no thread running its inner classes.
 */
package br.alrolor;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Fragment3Test extends Cenario {

	@Test
	public void viewDestruidaParaAAlternanciaESoltaOsReceivers() throws Exception {
		FragmentActivity tela = (FragmentActivity) a.iniciar(new Intent(a.app, Lista_Sync.class));
		int antes = shadowOf(a.app).getRegisteredReceivers().size();
		Fragment3 principal = new Fragment3();
		tela.getSupportFragmentManager().beginTransaction().add(principal, "principal").commitNow();
		// Adding the fragment registers exactly five receivers.
		assertEquals(antes + 5, shadowOf(a.app).getRegisteredReceivers().size());
		tela.getSupportFragmentManager().beginTransaction().remove(principal).commitNow();
		// After removal the count must return to what it was before the fragment was added.
		assertEquals(antes, shadowOf(a.app).getRegisteredReceivers().size());
		assertTrue(semThreads("br.alrolor.Fragment3"));
	}
}
