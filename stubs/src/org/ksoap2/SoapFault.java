/*
 * Substituto pequeno do ksoap2 (o registro de pacotes nao o serve): o erro que o servidor devolve.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * Keeps only the fault string, unlike ksoap2's SoapFault, which also holds faultcode, faultactor
 * and detail.
 */
public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
