/*
 * Fluent contract for inserting or updating an object as a table row; the setup methods return the
 * executer, so calls can be chained.
 */
package io.selvolio.uas.jdbc.api;

import java.util.Map;

public interface IPojoExeuter {
	IPojoExeuter insert();

	boolean update();

	IPojoExeuter table(String table);

	IPojoExeuter igore(String... columns);

	IPojoExeuter id(String column);

	IPojoExeuter useNullValue();
	
	Object idValue();
	
	boolean success();
	
	IPojoExeuter alias(Map aliases);
	
	IPojoExeuter generatedKey(String key);
}
