package br.alrolor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LogSincronizacao
{
	//envia ao servidor o registro de uma sincronizacao entre dois usuarios
	public static class setLogSincronizacao extends AsyncTask<String, Integer, String> 
	{
		/**
		 * Initialised to empty strings, but the constructor can still store null. The ""+ prefixes
		 * below would then send the text "null".
		 */
		String NossoID_Enviou = "";
		String NossoID_Recebeu = "";
		String Pedido = "";
		
		Context ctx;
		//construtor da classe
		public setLogSincronizacao(Context ctx,String NossoID_Enviou,String NossoID_Recebeu,String Pedido)
		{
			this.ctx = ctx;
			this.NossoID_Enviou = NossoID_Enviou;
			this.NossoID_Recebeu = NossoID_Recebeu;
			this.Pedido = Pedido;
		}
		
		
		@Override
		protected String doInBackground(String... sValues)
		{
			String result = "";
			String resultado = "";
    		final String NAMESPACE = "http://tempuri.org/";
    		final String SOAP_ACTION = "http://tempuri.org/setLogSincronizacao";
    		final String OPERATION = "setLogSincronizacao";
    		SoapObject request = new SoapObject(NAMESPACE, OPERATION);
    		//envia os parametros da requisicao
    		request.addProperty("NossoID_Enviou",""+NossoID_Enviou);
    		request.addProperty("NossoID_Recebeu",""+NossoID_Recebeu);	
    		request.addProperty("Pedido",""+Pedido);
    		
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		//tirar a codificação e transforma um vetor
    		new MarshalBase64().register(envelope);
    		// Makes ksoap2 serialize the request the way ASMX (.NET) services expect.
    		envelope.dotNet=true;
    		//criar a requisicao
    		envelope.setOutputSoapObject(request);
    		HttpTransportSE androidHttpTransport = null;
    		try
    		{
    			String URL = "http://servidor1.example/som/sinc.asmx";
    			androidHttpTransport = new HttpTransportSE(URL);
    			androidHttpTransport.debug = true;
    			//envia o envelop
    			androidHttpTransport.call(SOAP_ACTION, envelope);
    		}
    		catch (Exception e)
    		{
    			// The second server is tried only if the first call throws. If this one fails too,
    			// the error is only printed and the check below runs on an envelope with no
    			// response.
    			try
    			{
    				//tenta o servidor alternativo
    				String URL = "http://servidor2.example/som/sinc.asmx";
    				androidHttpTransport = new HttpTransportSE(URL);
        			androidHttpTransport.debug = true;
        			//envia o envelop
        			androidHttpTransport.call(SOAP_ACTION, envelope);
				} 
    			catch (IOException e1)
    			{
					e1.printStackTrace();
				}
    			catch (XmlPullParserException e1)
    			{
					e1.printStackTrace();
				}
    		}
    		
    		try
    		{
    			//verifica se algum valor foi retornado
    			if (envelope.getResponse() instanceof Object)
    			{
    				//result du variavel recebe o parametro de retorno
    				resultado = envelope.getResponse().toString();
    				// Removes single quotes and appends "|". For example, 'ok' becomes ok|.
    				resultado = resultado.replace("'", ""); 
    				result = resultado+"|";
    				Log.v("Valor da variavel", result+"");		        	
		        		}
		        		else
		        		{
		        			// "vazio" is the only value onPostExecute treats as failure.
		        			result = "vazio";
		        		}
    		}
    		catch (Exception ioex)
    		{
    			ioex.printStackTrace();
    			result = "vazio";
        	}
    		return result;
    	}
    	
		//metodo que sera executado apos concluir a funcao doInBackground
		@Override
		protected void onPostExecute(String pos)
		{
			if (!pos.equals("vazio"))
			{
				Log.d("", "setLogSincronizacao Deu Certo");
			}
			else
			{
				// The loading dialog lives in MainActivity and is shared, so it is closed here, if it
				// was ever created, before the error toast is shown.
				if (MainActivity.dialogCarrega != null && MainActivity.dialogCarrega.isShowing())
				{
					MainActivity.dialogCarrega.dismiss();
				}				
				Toast.makeText(ctx, ctx.getResources().getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();							
			}
		}
	}
}
