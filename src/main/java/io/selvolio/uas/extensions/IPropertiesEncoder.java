/*
 * Contract that turns a value into an encoded string for a key; accept says which keys it handles.
 */
package io.selvolio.uas.extensions;

public interface IPropertiesEncoder {
	
	String encode(String key,String value);
	
	boolean accept(String key);
	
}
