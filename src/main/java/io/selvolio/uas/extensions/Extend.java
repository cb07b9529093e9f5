/*
 * Static registry that maps each interface to the extension objects registered for it, kept in
 * registration order. Glue's getters use it to pick an implementation.
 */
package io.selvolio.uas.extensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Extend {

	
	private static HashMap<Class, Collection> extensionmap=new HashMap<>();
	
	// registers the extension under every interface its class directly implements
	public  static void addExtension(Object extension) {
		Class[] interfaces=extension.getClass().getInterfaces();
		if(interfaces!=null&&interfaces.length>0) {
			 for(Class iface:interfaces) {
				Collection col =extensionmap.get(iface);
				if(col==null) {
					col=new ArrayList<Object>();
					extensionmap.put(iface, col);
				}
				col.add(extension);
			}
		}
	}
	
    @SuppressWarnings("rawtypes")
	public static Collection getExtensions(Class clazz) {
    	return extensionmap.get(clazz);
    }
}
