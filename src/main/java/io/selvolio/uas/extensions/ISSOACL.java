/*
 * Contract with one method that answers whether a given host is blocked.
 */
package io.selvolio.uas.extensions;

public interface ISSOACL {
	
	public boolean block(String host);
	
}
