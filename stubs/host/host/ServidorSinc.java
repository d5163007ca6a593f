/*
 * Substituto do servidor do app (sinc.asmx), que nao se alcanca daqui: SOAP 1.1 no namespace
 * http://tempuri.org/, caminho /som/sinc.asmx, dados em memoria. Roda neste processo numa porta
 * local; os enderecos fixos do app chegam a ele pelo proxy HTTP da JVM (http.proxyHost/Port).
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServidorSinc {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Usuarios por IdSync: FacebookId, Telefone, TelefoneId, Usuario. */
	public final Map<String, String[]> usuarios = new LinkedHashMap<String, String[]>();
	/** Cada sincronizacao registrada: NossoID_Enviou, NossoID_Recebeu, Pedido. */
	public final List<String[]> log = new ArrayList<String[]>();
	private HttpServer http;

	public void iniciar() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::atender);
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
	}

	public void parar() {
		http.stop(0);
	}

	// Registra o usuario, ou o acha pelo FacebookId, e devolve seu IdSync
	public synchronized String setUsrNovo(String facebookId, String telefone, String telefoneId, String usuario) {
		String idSync = null;
		for (Map.Entry<String, String[]> u : usuarios.entrySet()) {
			if (u.getValue()[0].equals(facebookId)) {
				idSync = u.getKey();
			}
		}
		if (idSync == null) {
			idSync = "" + (usuarios.size() + 1);
		}
		usuarios.put(idSync, new String[] { facebookId, telefone, telefoneId, usuario });
		return idSync;
	}

	synchronized String responder(String operacao, Map<String, String> p) {
		String[] u = usuarios.get(p.get("NossoID"));
		switch (operacao) {
		case "setUsrNovo":
			return setUsrNovo(p.get("FacebookId"), p.get("Telefone"), p.get("TelefoneId"), p.get("Usuario"));
		case "getFacebook":
		case "getFacebookTelefone":
			if (u == null) {
				throw new IllegalArgumentException("NossoID desconhecido: " + p.get("NossoID"));
			}
			return operacao.equals("getFacebook") ? u[0] + "|" + u[3] : u[0] + "|" + u[1] + "|" + u[3];
		case "setLogSincronizacao":
			log.add(new String[] { p.get("NossoID_Enviou"), p.get("NossoID_Recebeu"), p.get("Pedido") });
			return "" + log.size();
		default:
			throw new IllegalArgumentException("operacao desconhecida: " + operacao);
		}
	}

	void atender(HttpExchange troca) throws IOException {
		int status = 200;
		String corpo;
		try {
			if (!troca.getRequestURI().getPath().equals("/som/sinc.asmx")) {
				throw new IllegalArgumentException("caminho desconhecido: " + troca.getRequestURI().getPath());
			}
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Element body = (Element) fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(troca.getRequestBody().readAllBytes()))
					.getElementsByTagNameNS(SOAP, "Body").item(0);
			Element operacao = primeiroFilho(body);
			Map<String, String> parametros = new HashMap<String, String>();
			for (Element p = primeiroFilho(operacao); p != null; p = proximo(p)) {
				parametros.put(p.getLocalName(), p.getTextContent());
			}
			String nome = operacao.getLocalName();
			// Como no .asmx, o cabecalho SOAPAction diz qual operacao roda
			String acao = troca.getRequestHeaders().getFirst("SOAPAction");
			if (!("\"http://tempuri.org/" + nome + "\"").equals(acao)) {
				throw new IllegalArgumentException("SOAPAction nao reconhecida: " + acao);
			}
			corpo = "<" + nome + "Response xmlns=\"http://tempuri.org/\"><" + nome + "Result>" + escape(responder(nome, parametros)) + "</" + nome
					+ "Result></" + nome + "Response>";
		} catch (Exception e) {
			status = 500;
			corpo = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		byte[] resposta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + corpo
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(status, resposta.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(resposta);
		}
	}

	static Element primeiroFilho(Node pai) {
		Node n = pai.getFirstChild();
		return n == null || n instanceof Element ? (Element) n : proximo(n);
	}

	static Element proximo(Node n) {
		do {
			n = n.getNextSibling();
		} while (n != null && !(n instanceof Element));
		return (Element) n;
	}

	static String escape(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
