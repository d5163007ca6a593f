/*
 * Substituto pequeno do ksoap2 (o registro de pacotes nao o serve): so o que o app chama.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
}
