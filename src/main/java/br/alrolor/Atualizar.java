/*
 * Holds a context, sync rows and a type; AtualizarLista starts one TaskAtualizar, with the row's
 * sync id and that type, per row with an empty name.
 */
package br.alrolor;

import android.content.Context;

import java.util.ArrayList;

public class Atualizar {

	Context ctx;
	ArrayList<sync> lista;
	String tipo;
	
	public Atualizar(Context ctx,ArrayList<sync> lista,String tipo){
		this.lista = lista;
		this.ctx = ctx;
		this.tipo = tipo;
	}
	
	public void AtualizarLista(){
		
		for (int i = 0; i < lista.size(); i++) {
			if(lista.get(i).getNome().equals("")){
				TaskAtualizar atualizar = new TaskAtualizar(ctx, lista.get(i).getIdSync(),tipo);
				atualizar.execute();
			}
		}
	}
}
