/*
 * Contract for an Org tree: lookups by id, mask or parent, adding, deleting, updating and moving,
 * and paged listing by name and mask.
 */
package io.selvolio.uas.manager.api;

import java.util.List;

public interface OrgManager {
	Org findById(String id);
	List<Org> subOrg(String mask);
	List<Org> childrenOrg(String id);
	
	/**
	 * 把oid移动到pid下。
	 */
	boolean appendTo(String oid, String pid);
	Org add(Org org);
	boolean del(String id);
	boolean update(Org org);
	List<Org> list(String name, String mask, Page page);
	List<Org> listAll();
	List<Org> listParents(String oid);
}
