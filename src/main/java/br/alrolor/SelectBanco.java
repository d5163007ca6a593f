/*
 * Static read and delete helpers for the sync table in dados.db. Each one opens the database into
 * the shared Banco.db field and closes it before returning. Reads turn each cursor row into a new
 * sync object; ReturnoListaFace takes tipo 1 rows and ReturnoListaWhatts tipo 2 rows, which also
 * copy telefone.
 */
package br.alrolor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class SelectBanco {

	/**
	 * Only idNosso is copied into each sync, so Campo must select idNosso. tipo goes into the SQL
	 * unquoted and must be a literal SQLite can compare.
	 */
	public static ArrayList<sync> ReturnBancoIdNosso(Context ctx, String Campo, String tipo) {
		ArrayList<sync> lista = new ArrayList<sync>();
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		String dados = "Select " + Campo + " from sync where tipo = " + tipo;
		Cursor resultado = Banco.db.rawQuery(dados, null);
		int idxId = resultado.getColumnIndex("idFacebook");
		int idxNome = resultado.getColumnIndex("nome");
		int idxIdNosso = resultado.getColumnIndex("idNosso");

		// An empty result returns an empty list, never null.
		if (resultado.getCount() > 0) {
			resultado.moveToFirst();
			for (int i = 0; i < resultado.getCount(); i++) {
				sync sync1 = new sync();
				sync1.setIdSync(resultado.getString(idxIdNosso));
				lista.add(sync1);
				resultado.moveToNext();
			}

		}
		resultado.close();
		Banco.db.close();

		return lista;
	}
	/** SELECT EM TABELA SYNC **/
	public static ArrayList<sync> ReturnoListaFace(Context ctx) {
		ArrayList<sync> lista = new ArrayList<sync>();
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		// "order by 1" sorts by the table's first column, descending.
		String dados = "Select * from sync where tipo = 1 order by 1 desc";
		Cursor resultado = Banco.db.rawQuery(dados, null);
		int idxIdFb = resultado.getColumnIndex("idFacebook");
		int idxNome = resultado.getColumnIndex("nome");
		int idxId = resultado.getColumnIndex("sync_id");
		int idxData = resultado.getColumnIndex("data");
		int idxIdNosso = resultado.getColumnIndex("idNosso");

		if (resultado.getCount() > 0) {
			resultado.moveToFirst();
			for (int i = 0; i < resultado.getCount(); i++) {
				sync sync1 = new sync();
				Log.e("", resultado.getCount() + "   " + resultado.getString(idxNome) + " " + resultado.getString(idxId) + " "
						+ resultado.getString(idxIdNosso));
				sync1.setIdFb(resultado.getString(idxIdFb));
				sync1.setNome(resultado.getString(idxNome));
				sync1.setId(resultado.getString(idxId));
				sync1.setData(resultado.getString(idxData));
				sync1.setIdSync(resultado.getString(idxIdNosso));
				lista.add(sync1);
				resultado.moveToNext();
			}

		}
		resultado.close();
		Banco.db.close();

		return lista;
	}

	/** SELECT EM TABELA SYNC **/
	public static ArrayList<sync> ReturnoListaWhatts(Context ctx) {
		Log.e("", "caiu aki ReturnoListaWhatts");
		ArrayList<sync> lista = new ArrayList<sync>();
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		// Same query shape as the tipo 1 list, plus the telefone column.
		String dados = "Select * from sync where tipo = 2 order by 1 desc";
		Cursor resultado = Banco.db.rawQuery(dados, null);
		int idxId = resultado.getColumnIndex("sync_id");
		int idxIdFb = resultado.getColumnIndex("idFacebook");
		int idxNome = resultado.getColumnIndex("nome");
		int idxTelefone = resultado.getColumnIndex("telefone");
		int idxData = resultado.getColumnIndex("data");
		int idxIdNosso = resultado.getColumnIndex("idNosso");

		if (resultado.getCount() > 0) {
			resultado.moveToFirst();
			for (int i = 0; i < resultado.getCount(); i++) {
				sync sync1 = new sync();
				Log.e("Tamanho do Retorno: ", resultado.getCount() + "  Nome: " + resultado.getString(idxNome) + " Id: " + resultado.getString(idxId)
						+ " IdNosso: " + resultado.getString(idxIdNosso)+ " Telefone: " + resultado.getString(idxTelefone)+ " Data: " + resultado.getString(idxData));
				sync1.setIdFb(resultado.getString(idxIdFb));
				sync1.setNome(resultado.getString(idxNome));
				sync1.setTelefone(resultado.getString(idxTelefone));
				sync1.setId(resultado.getString(idxId));
				sync1.setIdSync(resultado.getString(idxIdNosso));
				sync1.setData(resultado.getString(idxData));
				lista.add(sync1);
				resultado.moveToNext();
			}

		}
		Log.e("", "Tamanho da lista" + lista.size());
		resultado.close();
		Banco.db.close();

		return lista;
	}

	/** DELETA INFORMAÇÕES DE UMA TABELA DE ITENS **/
	public static boolean delete(Context ctx, int tipo, String posicao) {
		Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
		// tipo and posicao are pasted into the SQL; posicao is compared with sync_id unquoted, so
		// it should be a numeric string.
		String dados = "Delete  from sync where tipo = " + tipo + " and sync_id = " + posicao;

		try {
			Banco.db.execSQL(dados);
			Banco.db.close();
			// true means only that execSQL raised nothing; it is also true when no row matched.
			return true;
		} catch (Exception e) {
			// The database is closed on the failure path as well, so Banco.db is never left open.
			Banco.db.close();
			return false;
		}

	}
}
