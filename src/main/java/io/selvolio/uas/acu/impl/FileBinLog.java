/*
 * Appends access-control events as pipe-separated text lines to three files under
 * GlobalConf.logPath. Logon events go to logon.log, blocks to blocked.log, and reentry, token and
 * login failures to failed.log. Each event method is synchronized on the instance. It builds a
 * tag, the fields and a timestamp into bytes with getBytes and passes them to write, which prints
 * IO errors and does not rethrow them. logouted writes nothing.
 */
package io.selvolio.uas.acu.impl;

import io.selvolio.tools.SimpleOutputStream;
import io.selvolio.uas.acu.api.BinLog;
import io.selvolio.uas.conf.GlobalConf;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileBinLog implements BinLog {
	SimpleOutputStream logon;
	SimpleOutputStream blocked;
	SimpleOutputStream failed;
	
	public FileBinLog() {
		// makeLogDir runs before the three streams are created on files under logPath.
		GlobalConf.makeLogDir(null);
		String root=GlobalConf.logPath;
		logon=new SimpleOutputStream(new File(root,"logon.log"));
		blocked=new SimpleOutputStream(new File(root,"blocked.log"));
		failed=new SimpleOutputStream(new File(root,"failed.log"));
		
	}
	
	/**
	 * Joins the fields with '|' and ends the line with CRLF, e.g. ("BL","a","b") gives
	 * "BL|a|b\r\n"; a null field appears as "null", and getBytes() uses the platform charset.
	 */
	byte[] getBytes(String... str) {
		StringBuilder sb=new StringBuilder();
		boolean isFirst=true;
		for(String s:str) {
			if(isFirst) {
				isFirst=false;
			}else {
				sb.append("|");
			}
			sb.append(s);
		}
		sb.append("\r\n");
		return sb.toString().getBytes();
	}
	
	private void write(SimpleOutputStream out,String... str) {
		try {
			out.write(getBytes(str));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public synchronized void reentry(String ip, String devId, String token, String user) {
		// Field order in each line: tag, ip, devId, user, token, time, then type where the event
		// has one; user comes before token, unlike the parameter order.
		write(failed,"RE",ip,devId,user,token,sdf.format(new Date()));
	}

	@Override
	public synchronized void tokenFail(String ip, String devId, String token, String user,int type) {
		write(failed,"TF",ip,devId,user,token,sdf.format(new Date()),String.valueOf(type));
	}

	@Override
	public synchronized void loginFail(String ip, String devId, String token, String user) {
		write(failed,"LF",ip,devId,user,token,sdf.format(new Date()));
	}

	@Override
	public synchronized void logoned(String ip, String devId, String token, String user,int type) {
		write(logon,"LO",ip,devId,user,token,sdf.format(new Date()),String.valueOf(type));
	}

	@Override
	public synchronized void block(String ip, String devId, String token, String user,int type) {
		write(blocked,"BL",ip,devId,user,token,sdf.format(new Date()),String.valueOf(type));
	}
	
	/**
	 * Throughput check: writes 10000 block lines and prints count*1000/took, e.g. 10000 lines in
	 * 250 ms prints 40000 lines per second.
	 */
	public static void main(String[] arg) {
		FileBinLog fbl=new FileBinLog();
		
		
		long bt=System.currentTimeMillis();
		int count=10000;
		for(int i=0;i<count;i++) {
			fbl.block("127.0.0.1", "1111", "cccc", "demo_user",0);
		}
		
		long took=System.currentTimeMillis()-bt;
		System.out.println(count*1000/took);
		
	}

	@Override
	public void logouted(String ip, String devId, String token, String user, int type) {
		
	}

}
