/*
 * Maps HTTP requests onto the org, access, role, user and position managers inherited from
 * BaseManagerRest. Handlers read query parameters, or read a JSON body with asJson and pass it
 * through keyToUpper and Beans.getBean to build an Org, Access, Role, User or Position bean. Each
 * handler then makes one manager call and returns either that call's result or the bean it built.
 * List handlers wrap their results in a map with data, page, code and msg entries, with paging
 * taken from getPage. The myProfile, changeMyProfile and changeMyPassword handlers take the user
 * id from the session attribute uas_user, not from the request.
 */
package io.selvolio.uas.manager.rest;

import io.selvolio.tools.Beans;
import io.selvolio.uas.manager.api.Org;
import io.selvolio.uas.manager.api.Page;
import io.selvolio.uas.manager.api.Position;
import io.selvolio.uas.server.api.Access;
import io.selvolio.uas.server.api.Role;
import io.selvolio.uas.server.api.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ManagerRest extends BaseManagerRest {

    @Override
    public Object findOrgById(HttpServletRequest req) {
        String id = req.getParameter("id");
        return getOrgManager().findById(id);
    }

    @Override
    public Object findSubOrg(HttpServletRequest req) {
        String mask = req.getParameter("mask");
        return getOrgManager().subOrg(mask);
    }

    @Override
    public Object childrenOrg(HttpServletRequest req) {
        String id = req.getParameter("id");
        return getOrgManager().childrenOrg(id);
    }

    @Override
    public Object appendToOrg(HttpServletRequest req) {
        String id = req.getParameter("id");
        String pid = req.getParameter("pid");
        return getOrgManager().appendTo(id, pid);
    }

    @Override
    public Object addOrg(HttpServletRequest req) {
        // Returns the bean that was passed to add, not anything add itself returns.
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Org org = Beans.getBean(keyToUpper(m), Org.class);
            getOrgManager().add(org);
            return org;
        } catch (Exception e) {
            // Any failure, from bean building or from add, becomes a RuntimeException that carries
            // only the original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object delOrg(HttpServletRequest req) {
        String id = req.getParameter("id");
        return getOrgManager().del(id);
    }

    @Override
    public Object updateOrg(HttpServletRequest req) {
        // Same flow as addOrg; the bean's own fields decide which org update changes.
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Org org = Beans.getBean(keyToUpper(m), Org.class);
            getOrgManager().update(org);
            return org;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Builds paging from the page and pageSize parameters and never throws. When page is absent,
     * the Page keeps whatever its constructor set.
     */
    private Page getPage(HttpServletRequest req) {
        Page p = new Page();
        String page = req.getParameter("page");
        String pageSize = req.getParameter("pageSize");
        if (page != null) {
            try {
                // Defaults are set before parsing, so a failed parse keeps them. For example,
                // page=3 with no pageSize gives page 3 and size 10, because parsing null throws
                // after page is set. page=x gives page 1 and size 10.
                p.setPageSize(10);
                p.setPage(1);
                p.setPage(Integer.parseInt(page));
                p.setPageSize(Integer.parseInt(pageSize));
            } catch (Exception e) {

            }
        }
        return p;
    }

    @Override
    public Object listOrg(HttpServletRequest req) {
        Map map = new HashMap();
        Page page = getPage(req);
        String name = req.getParameter("name");
        String mask = req.getParameter("mask");
        String all = req.getParameter("all");
        // Any all parameter, even an empty one, switches to the unpaged listAll and leaves page
        // out of the response.
        if (all != null) {
            Object list = getOrgManager().listAll();
            map.put("data", list);
        } else {
            Object list = getOrgManager().list(name, mask, page);
            map.put("data", list);
            map.put("page", page);
        }
        // code and msg are fixed values, so errors never reach this map; they surface as
        // exceptions instead.
        map.put("code", 0);
        map.put("msg", "successed");
        return map;
    }

    @Override
    public Object addAccess(HttpServletRequest req) {
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Access access = Beans.getBean(keyToUpper(m), Access.class);
            getAccessManager().add(access);
            return access;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object updateAccess(HttpServletRequest req) {
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Access access = Beans.getBean(keyToUpper(m), Access.class);
            getAccessManager().update(access);
            return access;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

    }

    @Override
    public Object findAllAccess(HttpServletRequest req) {
        String app = req.getParameter("app");
        return getAccessManager().findAll(app);
    }

    @Override
    public Object findAccessByMask(HttpServletRequest req) {
         // A null app or mask is passed straight to findByMask.
         String app = req.getParameter("app");
        String mask = req.getParameter("mask");
        return getAccessManager().findByMask(app,mask);
    }

    @Override
    public Object findAccessById(HttpServletRequest req) {
        String id = req.getParameter("id");
        return getAccessManager().findById(id);
    }

    @Override
    public Object appendToAccess(HttpServletRequest req) {
         String id = req.getParameter("id");
        String pid = req.getParameter("pid");
        // appedTo is the manager method name as declared.
        return getAccessManager().appedTo(id, pid);
    }

    @Override
    public Object delAccess(HttpServletRequest req) {
         String id = req.getParameter("id");
         return getAccessManager().deleteById(id);
    }

    @Override
    public Object listAllRoles(HttpServletRequest req) {
        String app = req.getParameter("app");
        return getRoleManager().listAll(app);
    }

    @Override
    public Object addRole(HttpServletRequest req) {
         Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Role role = Beans.getBean(keyToUpper(m), Role.class);
            getRoleManager().add(role);
            return role;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object updateRole(HttpServletRequest req) {
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Role role = Beans.getBean(keyToUpper(m), Role.class);
            getRoleManager().update(role);
            return role;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object delRole(HttpServletRequest req) {
         String id = req.getParameter("id");
         return getRoleManager().delete(id);
    }

    @Override
    public Object grantUserRole(HttpServletRequest req) {
         String uid = req.getParameter("uid");
        String rid = req.getParameter("rid");
        return getRoleManager().addUser(uid, rid);
    }

    @Override
    public Object accessToRole(HttpServletRequest req) {
        String aid = req.getParameter("aid");
        String rid = req.getParameter("rid");
        String m = req.getParameter("mode");
        // Only the exact string "1" selects mode 1. A missing mode, "2" or "true" all give 0.
        int mode = 0;
        if (m != null) {
            mode = m.equals("1") ? 1 : 0;
        }
        return getRoleManager().addAccess(aid, rid, mode);
    }

    @Override
    public Object findUserById(HttpServletRequest req) {
         String id=req.getParameter("id");
         return getUserManager().findById(id);
    }

    @Override
    public Object findUser(HttpServletRequest req) {
        Map  map=new HashMap();
        Page page = getPage(req);
        String orgid = req.getParameter("orgid");
        String orgmask = req.getParameter("orgmask");
        String nameOrAccount = req.getParameter("name");
        // The parameter name posistion is read exactly as spelled, so clients must send that
        // spelling.
        String posistion = req.getParameter("posistion");

        List<User> ulist = getUserManager().list(nameOrAccount, orgid, orgmask, posistion, page);
        map.put("data", ulist);
        map.put("page", page);
        map.put("code", 0);
        map.put("msg", "successed");
        return map;
    }


    @Override
    public Object updateUser(HttpServletRequest req) {
       Map<String, Object> m = (Map<String, Object>) this.asJson(req);
       User user= null;
        try {
            user = Beans.getBean(keyToUpper(m), User.class);
        } catch (Exception e) {
            // Unlike the org handlers, this wraps the exception itself, keeping its cause. The
            // manager call below sits outside the try, so its exceptions propagate unwrapped.
            throw new RuntimeException(e);
        }
       getUserManager().upate(user);

        return user;
    }

    @Override
    public Object addUser(HttpServletRequest req) {
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        User user= null;
        try {
            user = Beans.getBean(keyToUpper(m), User.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        getUserManager().add(user);

        return user;
    }

    @Override
    public Object delUser(HttpServletRequest req) {
         String id=req.getParameter("id");
         // Always answers true, whatever del does, unless del throws.
         getUserManager().del(id);
         return true;
    }

    @Override
    public Object userStatus(HttpServletRequest req) {
        String id=req.getParameter("id");
        String s=req.getParameter("status");
        // Maps "0" to "3" onto the matching number. A missing or any other value falls back to 0,
        // so status=7 sets status 0.
        int status=0;
        if("1".equals(s)){
            status=1;
        }else if("2".equals(s)){
            status=2;
        }else if("3".equals(s)){
            status=3;
        }else if("0".equals(s)){
            status=0;
        }
        return getUserManager().active(id,status);
    }

    @Override
    public Object changePwd(HttpServletRequest req) {
          String id=req.getParameter("id");
          String pwd=req.getParameter("pwd");
          // Without pwd, the manager picks the new password and the response is the value
          // changePwd(id) returns. With pwd, the response echoes the supplied password.
          if(pwd == null){
              pwd=getUserManager().changePwd(id);
          }else{
              getUserManager().changePwd(id,pwd);
          }
          return pwd;
    }

    @Override
    public Object findUserByRole(HttpServletRequest req) {
         Map map=new HashMap();
         Page page = getPage(req);
         String rid=req.getParameter("rid");
         String name=req.getParameter("name");
         String show=req.getParameter("show");
         // rid, name and show are passed through unchecked, and the Page is filled in by the
         // manager call before it is put in the map.
         List ulist = getUserManager().findUserByRole(rid, name, show, page);
        map.put("page", page);
        map.put("data", ulist);
        map.put("code", 0);
        map.put("msg", "successed");
         return map;
    }

    @Override
    public Object listPosition(HttpServletRequest req) {
         // Takes no parameters and returns every position the manager holds.
         return getUserManager().getPositions();
    }

    @Override
    public Object delPosition(HttpServletRequest req) {
         String id=req.getParameter("id");
         return getUserManager().delPosition(id);
    }

    @Override
    public Object updatePosition(HttpServletRequest req) {
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Position position = Beans.getBean(keyToUpper(m), Position.class);
            getUserManager().updatePosition(position);
            return position;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object addPosition(HttpServletRequest req) {
          Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            Position position = Beans.getBean(keyToUpper(m), Position.class);
            getUserManager().addPosition(position);
            return position;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object findAccessByRoleId(HttpServletRequest req) {
        String id=req.getParameter("id");
        return getAccessManager().findByRoleId(id);
    }

    @Override
    public Object removeRoleAccess(HttpServletRequest req) {
        String rid=req.getParameter("rid");
        String aid=req.getParameter("aid");
        return getRoleManager().removeAccess(aid,rid);
    }

    @Override
    public Object removeRoleUser(HttpServletRequest req) {
        String rid=req.getParameter("rid");
        String uid=req.getParameter("uid");
        return getRoleManager().removeUser(uid,rid);
    }

    @Override
    public Object findRoleByUserId(HttpServletRequest req) {
        String uid=req.getParameter("uid");
        String app=req.getParameter("app");
        // A null or whitespace-only app falls back to "default", so app="  " is looked up as app
        // "default".
        if(empty(app)){
            app="default";
        }
        return getRoleManager().byUserId(uid,app);
    }
    /**
     * True for null, "" and strings of only whitespace such as " \t".
     */
    private boolean empty(String str) {
        return str == null || str.trim().length() == 0;
    }


    /**
     * Returns "-1" as a marker when the session has no uas_user; the my* handlers check for it
     * along with null, since getId may itself return null.
     */
    private String getUserId(HttpServletRequest req){
        // getSession() with no argument creates a session when the request has none, so a first
        // request gets a new, empty session and the "-1" result.
        io.selvolio.uas.client.api.User u =(io.selvolio.uas.client.api.User)req.getSession().getAttribute("uas_user");
        if (u == null){
            return "-1";
        }
        return u.getId();
    }

    @Override
    public Object changeMyProfile(HttpServletRequest req) {
        String id=getUserId(req);
        // With no logged-in user, answers false instead of throwing.
        if(id == null || "-1".equals(id)){
            return false;
        }
        Map<String, Object> m = (Map<String, Object>) this.asJson(req);
        try {
            User user = Beans.getBean(keyToUpper(m), User.class);
            // The id is forced from the session, so an id sent in the body is ignored and only the
            // caller's own record is updated.
            user.setId(id);
            // Password and salt are cleared so that values sent in the body are not passed on to
            // upate.
            user.setPasswd(null);
            user.setSalt(null);
            getUserManager().upate(user);
            return user;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

    }

    @Override
    public Object changeMyPassword(HttpServletRequest req) {
        String old= req.getParameter("oldPassword");
        String password= req.getParameter("password");
        String id=getUserId(req);
        if(id == null || "-1".equals(id)){
            return false;
        }
        // Passes both the old and the new password to changeMyPwd and returns its result; a
        // missing parameter arrives as null.
        return getUserManager().changeMyPwd(id,old,password);
    }

    @Override
    public Object myProfile(HttpServletRequest req) {
        String id=getUserId(req);
        if(id == null || "-1".equals(id)){
            return false;
        }
        return getUserManager().findById(id);
    }

    @Override
    public Object listParents(HttpServletRequest req) {
        String id = req.getParameter("id");
        // Returns whatever listParents gives for the id; the id is not checked for null here.
        return getOrgManager().listParents(id);
    }
}
