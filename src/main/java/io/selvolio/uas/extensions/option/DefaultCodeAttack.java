/*
 * Counts failed attempts per account and blocks an account once it reaches six. It also keeps a
 * separate set of blocked IPs, and prevent answers true for either kind of block. Both caches hold
 * up to 50000 entries, and their puts pass 1800000L, which is 30 minutes in milliseconds.
 * removeAccount and removeIp lift blocks.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.extensions.CodeAttack;

import java.util.LinkedList;
import java.util.List;

public class DefaultCodeAttack implements CodeAttack{

	LRUCache<String, FailLogin> failList = new LRUCache<String, FailLogin> (50000);
	LRUCache<String, String> blockIp = new LRUCache<String, String> (50000);
	
	@Override
	public boolean prevent(String account,String ip) {
		if(blockIp.get(ip)!=null) {
			return true;
		}
		
		FailLogin f = failList.get(account);
		if(f==null) {
			return false;
		}else if(f.block) {
			return true;
		}
		return false;	
		
	}

	@Override
	public synchronized void doTry(String account, String password, String ip,boolean pass) {
		// A successful attempt leaves the count as it is, so only removeAccount or the entry
		// leaving the cache resets it.
		if(!pass) {
			FailLogin f = failList.get(account);
			if(f==null) {
				f = new FailLogin();
				f.account = account;
				failList.put(account, f , 1800000L);
			}
			f.count++;
			// For example, failures one to five only count up; the sixth sets block, and prevent
			// then returns true for that account.
			if(f.count>=6) {
				f.block = true;	
			}
		}
	}
	static class FailLogin{
		String account;
		int count;
		String ip;
		boolean block ;
		long lastTime ;	
	}
	
	public static void main(String[] args) {
		DefaultCodeAttack a = new DefaultCodeAttack();
		String code ="00000";
		for(int i=0;i<1000;i++) {
			System.out.println(i);
			if(a.prevent(code,"")) {
				System.out.println("prevent!");
			}
			else {
				a.doTry(code,"123", "sdfsdf",false);
			}
		}
	}

	@Override
	public List<String> listFails() {
		LinkedList<String> list = new LinkedList<String>();
		for(FailLogin f: failList.values()) {
			if(f!=null && f.block) {
				list.add(f.account);
			}
		}
		return list;
	}

	@Override
	public List<String> listBlockIps() {
		
		LinkedList<String> list = new LinkedList<String>();
		// blockIP stores the IP as both key and value, so these values are the blocked IPs.
		for(String f: blockIp.values()) {
			if(f!=null) {
				list.add(f);
			}
		}
		return list;
	}

	@Override
	public void blockIP(String ip) {
		blockIp.put(ip, ip, 1800000L);
	}

	@Override
	public void removeAccount(String account) {
		failList.remove(account);	
	}

	@Override
	public void removeIp(String ip) {
		blockIp.remove(ip);
	}

	@Override
	public boolean isBlockIp(String ip) {
		
		return blockIp.get(ip)!=null;
	}

}
