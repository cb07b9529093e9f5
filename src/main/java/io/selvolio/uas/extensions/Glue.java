/*
 * Resolves the system's pluggable services. Each getter asks Extend for the objects registered
 * under an interface, takes the last one, falls back to a built-in default, and stores the result
 * in a static field. Once a getter has returned a non-null object it keeps returning that object,
 * so extensions must be registered through Extend.addExtension before the matching getter is first
 * used. Token handlers are treated differently: getAuthTokens hands back the whole registered
 * collection instead of one object.
 */
package io.selvolio.uas.extensions;

import io.selvolio.tfa.DefaultTFAEnable;
import io.selvolio.tfa.ITFAAbility;
import io.selvolio.tfa.ITFAEnable;
import io.selvolio.tfa.SmsTfa;
import io.selvolio.uas.acu.api.BinLog;
import io.selvolio.uas.acu.impl.EmptyBinLog;
import io.selvolio.uas.auth.DefaultAuth;
import io.selvolio.uas.auth.DefaultShare;
import io.selvolio.uas.auth.IAuth;
import io.selvolio.uas.auth.IShare;
import io.selvolio.uas.auth.service.ITenetAppService;
import io.selvolio.uas.auth.service.impl.TenentAppServiceImp;
import io.selvolio.uas.extensions.option.Captcha;
import io.selvolio.uas.extensions.option.DefaultClientDetect;
import io.selvolio.uas.extensions.option.DefaultCodeAttack;
import io.selvolio.uas.extensions.option.DefaultRandom;
import io.selvolio.uas.extensions.option.DefaultStaticToken;
import io.selvolio.uas.extensions.option.DefaultURLChecker;
import io.selvolio.uas.extensions.option.DefaultWeekpassword;
import io.selvolio.uas.extensions.option.FakerUser;
import io.selvolio.uas.extensions.option.GCodeProvider;
import io.selvolio.uas.extensions.option.LoginAttack;
import io.selvolio.uas.extensions.option.MiniMenuCache;
import io.selvolio.uas.extensions.option.MiniUserCache;
import io.selvolio.uas.extensions.option.MustchanePassword;
import io.selvolio.uas.extensions.option.PBKDF2Password;
import io.selvolio.uas.extensions.option.Props;
import io.selvolio.uas.extensions.option.SSOACL;
import io.selvolio.uas.extensions.option.SystemInfo;
import io.selvolio.uas.system.IAccessPolicy;
import io.selvolio.uas.system.IDataSourceFactory;
import io.selvolio.uas.system.IDevice;
import io.selvolio.uas.system.ILogoutST;
import io.selvolio.uas.system.IPropertiesEncoderFactory;
import io.selvolio.uas.system.IStaticKey;
import io.selvolio.uas.system.ProperisEncoderFactory;
import io.selvolio.uas.system.option.AccessPolicy;
import io.selvolio.uas.system.option.DataSourceFactory;
import io.selvolio.uas.system.option.DefaultLogoutST;
import io.selvolio.uas.system.option.DefaultStaticKey;
import io.selvolio.uas.system.option.Device;

import java.util.Collection;

public class Glue {
    
	 private static Password password;
	 
	 /**
	  * Package-private, unlike its neighbours, so classes in this package can read or replace the
	  * cached cache object directly.
	  */
	 static UserCache userCache;
	 
	 private static IMustchanePassword imcp;
	 
	 private static ICaptcha captcha;
	 
	 private static MenuCache menuCache; 
	
	 /**
	  * Every getter below follows the same pattern: return the cached field if set, otherwise
	  * resolve through lastOne and cache the result.
	  */
	 public static Password getPassword() {
		    if(password!=null) {
		    	return password;
		    }
	    	// The default is constructed on every uncached call, even when a registered extension
	    	// wins and the new object is discarded.
	    	password= lastOne(Password.class,new PBKDF2Password());
	    	return password;
		    
	    }
	    
	    public static UserCache getUserCache() {
	    	if(userCache!=null) {
	    		return userCache;
	    	}
	    	userCache = lastOne(UserCache.class,new MiniUserCache());
	    	return userCache;
	    }
	    
	    public static IMustchanePassword getMustchanePassword() {
	    	if(imcp!=null) {
	    		return imcp;
	    	}
	    	imcp= lastOne(IMustchanePassword.class,new MustchanePassword());
	    	return imcp;
	    }
	    
	    public static ICaptcha getCaptcha() {
	    	if(captcha!=null) {
	    		return captcha;
	    	}
	    	captcha= lastOne(ICaptcha.class,new Captcha());
	    	return captcha;
	    }
	    
		public static MenuCache getMenuCache() {
			if(menuCache!=null) {
				return menuCache;
			}
			menuCache = lastOne(MenuCache.class, new MiniMenuCache());
			return menuCache;
		}
		
		
		
		// the last registered extension wins; otherwise the first default, if any
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static  <T> T  lastOne(Class<T> clazz, Object...defaults) {
			T t = null;  
			// Extend registers only the interfaces a class names directly, so an implementation
			// that inherits the interface from a superclass is not found here.
			Collection<T> ps = Extend.getExtensions(clazz);
			if(ps!=null&&ps.size()>0) {
				// A Collection has no index access, so the loop walks to the end; registrations A
				// then B leave t as B.
				for(T p:ps) {
					t=p;
				}
				if(t!=null) {
					return t;
				}
			}
			// getSmsLogin passes null as the varargs array itself, which this check turns into a
			// null result.
			if(defaults!=null&&defaults.length>0) {
				return (T) defaults[0];
			}
			return null;
		}
	
	/**
	 * Set before the lookup, so the lookup runs only once even when it returns null.
	 */
	static boolean loadAuth = false;
	/**
	 * Holds the same list object as Extend's map, so handlers added to an existing list appear
	 * here too.
	 */
	private static  Collection<IAuthToken> auths;
	
	private static ITenetAppService tenentappService;
	
	static IAuth auth;
	
	static IShare share;
	
	static IRandom random;
	
	static URLChecker urlchecher;
	
	static CodeAttack codeAttack;
	
	static FakerUser fakerUser;
	
	static ISmsLogin smsLogin;

	static IClientDetect clientDetect;

	static BinLog binlog;

	static IGCodeProvider guidprovider;

	static ISSOACL ssoAcl;
	
	static IDevice deviceInfo;
	
	static ILoginAttack loginAttack;

	static ISystemInfo systemInfo;

	static IProperties props;

	static IPropertiesEncoderFactory properisEncoderFactory;

	static IDataSourceFactory dataSourceFactory;

	static IStaticKey statickey;

	static IStaticToken staticToken;

	static ITFAAbility tfaAbility;

	static ITFAEnable tfaenable;

	static IAccessPolicy accessPolicy;

	static IWeekPassword weekpassword;

	static ILogoutST logoutST;
	

	   /**
	    * If nothing was registered by the first call, null is cached and returned from then on,
	    * even after handlers are registered.
	    */
	   public static Collection<IAuthToken> getAuthTokens() {
		    if(loadAuth) {
		    	return auths;
		    }
		    loadAuth=true;
		    auths=Extend.getExtensions(IAuthToken.class);
		    return auths;
	    }
	    
	    public static ITenetAppService getTenentAppService() {
	    	if(tenentappService!=null) {
	    		return tenentappService;
	    	}
	    	tenentappService=lastOne(ITenetAppService.class,new TenentAppServiceImp());
	    	return tenentappService;
	    }
	    
		/**
		 * The DefaultAuth default here is the one from the auth package, a different class from
		 * the ticket DefaultAuth of the same simple name used in GlobalConf.
		 */
		public static IAuth getOAuth() {
			if(auth!=null) {
				return auth;
			}
			auth=lastOne(IAuth.class,new DefaultAuth());
			return auth;
		}
		
		public static IShare getShare() {
			if(share!=null) {
				return share;
			}
			share=lastOne(IShare.class,new DefaultShare());
			return share;
		}
		
		public static IRandom getRandom() {
			if(random!=null) {
				return random;
			}
			random=lastOne(IRandom.class,new DefaultRandom());
			return random;
		}
		
		
		public static URLChecker getURLChecker() {
			if(urlchecher!=null) {
				return urlchecher;
			}
			urlchecher=lastOne(URLChecker.class,new DefaultURLChecker());
			return urlchecher;
		}
		
		public static CodeAttack getCodeAttack() {
			if(codeAttack!=null) {
				return codeAttack;
			}
			codeAttack=lastOne(CodeAttack.class,new DefaultCodeAttack());
			return codeAttack;
		}
		
		/**
		 * FakerUser is a class, and Extend keys its map only by interfaces, so this lookup finds
		 * nothing and the FakerUser default is what gets cached.
		 */
		public static FakerUser  getFakerUser() {
			if(fakerUser!=null) {
				return fakerUser;
			}
			fakerUser=lastOne(FakerUser.class,new FakerUser());
			return fakerUser;
		}
		
		
		/**
		 * With no default and no registration this returns null; null is not cached, so each call
		 * repeats the lookup until an ISmsLogin is registered.
		 */
		public static ISmsLogin getSmsLogin() {
			if(smsLogin!=null) {
				return smsLogin;
			}
			smsLogin=lastOne(ISmsLogin.class,null);
			return smsLogin;
		}
		
		public static IClientDetect getClientDetect() {
			if(clientDetect!=null) {
				return clientDetect;
			}
			clientDetect=lastOne(IClientDetect.class,new DefaultClientDetect());
			return clientDetect;
		}

		/**
		 * Falls back to EmptyBinLog when no BinLog extension is registered.
		 */
		public static BinLog getBinLog() {
			if(binlog!=null) {
				return binlog;
			}
			binlog=lastOne(BinLog.class,new EmptyBinLog());
			return binlog;
		}

		public static IGCodeProvider getGCodeProvider() {
			if(guidprovider!=null) {
				return guidprovider;
			}
			guidprovider=lastOne(IGCodeProvider.class,new GCodeProvider());
			return guidprovider;
		}

		public static ISSOACL getSSOACL() {
			if(ssoAcl!=null) {
				return ssoAcl;
			}
			ssoAcl=lastOne(ISSOACL.class,new SSOACL());
			return ssoAcl;
		}

		public static IDevice getDeviceInfo() {
			if(deviceInfo!=null) {
				return deviceInfo;
			}
			deviceInfo=lastOne(IDevice.class,new Device());
			return deviceInfo;
 		}

		public static ILoginAttack getLoginAttack() {
			if(loginAttack!=null) {
				return loginAttack;
			}
			loginAttack=lastOne(ILoginAttack.class,new LoginAttack());
			return loginAttack;
 		}

		public static ISystemInfo getSystemInfo() {
			if(systemInfo!=null) {
				return systemInfo;
			}
			systemInfo=lastOne(ISystemInfo.class,new SystemInfo());
			return systemInfo;
 		}

		public static IProperties getEncodeProps() {
			if(props!=null) {
				return props;
			}
			props=lastOne(IProperties.class,new Props());
			return props;
 		}

		public static IPropertiesEncoderFactory getProperisEncoderFactory() {
			if(properisEncoderFactory!=null) {
				return properisEncoderFactory;
			}
			properisEncoderFactory=lastOne(IPropertiesEncoderFactory.class,new ProperisEncoderFactory());
			return properisEncoderFactory;
 		}

		public static IDataSourceFactory getDataSourceFactory() {
			if(dataSourceFactory!=null) {
				return dataSourceFactory;
			}
			dataSourceFactory=lastOne(IDataSourceFactory.class,new DataSourceFactory());
			return dataSourceFactory;
 		}

		public static IStaticKey getStaticKey() {
			if(statickey!=null) {
				return statickey;
			}
			statickey=lastOne(IStaticKey.class,new DefaultStaticKey());
			return statickey;
 		}

		public static IStaticToken getStaticToken() {
			if(staticToken!=null) {
				return staticToken;
			}
			staticToken=lastOne(IStaticToken.class,new DefaultStaticToken());
			return staticToken;
 		}

		/**
		 * Falls back to SmsTfa when no other ITFAAbility is registered.
		 */
		public static ITFAAbility getTfaAbility() {
			if(tfaAbility!=null) {
				return tfaAbility;
			}
			tfaAbility=lastOne(ITFAAbility.class, new SmsTfa());
			return tfaAbility;
		}

		public static ITFAEnable getTfaenable() {
			if(tfaenable!=null) {
				return tfaenable;
			}
			tfaenable=lastOne(ITFAEnable.class, new DefaultTFAEnable());
			return tfaenable;
		}

		public static IAccessPolicy getAccessPolicy() {
			if(accessPolicy!=null) {
				return accessPolicy;
			}
			accessPolicy=lastOne(IAccessPolicy.class, new AccessPolicy());
			return accessPolicy;
		}

		public static IWeekPassword getWeekpassword() {
			if(weekpassword!=null) {
				return weekpassword;
			}
			weekpassword=lastOne(IWeekPassword.class, new DefaultWeekpassword());
			return weekpassword;
		}
		
		/**
		 * Falls back to DefaultLogoutST when no ILogoutST extension is registered.
		 */
		public static ILogoutST getLogoutST() {
			if(logoutST!=null) {
				return logoutST;
			}
			logoutST=lastOne(ILogoutST.class, new DefaultLogoutST());
			return logoutST;
		}


}
