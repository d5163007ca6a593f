/*
 * Shows the Facebook-type contacts from SelectBanco.ReturnoListaFace in a ListView, or an
 * empty-list message when there are none. Tapping a row opens a dialog with the contact's name,
 * stored photo and three buttons. View opens the profile in the Facebook app or the browser behind
 * the static MainActivity.dialogCarrega progress dialog. Delete removes the entry and swaps in a
 * fresh Fragment1 to reload the list, and cancel closes the dialog. onResume dismisses
 * dialogCarrega when it is showing, so the progress dialog closes when the user comes back.
 */
package br.alrolor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Fragment1 extends Fragment {	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout=null;
	
		// Read each time the view is created, so a replacement fragment shows the current stored
		// list.
		final ArrayList<sync> lista= SelectBanco.ReturnoListaFace(getActivity());

				
				if(lista.size()>0){			
					
					layout = inflater.inflate(R.layout.tabface, null);
										
					ListView lv=(ListView) layout.findViewById(R.id.lv_face);
					lv.setAdapter(new ListaAdapterFace(lista,getActivity(), getActivity()));
					// The listener holds the same list the adapter shows, so pos maps straight to
					// its entry.
					lv.setOnItemClickListener(listener(lista));
				}
				else{
								
					layout = inflater.inflate(R.layout.lista_vazia,null);
									
					TextView tvMsg=(TextView) layout.findViewById(R.id.tvMsg);
					tvMsg.setText(getActivity().getResources().getString(R.string.sem_facebook_sincronizado));
				}
         
        return layout;
	}
	
		
	public AdapterView.OnItemClickListener listener(final ArrayList<sync> lista)
	  {
	    return new AdapterView.OnItemClickListener()
	    {
	      public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
	      {
	    	  // The entry's getId value is what editarContato later hands to SelectBanco.delete.
	    	  editarContato(getActivity(),lista.get(pos).getNome() , lista.get(pos).getIdFb(),lista.get(pos).getTelefone(), lista.get(pos).getId());
	      }
	    };
	  }
	
	public void editarContato(final Context ctx ,final String nome, final String idFB,final String Telefone,final String posicao) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// The dialog is built before its content exists; view, title and button handlers are
		// applied to it afterwards, and each handler closes it with cancel.
		final AlertDialog alert = builder.create();

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popup = inflater.inflate(R.layout.alert_visualizar_contato ,null);
		TextView username_view = (TextView) popup.findViewById(R.id.username_view);
		ImageView imgFb=(ImageView) popup.findViewById(R.id.imgFb);
		
		// An empty name, meaning an entry not yet refreshed, is shown as the desconhecido string.
		if(nome.equals("")==false)			
			username_view.setText(nome);
		else
			username_view.setText(ctx.getResources().getString(R.string.desconhecido));
		
		Button btnLigar = (Button) popup.findViewById(R.id.btnLigar);
		
			// The call button is hidden for Facebook contacts but keeps its place in the layout.
			btnLigar.setVisibility(View.INVISIBLE);
		
		File sdCardDirectory = Environment.getExternalStorageDirectory();

		// Same Social Sync/<id>.jpg file that AtualizarLista reads.
		File foto = new File(sdCardDirectory, "Social Sync/"+idFB+".jpg");
		if(foto.exists())
		{
			AbrirImagem.showImage( sdCardDirectory+"/Social Sync/"+idFB+".jpg" ,imgFb);
		}
		else
		{

			imgFb.setImageDrawable(getResources().getDrawable(R.drawable.perfil_sem_foto));
		}

		popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
		alert.setView(popup);
		alert.setTitle(ctx.getResources().getString(R.string.contato_facebook));
		Button btnVisualizar = (Button) popup.findViewById(R.id.btnVisualizar);
		btnVisualizar.setText(ctx.getResources().getString(R.string.visualizar));
		btnVisualizar.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
			// Without a name the profile is not opened; the user is told to refresh from the menu
			// instead.
			if(nome.equals("")==false)
		         {		
		        	  // Kept in a static field so onResume can dismiss it when the user returns
		        	  // from the profile.
		        	  MainActivity.dialogCarrega=ProgressDialog.show( ctx, ctx.getResources().getString(R.string.aguarde) , ctx.getResources().getString(R.string.redirecionando_facebook));
		        	  // Abri o facebook no perfil referente
		  	        	redirectContato(idFB);
		         }
			else
				  mensagem.send(ctx.getResources().getString(R.string.click_atualizar_menu), ctx.getResources().getString(R.string.detalhes_desatualizados), getActivity(),android.R.drawable.ic_menu_rotate);
			
		alert.cancel();
		}

		});
		Button btnExcluir = (Button) popup.findViewById(R.id.btnExcluir);
		btnExcluir.setText(ctx.getResources().getString(R.string.excluir));
		btnExcluir.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
			
			// Type 1 is passed for this list; on success, replacing this fragment with a new one
			// reruns onCreateView and rereads the list.
			if(SelectBanco.delete(ctx,1,posicao))
			{				
				Toast.makeText(ctx, ctx.getResources().getString(R.string.contato)+" "+nome +" "+ctx.getResources().getString(R.string.excluido_sucesso), Toast.LENGTH_LONG).show();
				FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
				fts.replace(R.id.fragmentContainer, new Fragment1());				
				fts.commit();
			}							
			else					
			  Toast.makeText(ctx, ctx.getResources().getString(R.string.falha_excluir_contato), Toast.LENGTH_LONG).show();
			alert.cancel();
		}

		});
		Button btnCancelar = (Button) popup.findViewById(R.id.btnCancelar);	
		btnCancelar.setText(ctx.getResources().getString(R.string.cancelar));	
		btnCancelar.setOnClickListener(new Button.OnClickListener() {
		public void onClick(View v) {
		alert.cancel();
		}

		});
		alert.show();
	}
	 
		
		/**
		 * Tries the profile URI with the intent restricted to the Facebook app package. If
		 * startActivity throws, as it does when no activity handles the intent, the web profile
		 * page is opened instead.
		 */
		public void redirectContato(String idFb) {
			try {
			    	
				//Caso exista o facebook no celular	    	
			
				Intent it1 = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/"+idFb));
				it1.setPackage("com.facebook.katana");  				
				it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it1);
	        	 
				} catch (Exception e) {
					//Caso não exista o facebook, será redirecionado para o navegador	    	
			
					Intent  it2  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/profile.php?id="+idFb));        
					it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it2);
				}
			
		
		}
		
		
		
	
	@Override
	public void onStop() {

	    super.onStop();
	    Log.e("","onStop");
	}
	  
	@Override
	public void onPause() {
	   
	    super.onPause();
	    Log.e("","onPause");
	}
	
	@Override
	public void onResume() {
	 
	    super.onResume();
	    Log.e("","onResume Fragmento 1");
	    // Any exception from the check or the dismiss is ignored.
	    try {
	    	
	    	 if(MainActivity.dialogCarrega.isShowing())	    	
	    		 MainActivity.dialogCarrega.dismiss();
	    	
		} catch (Exception e) {
		
		}
	   
	}

	
	
}
