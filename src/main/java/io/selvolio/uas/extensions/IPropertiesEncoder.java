package io.selvolio.uas.extensions;

public interface IPropertiesEncoder {
	
	String encode(String org,String pro);
	
	boolean accept(String org);
	
}
