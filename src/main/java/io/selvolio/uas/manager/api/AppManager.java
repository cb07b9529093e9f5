/*
 * Contract for adding, updating, deleting and finding App records, with a paged keyword search.
 */
package io.selvolio.uas.manager.api;

import java.util.List;

public interface AppManager {
	App add(App app);
	boolean update(App app);
	List<App> findAll(String keyword,Page page);
	App findById(String id);
	boolean deleteById(String id);
}
