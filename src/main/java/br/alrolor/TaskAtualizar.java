/*
 * Fetches one record for IdNosso from a SOAP service in the background and parses the
 * '|'-separated reply into a single sync object. On the UI thread it then writes that object to
 * the local database and starts follow-up tasks. tipo chooses both the remote method and how
 * fields are read: "1" gives id then name, "2" gives id, phone, then name. The primary endpoint is
 * tried first, and the backup only if that call throws. An empty result list means failure: the
 * shared loading dialog is dismissed and a server error toast is shown.
 */
package br.alrolor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class TaskAtualizar extends AsyncTask<String, Integer, ArrayList<sync>>
{
	Context ctx;
	/**
	 * Result handed to onPostExecute; it holds at most one element.
	 */
	ArrayList<sync> retorno;
	/**
	 * Index of the field currently being read; it is never reset, so each instance parses exactly
	 * one response.
	 */
	int cont=0;
	String NAMESPACE="http://tempuri.org/";
	/**
	 * Filled in doInBackground from tipo.
	 */
	String METHOD;
	String SOAP_ACTION;
	String tipo;
	String IdNosso;
	/**
	 * Accumulates the characters of the field being read.
	 */
	String nome;
	public TaskAtualizar(Context ctx,String IdNosso, String tipo)
	{
		this.ctx = ctx;
		this.IdNosso = IdNosso;
		this.tipo = tipo;
		retorno = new ArrayList<sync>();
	}
	@Override
	protected ArrayList<sync> doInBackground(String... arg0) 
	{
		Log.v("", "IdNosso = "+IdNosso);
		// METHOD gets a name only for tipo "1" or "2"; any other tipo sends a request whose method
		// name is empty.
		METHOD="";
		if(tipo.equals("1"))
		{
			METHOD = "getFacebook";
		}else if(tipo.equals("2"))
		{
			METHOD = "getFacebookTelefone";
		}
		SOAP_ACTION="http://tempuri.org/"+METHOD;
		
		SoapObject request = new SoapObject(NAMESPACE,METHOD );
		Log.v("", "IdNosso = "+IdNosso);
		request.addProperty("NossoID",IdNosso+"");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		MarshalBase64 marshal = new MarshalBase64();
		marshal.register(envelope);
		// dotNet makes ksoap2 serialize the envelope in the style ASMX services expect.
		envelope.dotNet = true;  
		envelope.setOutputSoapObject(request); 
		HttpTransportSE httpTransport=null;
		String URL;
		// Any exception from the primary call causes one retry against the backup with the same
		// envelope. Failures there are only printed, so parsing below runs anyway and relies on
		// its own catch.
		try
		{
			URL = "http://primary.example/som/sinc.asmx";
			httpTransport= new HttpTransportSE(URL);
			httpTransport.debug = true;
			httpTransport.call(SOAP_ACTION, envelope);
		}catch(Exception e){
			// servidor alternativo
			try
			{
				URL = "http://backup.example/som/sinc.asmx";
				httpTransport= new HttpTransportSE(URL);
				httpTransport.debug = true;
				httpTransport.call(SOAP_ACTION, envelope);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
		}
		try
		{
			sync dados = new sync();
				nome = "";
				// instanceof Object is false only for null, so this only skips a null response.
				if(envelope.getResponse() instanceof Object)
				{
					// campos separados por '|'
					String resposta = envelope.getResponse().toString().replace("'","");
					resposta+= "|";
					Log.v("Valor da variavel", resposta+"");
					for(int i=0; i< resposta.length();i++)
					{
						char caracterlido = resposta.charAt(i);
						if(caracterlido!='|')
						{
							nome+=caracterlido;
						}else
						{
							Log.i("","valor do nome = "+nome);
							// Fields beyond the expected count still advance cont but are ignored.
							if(tipo.equals("1"))
							{
								Log.e("","OK "+nome);
								if(cont==0)
								{
									dados.setIdFb(nome);
								}else if(cont==1)
								{
									dados.setNome(nome);
								}
							}else if(tipo.equals("2"))
							{
								if(cont==0)
								{
									dados.setIdFb(nome);
								}else if(cont==1)
								{
									dados.setTelefone(nome);
								}else if(cont==2)
								{
									dados.setNome(nome);
								}
							}
							cont++;
							nome = "";
						}
					}
					// Added even when fewer fields arrived; setters for the missing ones are
					// simply not called.
					retorno.add(dados); 
				}
		}catch (Exception ioex)
		{
				ioex.printStackTrace();
		}
		return retorno;
	}
	@Override
	protected void onPostExecute(ArrayList<sync> arrayList) 
	{
		// Only element 0 is ever read.
		if(!arrayList.isEmpty())
		{
			if(tipo.equals("1"))//atualizar
			{
				Insert_Banco bd = new Insert_Banco(ctx);
				
				// Stores the fetched name and id against IdNosso, then records the sync with
				// status "1" under the IdSync value read through MainActivity.ReturnBanco.
				bd.updateListaFacebook(IdNosso,arrayList.get(0).getNome(), arrayList.get(0).getIdFb());
				LogSincronizacao.setLogSincronizacao ls = new LogSincronizacao.setLogSincronizacao(ctx,MainActivity.ReturnBanco(ctx,"IdSync"),IdNosso,"1");
				ls.execute();
				
			}else if(tipo.equals("2"))//telefone e facebook
			{
				Insert_Banco bd = new Insert_Banco(ctx);
				bd.updateListaTelefone(IdNosso,arrayList.get(0).getNome(), arrayList.get(0).getIdFb(),arrayList.get(0).getTelefone());
				LogSincronizacao.setLogSincronizacao ls = new LogSincronizacao.setLogSincronizacao(ctx,MainActivity.ReturnBanco(ctx,"IdSync"),IdNosso,"2");
				ls.execute();
				// Saves the fetched name and phone as a device contact after the database update
				// and sync log.
				Person p = new Person();
				p.setMobile(arrayList.get(0).getTelefone());
				p.setName(arrayList.get(0).getNome());
				InsereTelefone.addAsContactAutomatic(ctx, p);
			}
			
			// Runs for both tipos, using the fetched id.
			Imagens.getImagensFB f = new Imagens.getImagensFB(ctx, arrayList.get(0).getIdFb());
			f.execute();
		}else
		{
			// dialogCarrega is a static owned by MainActivity; it is checked for null and
			// visibility before dismissing.
			if(MainActivity.dialogCarrega != null && MainActivity.dialogCarrega.isShowing())
			{
				MainActivity.dialogCarrega.dismiss();
			}
			Toast.makeText(ctx,ctx.getResources().getString(R.string.erro_servidor),Toast.LENGTH_LONG).show();
		}
	}
}
