/*
 * Keeps in-memory failure counters and a set of recently seen tokens, and uses them to block
 * clients, accounts and repeated tokens, logging each event through Glue.getBinLog(). fail and
 * failLogin create or increment BlockData entries and mark them blocked past a threshold.
 * blockClient and blockUser only read the blocked flag.
 */
package io.selvolio.uas.acu.impl;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.acu.api.AccessControlUnit;
import io.selvolio.uas.acu.api.BlockData;
import io.selvolio.uas.extensions.Glue;

import java.util.UUID;

public class DefaultAccessControlUnit implements AccessControlUnit {
	
	
	public static final int MAX_TOKEN_TRY=50;
	public static final int MAX_ACCOUNT_TRY=30;
	public static final int MAX_IP_TRY=100;
	/**
	 * 1000*60*15 = 900000 ms, which is 15 minutes; passed to put with every new counter.
	 */
	public static final int MAX_COUNT_TIME=1000*60*15;
	
	
	
	/**
	 * Counters keyed by ip (from fail and failLogin) and by account (from failLogin) live in this
	 * single cache.
	 */
	private LRUCache<String, BlockData> blockDatas=new LRUCache<String, BlockData>();
	
	/**
	 * Tokens already seen by reentry, each stored with itself as the value.
	 */
	private LRUCache<String, String> tokens=new LRUCache<String,String>();

	

	@Override
	public boolean blockClient(String ip) {
		BlockData b=blockDatas.get(ip);
		if(b==null) {
			return false;
		}
		if(b.isBlocked()) {
			return true;
		}
		return false;
	}

	@Override
	public void fail(String token, String ip, String devId,int type) {
		BlockData b=blockDatas.get(ip);
		if(b==null) {
			b=new BlockData();
			b.setIp(ip);
			blockDatas.put(ip, b,MAX_COUNT_TIME);
		}
		b.add();
		// Strict comparison: the entry is marked blocked once the count exceeds 50, and block is
		// logged again on each later failure while it stays above.
		if(b.getCount()>MAX_TOKEN_TRY) {
			b.setBlocked(true);
			Glue.getBinLog().block(ip, devId, token, "unkown",type);
		}
		Glue.getBinLog().tokenFail(ip, devId, token, "",type);
	}

	@Override
	public boolean reentry(String token, String ip, String devId) {
		String t=tokens.get(token);
		if(t!=null) {
			Glue.getBinLog().reentry(ip, devId, token, "");
			return true;
		}
		// First sighting: the token is stored with 300000L (five minutes in ms), so a repeat call
		// returns true and logs a reentry.
		tokens.put(token, token,300000L);
		return false;
	}

	@Override
	public boolean blockUser(String user, String ip, String devId) {
		BlockData b=blockDatas.get(user);
		if(b==null) {
			return false;
		}
		if(b.isBlocked()) {
			return true;
		}
		return false;
	}

	@Override
	public void failLogin(String account, String ip, String devId) {
		BlockData b=blockDatas.get(account);
		if(b==null) {
			b=new BlockData();
			b.setIp(ip);
			b.setUser(account);
			blockDatas.put(account, b,MAX_COUNT_TIME);
		}
		b.add();
		if(b.getCount()>MAX_ACCOUNT_TRY) {
			b.setBlocked(true);
			Glue.getBinLog().block(ip, devId, "", account,ERROR_BLOCK_USER);
		}
		// The same failure also counts against the ip, with the higher limit of 100, so an ip
		// trying many accounts gets blocked even when no single account passes 30.
		BlockData b1=blockDatas.get(ip);
		if(b1==null) {
			b1=new BlockData();
			b1.setIp(ip);
			b1.setUser(account);
			blockDatas.put(ip, b1,MAX_COUNT_TIME);
		}
		b1.add();
		if(b1.getCount()>MAX_IP_TRY) {
			b1.setBlocked(true);
			Glue.getBinLog().block(ip, devId, "", account,ERROR_BLOCK_IP);
		}
		Glue.getBinLog().loginFail(ip, devId, "", account);
		
	}

	@Override
	public void logoned(String account, String devId, String ip, String token, int type) {
		Glue.getBinLog().logoned(ip, devId, token, account,type);
	}

	@Override
	public String deviceId(String deviceinfo) {
		// deviceinfo is ignored: each call returns a fresh random UUID, so the same device gets a
		// different id every time.
		return UUID.randomUUID().toString();
	}

	@Override
	public void logouted(String account, String devId, String ip, String token, int type) {
		Glue.getBinLog().logouted(ip, devId, token, account,type);
	}

}
