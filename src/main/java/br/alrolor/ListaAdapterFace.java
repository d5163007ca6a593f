/*
 * Supplies ListView rows for a list of sync entries, one row per element, showing the name, the
 * date text and a picture. Row views are recycled through a ViewHolder kept in the view's tag.
 * Picture display is delegated to AtualizarLista.AtualizarImagem, which receives the row's image
 * and progress views.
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

public class ListaAdapterFace extends BaseAdapter
{
	ArrayList<sync> lista;
	Context ctx;
	Activity act;
	LayoutInflater inflater;
	
	public ListaAdapterFace(ArrayList<sync> lista,Context ctx,Activity act)
	{
		this.lista = lista;
		this.ctx = ctx;
		this.act = act;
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
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listaface,null);
			// Tagging before filling is fine because the tag holds the same holder reference that
			// is filled next and later returned by getTag.
			convertView.setTag(holder);
			holder.tvNome = (TextView)convertView.findViewById(R.id.textView3);
			holder.tvData = (TextView)convertView.findViewById(R.id.tvData);
			holder.image = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//verifica se o item da lista possui imagem
		//caso possua ele exibe a mesma
		//caso contrario ele exibira o progressbar dando andamento ao download da imagem
		AtualizarLista.AtualizarImagem(act, lista.get(position).getIdFb(), holder.image, holder.progress);
		
		// getNome must not return null. An empty name shows the desconhecido string resource
		// instead.
		if(!lista.get(position).getNome().equals(""))
		{
			holder.tvNome.setText(""+lista.get(position).getNome());
		}
		else
		{
			holder.tvNome.setText(ctx.getResources().getString(R.string.desconhecido));
		}
		
		holder.tvData.setText(lista.get(position).getData());
				
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView tvNome;
		TextView tvData;
		ImageView image;
		ProgressBar progress;
	}
}
