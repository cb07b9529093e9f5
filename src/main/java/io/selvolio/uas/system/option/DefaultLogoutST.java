/*
 * Remembers logged-out tickets in an LRU cache, each put with a five-minute time in milliseconds;
 * isLogout is true only while that entry is still held.
 */
package io.selvolio.uas.system.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.system.ILogoutST;

public class DefaultLogoutST implements ILogoutST {
    LRUCache<String, String> client = new LRUCache<String, String>(60000);
    long cacheTime = 5*60*1000L;
    @Override
    public void logout(String st) {
        client.put(st, st, cacheTime);
    }

    @Override
    public boolean isLogout(String st) {
        return client.get(st)!=null;
    }
    
}
