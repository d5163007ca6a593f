/*
 * Builds ListView rows for sync entries, one per element, with name, phone, date and picture.
 * Views are reused through a ViewHolder stored as the view's tag, so every field of a recycled row
 * must be set again. Picture loading goes through AtualizarLista.AtualizarImagem with the row's
 * image and progress views.
 */
package br.alrolor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ListaAdapterWhatts extends BaseAdapter
{
	ArrayList<sync> lista;
	Context ctx;
	Activity act;
	LayoutInflater inflater;
	
	public ListaAdapterWhatts(ArrayList<sync> lista,Context ctx,Activity act)
	{
		this.act = act;
		this.lista = lista;
		this.ctx = ctx;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return lista.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lista.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listawhatts,null);
			convertView.setTag(holder);
			holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
			holder.tvTelefone = (TextView) convertView.findViewById(R.id.tvTelefone);
			holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//verifica se o item da lista possui imagem
		//caso possua ele exibe a mesma
		//caso contrario ele exibira o progressbar dando andamento ao download da imagem
		AtualizarLista.AtualizarImagem(act, lista.get(position).getIdFb(), holder.image, holder.progress);
		
		// getNome must be non-null. An empty name means the entry is unknown, so the placeholder
		// string is shown and the phone is hidden.
		if(!lista.get(position).getNome().equals(""))
		{
			holder.tvNome.setText(""+lista.get(position).getNome());
			holder.tvTelefone.setText("\u260E "+lista.get(position).getTelefone());
			// Set explicitly because a recycled row may have been made invisible by the else
			// branch.
			holder.tvTelefone.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvNome.setText(ctx.getResources().getString(R.string.desconhecido));
			// INVISIBLE hides the phone but keeps its layout space, so rows stay the same height.
			holder.tvTelefone.setVisibility(View.INVISIBLE);
		}
		
		holder.tvData.setText(""+lista.get(position).getData());
		
		return convertView;
	}

	static class ViewHolder
	{
		TextView tvNome;
		TextView tvTelefone;
		TextView tvData;
		ImageView image;
		ProgressBar progress;
	}
}
