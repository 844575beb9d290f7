// Stands in for ksoap2-android's org.ksoap2.SoapFault, written for this project.
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault answer. Like in ksoap2 it is an IOException, so the callers' IOException handling
 * covers it; getResponse() throws it.
 */
public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
	}
}
