// Stands in for kobjects' org.kobjects.base64.Base64 (shipped inside the ksoap2-android jar), written for this project.
package org.kobjects.base64;

/**
 * Standard Base64 encoding (RFC 4648 alphabet, with padding).
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
