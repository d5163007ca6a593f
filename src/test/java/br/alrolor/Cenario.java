/*
 * Base for the Robolectric tests. Before each test it builds an Aparelho and runs the Banco
 * service so the database exists, and after each test it shuts the Aparelho down. The helpers read
 * the app's database, toasts, started activities, strings and running threads for the assertions.
 */
package br.alrolor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import host.Aparelho;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** O aparelho com as tabelas criadas pelo Banco; cadastrar() registra o usuario dele. */
@RunWith(RobolectricTestRunner.class)
public abstract class Cenario {

	Aparelho a;
	String eu;

	@Before
	public void ligar() throws Exception {
		a = new Aparelho();
		// The passo after startService lets Banco run before any test touches the tables.
		a.app.startService(new Intent(a.app, Banco.class));
		a.passo();
	}

	@After
	public void desligar() {
		a.desligar();
	}

	Activity cadastrar() {
		// eu holds the id the fake server returns, and the local dados row is written with that id
		// before MainActivity opens.
		eu = a.servidor.setUsrNovo("100004", "011987654321", "358240051111110", "Ana Souza");
		new Insert_Banco(a.app).InsertDados(1, "100004", eu, "Ana Souza", "011987654321", "Ana", "Souza", "", null, null);
		return a.iniciar(new Intent(a.app, MainActivity.class));
	}

	// Cada linha da consulta, com as colunas separadas por '|'
	String linhas(String sql) {
		// This is the same database file the app writes, opened anew on each call and closed
		// afterwards.
		SQLiteDatabase db = a.app.openOrCreateDatabase("dados.db", 0, null);
		StringBuilder s = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// A null column is appended as the text "null".
					s.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				s.append(";");
			}
		}
		db.close();
		return s.toString();
	}

	// Espera ate 1,5 s que nenhuma thread rode codigo das classes internas de uma classe do app
	boolean semThreads(String classe) throws InterruptedException {
		// A '$' frame means a nested or anonymous class of that class is still running on some
		// thread.
		return a.esperar(1500, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(classe + "$")));
	}

	String aviso() {
		return ShadowToast.getTextOfLatestToast();
	}

	Intent aberta() {
		// getNextStartedActivity consumes the intent, so a second call returns the one after it.
		return shadowOf(a.app).getNextStartedActivity();
	}

	String texto(int id) {
		return a.app.getString(id);
	}
}
