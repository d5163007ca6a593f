/*
 * Refreshes contact photos and details. AtualizarImagem shows the stored photo for an id, or a
 * placeholder, while a progress bar is briefly visible. atualizarListaMenu works on a worker
 * thread. It starts a TaskAtualizar for every entry of the two SelectBanco lists whose name is
 * empty and counts them in the static cont. A UI-thread check then reposts itself through the
 * shared handler until MainActivity.terminouDownImage is true, then reopens Lista_Sync and reports
 * the count.
 */
package br.alrolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class AtualizarLista {
	
	
	/**
	 * cont is reset by atualizarListaMenu and raised once per TaskAtualizar started; being static,
	 * every call of that method shares it.
	 */
	static int cont=0,cont2=0;
	
	 static final Handler handler = new Handler();
	
	
	public static void AtualizarImagem(final Activity act,String IdFb ,ImageView img, final ProgressBar progress) {
		
			progress.setVisibility(View.VISIBLE);				
			
			File  foto = null;
			File sdCardDirectory = null;
			
			try {
			    
			 // Any exception while creating the folder or building the path leaves foto null,
			 // which falls through to the placeholder image.
			 Utils utils = new Utils(act);
			 utils.acess_storage_mkdir("Social Sync");	  
			   	sdCardDirectory = Environment.getExternalStorageDirectory();		        
				foto = new File(sdCardDirectory, "Social Sync/"+IdFb+".jpg");
				
				} catch (Exception e) {
				}
				
			if(foto != null && foto.exists())
			{
			   	// For IdFb "123" this reads <external storage>/Social Sync/123.jpg, the same file
			   	// whose existence was just checked.
			   	AbrirImagem.showImage( sdCardDirectory+"/Social Sync/"+IdFb+".jpg" ,img);
			}
			else
			{
				
				img.setImageDrawable(act.getResources().getDrawable(R.drawable.perfil_sem_foto));
			}
			
		 // The thread only posts the hide back to the UI thread, so the bar disappears right after
		 // the image is set; it does not wait for any loading.
		 new Thread()
		 {
		   
			@Override
		   public void run(){
				act.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progress.setVisibility(View.INVISIBLE);	
						
					}
				});		         
		      }
		 }.start();
	
	}


	public static void atualizarListaMenu(final Context ctx,final Activity act,final MenuItem mi,final int indiceTab)
	 {
			//Metodo Atualizar			
		  	//Animação do Menu
			mi.setActionView(R.layout.progress_bar_menu);
					// Reset before the worker starts so the toast counts only the tasks started by
					// this call.
					cont=0;
					new Thread()
				 {
				   
					@SuppressWarnings("null")
					@Override
				   public void run(){
					   
						Log.e("caiu no run atualizarListaMenu","caiu no run atualizarListaMenu");
										
						ArrayList<sync> listaFace = SelectBanco.ReturnoListaFace(ctx); //Cria o select e retorna uma lista
						ArrayList<sync> listaWhatsapp = SelectBanco.ReturnoListaWhatts(ctx);
						
					 if(listaFace.isEmpty()==false)
						{
						  Log.d("","valor listaf = "+listaFace.get(0).getIdSync());
						  Log.d("","tamanho listaf- "+listaFace.size());
						  Log.d("","tamanho listaw- "+listaWhatsapp.size());
							
							for(int i=0;i<listaFace.size();i++)
								{ 
	
								 // An empty name marks an entry whose details have not been
								 // fetched; type "1" is passed for this list and "2" for the
								 // second. Example: one empty name here and two there gives cont
								 // 3.
								 if(listaFace.get(i).getNome().equals(""))
								 {					
									cont++;
									 TaskAtualizar task =new TaskAtualizar(act, listaFace.get(i).getIdSync(), "1");	// Task Para buscar os dados do Facebook
									 task.execute();
									
									 
								 }							 
								 
								}
						}							 
					 
					if(listaWhatsapp.isEmpty()==false)
					{
						  for(int i=0;i<listaWhatsapp.size();i++)
						{ 
						  
						  Log.d("","valor listaw = "+listaWhatsapp.get(0).getIdSync());
	
						  	if(listaWhatsapp.get(i).getNome().equals(""))
							 {					
								
						  		Log.d("","valor2 = "+listaWhatsapp.get(0).getIdSync());
						  		Log.d("",i+" valor2 = "+listaWhatsapp.get(i).getIdSync());
								cont++;
								 TaskAtualizar task =new TaskAtualizar(act, listaWhatsapp.get(i).getIdSync(), "2");
								 task.execute();									
								
							 }
						  	
							}
					}							 						   
					
				  act.runOnUiThread(new Runnable() {					
					@SuppressWarnings("null")
					@Override
					public void run() {	
												
						Log.e("","cont = "+cont);
						if(cont>0){						 
						 							
							// While the flag is false the Runnable posts itself to the handler
							// again, so it keeps re-running until the flag turns true.
							if(MainActivity.terminouDownImage==true){
								Log.e("","Caiu no run");
								
								 Intent it=new Intent(ctx, Lista_Sync.class); 
								 it.putExtra("flag", indiceTab+"");
								 act.startActivity(it);
								 act.finish();	
							
								 if(cont==1)
								 {
									 Toast.makeText(act, cont +" "+ctx.getResources().getString(R.string.contato_atualizado), Toast.LENGTH_LONG).show();
								 }
								 else
								 {
									 Toast.makeText(act, cont +" "+ctx.getResources().getString(R.string.contatos_atualizados), Toast.LENGTH_LONG).show();
								 }
								 
								mi.setActionView(null);
								mi.setIcon(android.R.drawable.ic_menu_rotate);
								MainActivity.terminouDownImage=false;
								
							}
							else
							{
								// Aguarda o fim do download das imagens
								handler.post(this);
								
							}
						}
						else{	
							
							// cont 0 means no entry lacked a name, so there is nothing to wait
							// for.
							Toast.makeText(act, ctx.getResources().getString(R.string.todos_contatos_atualizados), Toast.LENGTH_LONG).show();
							mi.setActionView(null);						
							mi.setIcon(android.R.drawable.ic_menu_rotate);
							
							
							
						}			 								
						}
				   });
				}
			 }.start();
			
	}
	

}
