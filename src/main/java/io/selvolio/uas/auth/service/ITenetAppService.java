/*
 * Persistence operations for TenentApp records: add, update, lookup by id or by app key, delete,
 * and filtered paged listing.
 */
package io.selvolio.uas.auth.service;

import io.selvolio.uas.auth.vo.TenentApp;
import io.selvolio.uas.manager.api.Page;

import java.util.List;

public interface ITenetAppService {
	
   TenentApp add(TenentApp app);
   
   boolean update(TenentApp app);

   TenentApp findById(String id);
   
   TenentApp findByAppId(String id);

   boolean del(String id);
   
   
   List<TenentApp> list(String name,String appKey,String phone, String contact,String mail,Page page); 
}
