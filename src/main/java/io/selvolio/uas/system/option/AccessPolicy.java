/*
 * Keeps an access-control record per account and reports its expiry state back through the user's
 * addition map. The record key is the user id joined to the domain. A missing record is created
 * with a 90-day expiry. A changed password plus salt renews the expiry and unlocks the record. An
 * unchanged one whose expiry has passed gets locked and evicted from the manager's cache. A null
 * user yields null; users with a null or short password, or in the client domain, come back
 * untouched.
 */
package io.selvolio.uas.system.option;

import io.selvolio.uas.manager.api.AccountAccessContrl;
import io.selvolio.uas.manager.api.IAccountAccessContrlManager;
import io.selvolio.uas.manager.impl.AccountAccessContrlManager;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.system.IAccessPolicy;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccessPolicy implements IAccessPolicy{

    IAccountAccessContrlManager manager = new AccountAccessContrlManager();
    @Override
    public User check(User user, String ip){
        if(user==null){
            return null;
        }
        // A null password or one under three characters skips all record keeping, so no addition
        // entries are written.
        if(user.getPasswd()==null || user.getPasswd().length()<3){
            //密码问题
            return user ;
        }
        if("client".equals(  user.getDomain())){
            return user;
        }
        // Created when absent so the three entries written at the end always have a map to go
        // into.
        Map addition = user.getAddition();
        if(addition==null){
            addition = new HashMap();
            user.setAddition(addition);
        }
        String domain = user.getDomain();
        if(domain==null || "".equals(domain)){
            domain="default";
        }
        // An empty or null domain maps to default, e.g. id 7 with no domain gives key 7@default.
        String id = user.getId()+"@"+domain;
       AccountAccessContrl acl = manager.find(id);
       Date now= new Date();
       String aclfrom = "";
       boolean modifed = false;
       // A new record stores password@salt so later calls can detect a password change by plain
       // string comparison; its count starts at zero and it starts unlocked.
       if(acl==null){
           aclfrom = "new";
           Calendar cal = Calendar.getInstance();  
           cal.add( Calendar.DATE, 90);
           Date exp = cal.getTime();
            acl = new AccountAccessContrl();
            acl.setId(id)
            .setAccount(user.getAccount())
            .setAccountDomain(domain)
            .setAccountId(user.getId())
            .setLastIp(ip)
            .setLastLogon(now)
            .setLastModify(now)
            .setLastPassword(user.getPasswd()+"@"+user.getSalt())
            .setLocked(0)
            .setLogonCount(0)
            .setLastLogon(now)
            .setExpriesAt(exp);
            manager.add(acl);
       }else{
            //change check 时间和是否锁定
            //更新当前IP
            String pwd =  user.getPasswd()+"@"+user.getSalt();
            // A different password or salt counts as a change: expiry moves 90 days from now and
            // any lock is cleared.
            if(!pwd.equals(acl.getLastPassword())){
                aclfrom = "change";
                Calendar cal = Calendar.getInstance();  
                cal.add( Calendar.DATE, 90);
                Date exp = cal.getTime();
                acl.setLastModify(now).setLastPassword(pwd).setLocked(0).setExpriesAt(exp);
                modifed = true;
            }else{
                Date exp = acl.getExpriesAt();

                // A record stored without an expiry gets one 90 days out; that date lies after
                // now, so the expiry test below does not lock it.
                if(exp==null){
                    aclfrom = "filled";
                    Calendar cal = Calendar.getInstance();  
                    cal.add( Calendar.DATE, 90);
                    exp = cal.getTime();
                    acl.setExpriesAt(exp);
                    modifed = true;
                }
                // Past expiry: lock the record and remove it from the manager cache under the same
                // key.
                if(exp.getTime() <now.getTime()){
                    acl.setLocked(1);
                    aclfrom = "locked";
                    modifed = true;
                    manager.removeCache(id);
                }
            }
            // Every call on an existing record bumps the logon count and refreshes the IP and
            // logon time, whatever branch ran above.
            acl.addCount().setLastIp(ip).setLastLogon(now);
            // The update call is skipped for a cached record whose only changes are count, IP and
            // logon time.
            if(modifed || !acl.isCached()){
                manager.update(acl);
            }
       }
       // expries carries the locked flag (0 or 1). acl is new, change, filled or locked, and stays
       // empty for an unchanged, unexpired record.
       addition.put("expries", acl.getLocked());
       addition.put("expriesAt", acl.getExpriesAt());
       addition.put("acl", aclfrom);
        return user;
    }
    
}
