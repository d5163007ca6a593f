/*
 * Substituto pequeno do ksoap2 (o registro de pacotes nao o serve): escreve o pedido SOAP 1.1 e
 * le a resposta ou o erro que voltou.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.util.Base64;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	boolean base64;
	/**
	 * The version is ignored, unlike ksoap2, which keeps it to choose the envelope namespaces.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	// O texto do resultado; o erro do servidor, ou a falta de resposta, e lancado
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn == null) {
			throw new SoapFault("sem resposta do servidor");
		}
		return bodyIn;
	}

	/**
	 * Builds the request as one string, where ksoap2 writes it through an XmlSerializer.
	 */
	public String write() {
		SoapObject op = (SoapObject) bodyOut;
		String prefixo = dotNet ? "" : "n0:";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
		xml.append("<" + prefixo + op.name + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + op.namespace + "\">");
		for (Map.Entry<String, Object> p : op.properties.entrySet()) {
			Object valor = p.getValue();
			if (base64 && valor instanceof byte[]) {
				valor = Base64.getEncoder().encodeToString((byte[]) valor);
			}
			xml.append("<" + prefixo + p.getKey() + ">" + escape(String.valueOf(valor)) + "</" + prefixo + p.getKey() + ">");
		}
		return xml.append("</" + prefixo + op.name + "></v:Body></v:Envelope>").toString();
	}

	static String escape(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
