/*
 * Substituto pequeno do ksoap2 (o registro de pacotes nao o serve): byte[] vai em base64.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		// Only sets a flag, where ksoap2 maps byte[] to base64Binary on the envelope.
		envelope.base64 = true;
	}
}
