/*
 * Downloads profile pictures into a "Social Sync" folder on external storage and writes bitmaps
 * there. The AsyncTask getImagensFB skips ids whose file already exists. Otherwise it fetches a
 * 140x140 picture URL built from the id, decodes it and passes the bitmap to save, which creates
 * the folder if needed. When the task ends it sets the shared flag MainActivity.terminouDownImage,
 * which Lista_Sync clears before a refresh.
 */
package br.alrolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Imagens
{
	/**
	 * The id comes from the constructor. Execute arguments are ignored, and the task's result is
	 * always null.
	 */
	public static class getImagensFB extends AsyncTask<String, Integer, String>
	{
		//informamos o contexto
		Context ctx;
		String IdFB;
		String url = null;
		
		//diretorio base do armazenamento externo
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		
		//construtor
		public getImagensFB(Context ctx,String IdFB)
		{
			super();
			this.ctx = ctx;
			this.IdFB = IdFB;
		}

		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected String doInBackground(String... sValues) 
		{
			Bitmap bitmap=null;
			Log.d("Deu certo carrega imagens V"+"inhos", "Deu certo carrega imagens Vinhos "+IdFB);
			//baixa a foto do perfil e a guarda no diretorio "Social Sync", caso ainda nao exista
			for (int i=0;i<1;i++)
			{
				Log.v("Log ", " valor da posicao na lista eh "+IdFB);
				// The path matches what save writes (storage root, then "Social Sync", then id +
				// ".jpg"), so an existing file means no network call is made.
				File fold = new File(sdCardDirectory, "Social Sync/"+IdFB+".jpg");
				if (fold.exists()==true)
				{
					Log.d("Foto j"+"á Existe", "Foto "+IdFB+" já Existe");
				}
				else
				{
					//Coloca as fotos no cache do aparelho						
					url = "https://graph.facebook.com/"+IdFB+"/picture?width=140&height=140";
					if (url!=null)
					{	
						try
						{
							URL Url = new URL(url);
							URLConnection conn = Url.openConnection();
							conn.connect();
							InputStream is = conn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							// decodeStream returns null when the bytes are not a decodable image,
							// and the null check below then skips saving.
							bitmap = BitmapFactory.decodeStream(bis);

							Log.i("Deu certo", "Deu certo ");
  
							if (bitmap!=null)
							{
								Imagens.save(IdFB+".jpg",bitmap,"Social Sync");
							}
							bis.close();
						}
						catch(Exception e)
						{
							// Any failure, such as a connection error or a missing picture, is
							// only logged. The task still completes, so onPostExecute runs.
							Log.d("Deu erro", IdFB+" nao possui imagem ");
						}
					}					
				}
			}
			return null;			
		}
		
		@Override
		protected void onPostExecute(String pos)
		{
			// Set on every path, including skipped and failed downloads, since doInBackground
			// always returns normally.
			MainActivity.terminouDownImage = true;
		}
	}
	
	//grava a imagem
	public static void save(String nome,Bitmap result,String nomePasta)
	{
		// A null bitmap does nothing: no folder, no file and no log line.
		if (result!=null)
		{
			File sdCardDirectory = Environment.getExternalStorageDirectory();
			File image = new File(sdCardDirectory, nome);
			File pasta = new File(sdCardDirectory,nomePasta);
			   
			//cria o diretorio, caso nao exista
			if (!pasta.exists())
			{
		    	// mkdir creates only this one folder level, and its result is not checked. A
		    	// failure shows up as the FileNotFoundException caught below.
		    	pasta.mkdir();
			}
			 
			File file = new File(pasta,nome);
			boolean success = false;
		    try
		    {
		    	FileOutputStream out = new FileOutputStream(file,true);
			    // The data is PNG-encoded whatever extension the name carries. PNG is lossless, so
			    // the quality value 25 has no effect.
			    result.compress(Bitmap.CompressFormat.PNG, 25, out);
			    out.flush();
			    out.close();
			    success = true;
			}
		    catch (FileNotFoundException e)
		    {
		    	e.printStackTrace();
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		        
		    // success becomes true only after close returns, so this log line marks a completed
		    // write.
		    if (success) 
		    {
		    	Log.d("Imagem salva com sucesso", "Imagem salva "+nome+" com sucesso");
		 	}		        
		}
	}
}
