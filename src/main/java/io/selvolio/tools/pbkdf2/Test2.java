/*
 * Decodes four fixed Base64 strings with B64 and prints each decoded byte array as one hex line
 * through Bytes. It is a standalone main with no shared state and no input.
 */
package io.selvolio.tools.pbkdf2;

import io.selvolio.tools.B64;
import io.selvolio.tools.Bytes;

public class Test2 {
	public static void main(String[] args) {
		String srt ="2TWpzMU56QXdOVHN4TlRrME1UQXpNelk0NVl6TiZGaVAkdk0qRkVubTNz===";
		String en=Bytes.toHexString(B64.decode(srt));
		System.out.println(en);
		
		String srt1 ="2TWpzMU56QXdOVHN4TlRrME1UQTBOVEV5NVl6TiZGaVAkdk0qRkVubTNz===";
		String en1=Bytes.toHexString(B64.decode(srt1));
		System.out.println(en1);
		
		String srt2 ="2TWpzek1USTBOanN4TlRrME1UQTJNRFl3NVl6TiZGaVAkdk0qRkVubTNz===";
		String en2=Bytes.toHexString(B64.decode(srt2));
		System.out.println(en2);
		
		String srt3 ="2TWpzMU9UazVOanN4TlRrME1UQTJNVFEyNVl6TiZGaVAkdk0qRkVubTNz===";
		String en3=Bytes.toHexString(B64.decode(srt3));
		System.out.println(en3);
	}
}
