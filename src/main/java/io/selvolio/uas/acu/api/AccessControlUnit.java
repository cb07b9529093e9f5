package io.selvolio.uas.acu.api;

/**
 * 
 * 请求控制单元
 * 
 * 用来执行和定制访问控制相关策略的模块
 * 
 *
 */
public interface AccessControlUnit {
	
	/**
	 * Failure type codes. Callers pass them as the type argument of fail, and
	 * DefaultAccessControlUnit forwards that value unchanged to BinLog.tokenFail and BinLog.block.
	 */
	public static final int ERROR_DEV=0;
	public static final int ERROR_SIG=1;
	public static final int ERROR_EXP=2;
	public static final int ERROR_BADFORMAT=3;
	public static final int ERROR_LOGIN=4;
	public static final int ERROR_ST=5;
	public static final int ERROR_TT=6;
	
	
	/**
	 * DefaultAccessControlUnit logs these as the block type when an account (7) or an IP (8)
	 * passes its failure limit.
	 */
	public static final int ERROR_BLOCK_USER=7;
	public static final int ERROR_BLOCK_IP=8;
	public static final int ERROR_VAILED_CODE=9;
	
	
	/**
	 * Highest code. Values 0 to 10 are all distinct, so a logged number maps back to one constant.
	 */
	public static final int ERROR_OTHER=10;
	
	
	
	
	
	/**
	 * 是否被阻止
	 * 
	 * @param ip 
	 * @return
	 */
	public boolean  blockClient(String ip);
	
	
	
	/**
	 * 
	 * @param token
	 * @param ip
	 * @param devId
	 * @param type
	 */
	public void fail(String token,String ip,String devId,int type);
	
	/**
	 * 用户登录失败时
	 * 
	 * @param account
	 * @param ip
	 * @param devId
	 */
	public void failLogin(String account,String ip,String devId);
	
	/**
	 * 重入
	 * 
	 * 相同的TOKEN再次申请
	 * 
	 * @param token
	 * @param ip
	 * @param devId
	 * @return
	 */
	public boolean reentry(String token,String ip,String devId);
	
	/**
	 * 根据账户判断用户是否被控制
	 * 
	 * @param account
	 * @param ip
	 * @param devId
	 * @return
	 */
	public boolean blockUser(String account,String ip,String devId);
	
	/**
	 * logon
	 * 
	 * @param account 用户账户
	 * @param devId   设备id
	 * @param ip	  用户ip
	 * @param token   令牌
	 * @param type    类型 0 正常 1 显式退出
	 */
	public void logoned(String account,String devId,String ip,String token,int type);
	
	/**
	 * logouted
	 * @param account 用户账户
	 * @param devId   设备id
	 * @param ip	  用户ip
	 * @param token   令牌
	 * @param type    类型 0 正常 1 显式退出
	 */
	public void logouted(String account,String devId,String ip,String token,int type);
	
	
	/**
	 * 
	 * 根据设备信息生成设备ID
	 * 
	 * 在认证前调用
	 * 
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public String deviceId(String deviceInfo);
	
	
	
}
