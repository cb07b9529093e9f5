/*
 * Holds the authentication system's process-wide configuration as static fields, each readable and
 * replaceable through static accessors. These include ticket authenticators, the user
 * authenticator and provider, JDBC-backed managers, the data source, a token key and feature
 * flags. Loading the class runs init() and then makeLogDir(null). init() generates a random key
 * when none is set and builds the ticket and user authenticators from that key. Domain lookups ask
 * per-domain sources first and fall back to the defaults held here. No field is volatile and no
 * method is synchronized.
 */
package io.selvolio.uas.conf;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.HMAC;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.acu.api.AccessControlUnit;
import io.selvolio.uas.acu.api.WeakPasswordChecker;
import io.selvolio.uas.acu.impl.DefaultAccessControlUnit;
import io.selvolio.uas.acu.impl.WeakPasswordCheckerImpl;
import io.selvolio.uas.manager.api.AccessManager;
import io.selvolio.uas.manager.api.OrgManager;
import io.selvolio.uas.manager.api.RoleManager;
import io.selvolio.uas.manager.api.UserManager;
import io.selvolio.uas.manager.impl.JDBCAccessManager;
import io.selvolio.uas.manager.impl.JDBCOrgManager;
import io.selvolio.uas.manager.impl.JDBCRoleManager;
import io.selvolio.uas.manager.impl.JDBCUserManager;
import io.selvolio.uas.server.api.AccessMagnger;
import io.selvolio.uas.server.api.IFlattening;
import io.selvolio.uas.server.api.TicketAuth;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.api.UserAuth;
import io.selvolio.uas.server.api.UserProvider;
import io.selvolio.uas.server.impl.BaseUserAuth;
import io.selvolio.uas.server.impl.DefaultAuth;
import io.selvolio.uas.server.impl.DefaultFlatting;
import io.selvolio.uas.server.impl.JDBCAccessMagnger;
import io.selvolio.uas.server.impl.JDBCUserProvider;
import io.selvolio.uas.server.impl.TerminalAuth;
import io.selvolio.uas.system.AuthConfig;
import io.selvolio.uas.system.DefaultUserProviderFactory;
import io.selvolio.uas.system.IUserProviderFactory;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class GlobalConf {
	
	private static TicketAuth serviceTicketAuth;
	private static TicketAuth clientTicketAuth;
	private static TicketAuth terminalAuth=new TerminalAuth(null,TerminalAuth.HASH_256);
	private static IFlattening flattening = new DefaultFlatting();
	private static UserAuth userAuth;
	/**
	 * Default provider, returned by getUserProvider when the factory has none for a domain, and
	 * read on every call by the wrapper that init() gives to BaseUserAuth.
	 */
	private static UserProvider userProvider=new JDBCUserProvider();
	/**
	 * Keys both the HMAC in getUserHash and the DefaultAuth built by init(); a new value reaches
	 * DefaultAuth only after init() runs again.
	 */
	private static String tokenKey;
	/**
	 * Raw source behind the wrapper from getDataSource; stays null until setDataSource is called.
	 */
	private static DataSource dataSource;
	private static boolean useCache=false;
	private static boolean tfa;
	private static long expire;
	
	private static boolean captchaON=false;
	
	/**
	 * Set by makeLogDir, which the static initializer calls with null, so it always holds a path
	 * once the class is loaded.
	 */
	public static String logPath;

	
	private static AccessControlUnit accessControlUnit = new DefaultAccessControlUnit();
	private static WeakPasswordChecker weakPasswordChecker=new WeakPasswordCheckerImpl();
	private static  boolean checkWeakPassword=false;
	private static String passwordUrl="/password.html";
	
	private static AccessManager accessManager=new JDBCAccessManager();
	private static OrgManager orgManager=new JDBCOrgManager();
	private static RoleManager roleManager=new JDBCRoleManager();
	private static UserManager userManager=new JDBCUserManager();
	
	/**
	 * Memoizes per-id HMAC results so an id is hashed only once while it stays in the cache.
	 */
	private static LRUCache<String, String> userHash=new LRUCache<>(); 
	
	/**
	 * Asked first by getUserProvider for a per-domain provider.
	 */
	private static IUserProviderFactory providerfac=new DefaultUserProviderFactory();
	
	/**
	 * Computes HMAC-SHA256 of the id under the current token key and caches it by id; a cached
	 * entry keeps the value made under the key current at first call, so a later setTokenKey does
	 * not change it.
	 */
	public static String getUserHash(String id) {
		 String hash=userHash.get(id);
		 if(hash==null) {
			 hash=HMAC.hmac(getTokenKey(), new Sha256(), id);
			 userHash.put(id, hash);
		 }
		return hash;
	}
	
	
	public static AccessManager getAccessManager() {
		return accessManager;
	}

	public static void setAccessManager(AccessManager accessManager) {
		GlobalConf.accessManager = accessManager;
	}

	public static OrgManager getOrgManager() {
		return orgManager;
	}

	public static void setOrgManager(OrgManager orgManager) {
		GlobalConf.orgManager = orgManager;
	}

	public static RoleManager getRoleManager() {
		return roleManager;
	}

	public static void setRoleManager(RoleManager roleManager) {
		GlobalConf.roleManager = roleManager;
	}

	public static UserManager getUserManager() {
		return userManager;
	}

	public static void setUserManager(UserManager userManager) {
		GlobalConf.userManager = userManager;
	}

	public static String getTokenKey() {
		return tokenKey;
	}

	/**
	 * Only stores the key; the ticket authenticators were already built with a random key at class
	 * load, so init() must be called after this for them to use it.
	 */
	public static void setTokenKey(String tokenKey) {
		GlobalConf.tokenKey = tokenKey;
	}

	static {
		// Runs after the field initializers above it; tokenKey has no initializer, so at this
		// point it is always null and a random key is always generated.
		init();
		makeLogDir(null);
	}
	

	/**
	 * A null dir yields the working directory plus "logs", e.g. user.dir /srv/app gives
	 * /srv/app/logs on Unix; missing parents are created too, and a failed mkdirs is not reported.
	 */
	public static void makeLogDir( String dir) {
		if(dir==null) {
			String root = System.getProperty("user.dir");
			logPath=root+File.separator+"logs";
		}else {
			logPath=dir;
		}
		File f = new File(logPath);
		if(!f.exists()) {
			f.mkdirs();
		}
	}


	/**
	 * Re-running this rebuilds the authenticators from the current key and overwrites anything
	 * installed through setClientTicketAuth, setServiceTicketAuth or setUserAuth.
	 */
	public static void init() {
		if(tokenKey==null) {
			// no key set: a random key per start
			tokenKey=Tokens.randomString(32);
		}
		// A single DefaultAuth instance serves both service and client tickets until a setter
		// replaces one of them.
		serviceTicketAuth=clientTicketAuth=new DefaultAuth(tokenKey,0);
		BaseUserAuth bua=new BaseUserAuth();
		// delegates to the current userProvider so later setUserProvider calls take effect
		bua.setUserProvider(new UserProvider() {
			
			@Override
			public User findByAccount(String account) {
				return userProvider.findByAccount(account);
			}
			
			@Override
			public User findByID(String id) {
				return userProvider.findByID(id);
			}
			
			@Override
			public User findByEmail(String mail) {
				return userProvider.findByEmail(mail);
			}
			
			@Override
			public User findByPhone(String phone) {
				return userProvider.findByPhone(phone);
			}

			@Override
			public User findByAccount(String account, String domain) {
				return userProvider.findByAccount(account, domain);
			}

			@Override
			public User findByID(String id, String domain) {
				return userProvider.findByID(id, domain);
			}

			@Override
			public User findByEmail(String mail, String domain) {
				return userProvider.findByEmail(mail, domain);
			}

			@Override
			public User findByPhone(String phone, String domain) {
				return userProvider.findByPhone(phone, domain);
			}
		});
		// This BaseUserAuth becomes the fallback that getUserAuth returns for domains with no
		// AuthConfig entry.
		userAuth=bua;
	}
	
	public static TicketAuth getServiceTicketAuth() {
		return serviceTicketAuth;
	}
	public void setServiceTicketAuth(TicketAuth tc) {
		serviceTicketAuth=tc;
	}
	public static TicketAuth getClientTicketAuth() {
		return clientTicketAuth;
	}
	public static void setClientTicketAuth(TicketAuth tc) {
		clientTicketAuth=tc;
	}
	/**
	 * A per-domain authenticator from AuthConfig takes precedence; only a null answer falls back
	 * to the shared default.
	 */
	public static UserAuth getUserAuth(String domain) {
		UserAuth ua =AuthConfig.getUserAuth(domain);
		if(ua!=null) {
			return ua;
		}
		return userAuth;
	}
	public  static void setUserAuth(UserAuth ua) {
		userAuth=ua;
	}
	/**
	 * The factory's provider for the domain wins; a null answer means the default JDBC provider or
	 * whatever setUserProvider installed.
	 */
	public static UserProvider getUserProvider(String domain) {
		UserProvider up=providerfac.getUserProvider(domain);
		if(up!=null) {
			return up;
		}
		return userProvider;
	}
	public static void setUserProvider(UserProvider up) {
		userProvider=up;
	}
	
	private static AccessMagnger accessMagnger;
	
	/**
	 * Created lazily as a JDBCAccessMagnger on first call unless setAccessMagnger supplied one
	 * before.
	 */
	public static AccessMagnger getAccessMagnger() {
		if(accessMagnger==null) {
			accessMagnger=new JDBCAccessMagnger();
		}
		return accessMagnger;
	}
	public static void setAccessMagnger(AccessMagnger accessMagnger) {
		GlobalConf.accessMagnger = accessMagnger;
	}
	
	// returns a view that always forwards to the currently configured data source
	public static DataSource getDataSource() {
		// Builds a fresh wrapper on each call; every method reads the static field at call time,
		// so a null source surfaces as a NullPointerException on first use, not here.
		return new DataSource() {
			
			@Override
			public <T> T unwrap(Class<T> iface) throws SQLException {
				return dataSource.unwrap(iface);
			}
			
			@Override
			public void setLogWriter(PrintWriter out) throws SQLException {
				dataSource.setLogWriter(out);
			}
			
			@Override
			public void setLoginTimeout(int seconds) throws SQLException {
				dataSource.setLoginTimeout(seconds);
			}
			
			@Override
			public boolean isWrapperFor(Class<?> iface) throws SQLException {
				return dataSource.isWrapperFor(iface);
			}
			
			@Override
			public PrintWriter getLogWriter() throws SQLException {
				return dataSource.getLogWriter();
			}
			
			@Override
			public int getLoginTimeout() throws SQLException {
				return dataSource.getLoginTimeout();
			}
			
			@Override
			public Logger getParentLogger() throws SQLFeatureNotSupportedException {
				return dataSource.getParentLogger();
			}
			
			@Override
			public Connection getConnection(String username, String password) throws SQLException {
				return dataSource.getConnection(username, password);
			}
			
			@Override
			public Connection getConnection() throws SQLException {
				return dataSource.getConnection();
			}
		};
	}
	

	/**
	 * Also takes effect for wrappers already handed out by getDataSource.
	 */
	public static void setDataSource(DataSource dataSource) {
		GlobalConf.dataSource = dataSource;
	}
	public static IFlattening getFlattening() {
		return flattening;
	}
	public static void setFlattening(IFlattening flattening) {
		GlobalConf.flattening = flattening;
	}
	public static TicketAuth getTerminalAuth() {
		return terminalAuth;
	}
	public static void setTerminalAuth(TicketAuth terminalAuth) {
		GlobalConf.terminalAuth = terminalAuth;
	}
	public static AccessControlUnit getAccessControlUnit() {
		return accessControlUnit;
	}
	public static void setAccessControlUnit(AccessControlUnit accessControlUnit) {
		GlobalConf.accessControlUnit = accessControlUnit;
	}
	public static WeakPasswordChecker getWeakPasswordChecker() {
		return weakPasswordChecker;
	}
	public static void setWeakPasswordChecker(WeakPasswordChecker weakPasswordChecker) {
		GlobalConf.weakPasswordChecker = weakPasswordChecker;
	}


	/**
	 * Defaults to false; this flag is independent of which weakPasswordChecker is installed.
	 */
	public static boolean isCheckWeakPassword() {
		return checkWeakPassword;
	}


	public static void setCheckWeakPassword(boolean checkWeakPassword) {
		GlobalConf.checkWeakPassword = checkWeakPassword;
	}


	public static String getPasswordUrl() {
		return passwordUrl;
	}


	public static void setPasswordUrl(String passwordUrl) {
		GlobalConf.passwordUrl = passwordUrl;
	}


	public static boolean isCaptchaON() {
		return captchaON;
	}


	public static void setCaptchaON(boolean captchaON) {
		GlobalConf.captchaON = captchaON;
	}


	public static boolean isTfa() {
		return tfa;
	}


	public static void enableTfa(boolean tfa) {
		GlobalConf.tfa = tfa;
	}


	/**
	 * Stays 0 until setExpire is called.
	 */
	public static long getExpire() {
		return expire;
	}


	public static void setExpire(long expire) {
		GlobalConf.expire = expire;
	}


}
