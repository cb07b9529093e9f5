/*
 * Contract with one method that answers, for a property key, whether it is encoded.
 */
package io.selvolio.uas.extensions;

public interface IProperties {

	boolean encode(String k);
	
}
