/*
 * Substituto pequeno do ksoap2 (o registro de pacotes nao o serve): um POST HTTP do envelope e a
 * leitura da resposta SOAP 1.1.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

	/**
	 * Has no effect in this stub; in ksoap2 it keeps requestDump and responseDump.
	 */
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] pedido = ((SoapSerializationEnvelope) envelope).write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setConnectTimeout(20000);
		conexao.setReadTimeout(20000);
		conexao.setDoOutput(true);
		conexao.setRequestMethod("POST");
		conexao.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream saida = conexao.getOutputStream()) {
			saida.write(pedido);
		}
		// Um erro SOAP chega com o status 500 e o envelope no corpo
		InputStream entrada = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
		if (entrada == null) {
			throw new IOException("HTTP " + conexao.getResponseCode());
		}
		String resposta;
		try (InputStream in = entrada) {
			resposta = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		envelope.bodyIn = parse(resposta);
	}

	// O primeiro elemento do Body: um Fault vira SoapFault; senao o texto do seu primeiro filho
	static Object parse(String resposta) throws IOException, XmlPullParserException {
		XmlPullParserFactory fabrica = XmlPullParserFactory.newInstance();
		fabrica.setNamespaceAware(true);
		XmlPullParser xml = fabrica.newPullParser();
		xml.setInput(new StringReader(resposta));
		while (!(xml.next() == XmlPullParser.START_TAG && xml.getName().equals("Body") && SoapEnvelope.ENV.equals(xml.getNamespace()))) {
			if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("resposta sem soap:Body");
			}
		}
		xml.nextTag();
		if (xml.getName().equals("Fault")) {
			String faultstring = "";
			while (!(xml.next() == XmlPullParser.END_TAG && xml.getName().equals("Fault"))) {
				if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("faultstring")) {
					faultstring = xml.nextText();
				}
			}
			return new SoapFault(faultstring);
		}
		// Only the first child's text, or null, comes back here, where ksoap2 parses the whole
		// response into a SoapObject or primitive.
		if (xml.nextTag() == XmlPullParser.END_TAG) {
			return null;
		}
		return xml.nextText();
	}
}
