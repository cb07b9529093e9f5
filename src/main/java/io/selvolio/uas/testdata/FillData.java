/*
 * Seeds a demo authorization schema through the configured DataSource: users, roles, user-role
 * links, access resources, role-access links, organizations and positions. Each fill method drops
 * and recreates its own table, inserts fixed rows with SQLExecuter, then reads them back with
 * SQLQuery and prints them to standard output. Every method passes the dataSource field to its
 * executor and query, so it has to be set before any fill runs. initAll runs the fills in an order
 * that lets the join queries find their tables.
 */
package io.selvolio.uas.testdata;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.Password;
import io.selvolio.uas.jdbc.impl.SQLExecuter;
import io.selvolio.uas.jdbc.impl.SQLQuery;
import io.selvolio.uas.manager.api.Org;
import io.selvolio.uas.manager.api.Position;
import io.selvolio.uas.server.api.Access;
import io.selvolio.uas.server.api.Role;
import io.selvolio.uas.server.api.User;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class FillData {
    private DataSource dataSource ;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public static void main(String[] args) {
        
    }

    /**
     * fillUserRole joins uas_user and uas_role, and fillRoleAccess joins uas_role and uas_access,
     * so those tables are filled first; otherwise the printed joins show missing names.
     */
    public void initAll(){
        fillUser( );
        fillRole();
        fillUserRole();
        fillAccess();
        fillRoleAccess();
        fillOrg();
        fillPosition();
    }

    public void fillUser(){
            // One random salt and one encoded password are shared by all four users, so every
            // seeded account signs in with 123456.
            String salt = UUID.randomUUID().toString();
            String pwd = "123456";
            Password p = Glue.getPassword();
            String code = p.encode(pwd, salt);
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            // Dropping first makes the method rerunnable; the create below replaces any earlier
            // uas_user with this schema.
            exe.tryExecute("drop table "+" uas_user");
            // Only id, name, account, title, orgid, cellphone, passwd and salt are filled below;
            // status, level, passwd_changed_on and the rest stay null.
            String sql_create = "create table uas_user (id varchar(36), name varchar(30),account varchar(30),title varchar(10),"
            + "cellphone varchar(15),mail varchar(30),orgid varchar(36),gender varchar(10),avatar varchar(120),"
            +"src varchar(5),passwd varchar(150),salt varchar(100),position varchar(32),status Integer,level Integer,"
            +"area Integer,qq varchar(20), birthdate varchar(16),"
            +"deptId varchar(36),mask varchar(225),mustChangePasswd Integer, passwd_changed_on DATETIME,PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            String sql_insert ="insert into uas_user(id,name,account,title,orgId,cellphone,passwd,salt) values(?, ?,?,?,?,?,?,?)" ;
            
            // orgId 11 and 12 match the fixed ids fillOrg gives two departments: users 0 and 1 go
            // in 11, users 2 and 3 in 12.
            exe.tryExecute( sql_insert, "0","张无忌","admin","管理员","11","13888888888",code,salt);
            exe.tryExecute( sql_insert, "1","杨过","admin1","管理员","11","13777777777",code,salt);
            exe.tryExecute( sql_insert, "2","张三","guest","攻城师","12","13666666666",code,salt);
            exe.tryExecute( sql_insert, "3","谢迅","guest2","攻城师","12","13555555555",code,salt);

            SQLQuery query = new SQLQuery();
            query.setDataSource(dataSource);
    
            // Reading back through the User mapping shows which columns the User type picks up
            // from the table.
            List<User> list = query.query("select * from uas_user").clazz(User.class).list();
            
            System.out.println("=============添加如下用户=================");
            for(User u:list){
                System.out.println(u.getId()+"\t"+u.getName()+"("+u.getAccount()+")\t"+u.getTitle()+"\t"+u.getOrgId());
            }
    }

    public void fillRole(){
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            // Role ids 0, 1 and 2 are the rid values used by fillUserRole and fillRoleAccess; all
            // three belong to app default.
            exe.tryExecute("drop table "+" uas_role");
            String sql_create = "create table uas_role (id varchar(36),app varchar(50), name varchar(30),code varchar(30),orgid varchar(36), PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            String sql_insert ="insert into uas_role(id,code,name,app) values(?, ?,?,?)" ;
            exe.tryExecute(sql_insert,"0","admin","管理员","default");
            exe.tryExecute(sql_insert,"1","normal","普通用户","default");
            exe.tryExecute(sql_insert,"2","deny","禁止用户","default");
            System.out.println("=============添加如下角色=================");
            SQLQuery query = new SQLQuery();
            query.setDataSource(dataSource);
            List<Role> list = query.query("select * from uas_role").clazz(Role.class).list();
            for(Role u:list){
                System.out.println(u.getId()+"\t"+u.getName()+"\t"+u.getCode());
            }
    }

    public void fillUserRole(){
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            exe.tryExecute("drop table "+" uas_user_role");
            String sql_create = "create table uas_user_role (id varchar(36), uid varchar(36),rid varchar(36), PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            String sql_insert ="insert into uas_user_role(id,uid,rid) values(?, ?,?)" ;
            // User 0 gets role 0, users 1 and 2 get role 1, and user 3 gets role 2.
            exe.tryExecute( sql_insert, "0","0","0");
            exe.tryExecute( sql_insert, "1","1","1");
            exe.tryExecute( sql_insert, "2","2","1");
            exe.tryExecute(sql_insert,"3","3","2");


            System.out.println("=============为如下用户添加角色=================");
            SQLQuery query = new SQLQuery();
            query.setDataSource(dataSource);
            // The role name is aliased as title so it lands in User.title for printing; the left
            // joins keep users with no link, who print a null title.
            List<User> list = query
            .query("select u.id,u.name,u.account,r.name as title from uas_user u left join uas_user_role ur on u.id=ur.uid left join uas_role r on ur.rid=r.id")
            .clazz(User.class).list();
            
            
            for(User u:list){
                System.out.println(u.getId()+"\t"+u.getName()+"("+u.getAccount()+")\t"+u.getTitle());
            }
    }

    public void fillAccess(){
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            exe.tryExecute("drop table "+" uas_access");
            String sql_create = "create table uas_access (id varchar(36),app varchar(50),name varchar(36), url varchar(120),type varchar(10),code varchar(36),pathMask varchar(36),pid varchar(36),level Integer,mode Integer,module varchar(36), PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            // pid and module are not in the insert list and stay null.
            String sql_insert ="insert into uas_access (id,app,name,url,type,code,pathMask,level,mode) values(?,?,?,?,?,?,?,?,?)" ;
            // Ids 0 and 4 to 8 are static path patterns with mode 2 and an empty pathMask. Ids 1
            // and 2 are menu entries with masks 01 and 02 and mode 0. Ids 3 and 6 share mask 03
            // with mode 3. Ids are inserted out of numeric order.
            exe.tryExecute( sql_insert, "0","default","静态资源", "/static/**","url","static","",0,2);
            exe.tryExecute( sql_insert, "4","default","主页", "/css/**","url","static","",0,2);
            exe.tryExecute( sql_insert, "5","default","主页", "/js/**","url","static","",0,2);
            exe.tryExecute( sql_insert, "7","default","主页", "/lib/**","url","static","",0,2);
            exe.tryExecute( sql_insert, "8","default","主页", "/images/**","url","static","",0,2);
            exe.tryExecute( sql_insert, "1","default","管理模块", "/admin/**","menu","static","01",0,0);
            exe.tryExecute(sql_insert, "2","default","订单模块", "/order/**","menu","static","02",0,0);
            exe.tryExecute( sql_insert,"3","default","门户模块", "/","url","menu","03",0,3);
            exe.tryExecute( sql_insert,"6","default","门户模块", "/index","url","menu","03",0,3);

            System.out.println("=============添加如下资源=================");
            SQLQuery query = new SQLQuery();
            query.setDataSource(dataSource);
            List<Access> list = query.query("select * from uas_access").clazz(Access.class).list();
            for(Access u:list){
                System.out.println(u.getId()+"\t"+u.getName()+"\t"+u.getUrl()+"\t"+u.getMode());
            }
    }

    public void fillRoleAccess(){
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            // Unlike the other fills, this drop uses if exists.
            exe.tryExecute("drop table if exists"+" uas_access_role");
            String sql_create = "create table uas_access_role (id varchar(36),rid varchar(36),aid varchar(36),mode Integer,  PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            String sql_insert ="insert into uas_access_role (id,rid,aid,mode) values(?, ?,?,?)" ;
            // Role 0 links to access 1, 2 and 3, and role 1 to 2 and 3, all with mode 0. Role 2
            // links to 2 with mode 0 and to 3 with mode 1.
            exe.tryExecute( sql_insert, "0","0","1",0);
            exe.tryExecute( sql_insert, "1","0","2",0);
            exe.tryExecute( sql_insert, "2","0","3",0);
            exe.tryExecute( sql_insert, "3","1","2",0);
            exe.tryExecute(sql_insert,"4","1","3",0);
            exe.tryExecute(sql_insert,"5","2","2",0);
            exe.tryExecute(sql_insert,"6","2","3",1);
            System.out.println("=============添加如关联=================");
            SQLQuery query = new SQLQuery();
            query.setDataSource(dataSource);
            // Without a clazz binding, rows come back as maps; the loop reads the keys in upper
            // case, as ID, RID, AID and MODE.
            List<Map> list = query.query("select * from uas_access_role").list();
            for(Map u:list){
                System.out.println(u.get("ID")+"\t"+u.get("RID")+"\t"+u.get("AID")+"\t"+u.get("MODE"));
            }
            List<Map> list1 = query.query("select a.name,a.url,r.name as role,ar.mode from uas_access_role ar left join uas_role r on ar.rid=r.id left join uas_access a on ar.aid =a.id").list();
            for(Map u:list1){
                // Prefixing an empty string turns the MODE value, numeric or null, into text; only
                // 1 prints the deny label, e.g. role 2 on access 3. Any other value prints allow.
                System.out.println(u.get("ROLE")+"角色\t"+(("" + u.get("MODE")).equals("1") ? "禁止访问":"允许访问" )   +"\t"+ u.get("NAME")+"\t("+u.get("URL")+")");
            }
    }

    public void fillOrg(){
            SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            exe.tryExecute("drop table "+" uas_org");
            String sql_create = "create table uas_org (id varchar(36),name varchar(36),code varchar(36),mask varchar(100), pid varchar(36),level Integer, active Integer, PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            // The root node sets no id and no pid; its mask root seeds every child mask.
            Org root = new Org();
            root.setCode("root");
            root.setLevel(0);
            root.setName("某某公司");
            root.setMask("root");
            
            // The id returned through idValue after the insert is stored on root, so appendOrg can
            // set each child's pid to it.
            String id = (String)exe.pojo(root).table("uas_org").id("id").insert().idValue();
            root.setId(id);

            Org o1 = new Org();
            o1.setCode("universual");
            o1.setName("综合管理部");
            // Fixed id 11 is the orgId two seeded users carry.
            o1.setId("11");
            appendOrg(exe,o1,root);

            Org o11 = new Org();
            o11.setCode("ceooffice");
            o11.setName("总经办");
            // No explicit id is set here, unlike 11 and 12, so no seeded user refers to this
            // department.
            appendOrg(exe,o11,root);
            

            Org o12 = new Org();
            o12.setCode("marketting");
            o12.setName("市场部");
            // Fixed id 12 is the orgId the other two seeded users carry.
            o12.setId("12");
            appendOrg(exe,o12,root);


            
        System.out.println("=============添加如机构=================");
        SQLQuery query = new SQLQuery();
        query.setDataSource(dataSource);
        List<Org> olist = query.query("select * from uas_org").clazz(Org.class).list();
        for(Org o:olist){
            System.out.println(o.getId()+"\t"+o.getName()+"\t"+o.getMask());
            
        }
    }
    /**
     * Sets pid to the parent's id and builds the mask as parent mask, colon, own code, e.g.
     * root:marketting, before inserting into uas_org.
     */
    private void appendOrg(SQLExecuter exe,Org org,Org parent){
        org.setPid(parent.getId());
        org.setMask(parent.getMask()+":"+org.getCode());
        String id = (String)exe.pojo(org).table("uas_org").id("id").insert().idValue();
    }

    public void fillPosition(){
        SQLExecuter exe = new SQLExecuter();
            exe.setDataSource(dataSource);
            exe.tryExecute("drop table "+" uas_position");
            String sql_create = "create table uas_position (id varchar(36),name varchar(36),code varchar(36),  PRIMARY KEY (id))";
            exe.tryExecute(sql_create);
            // Sixteen names; some repeat (entries 0 and 12, and 11 and 15), but each row still
            // gets its own code.
            String[] posisions = new String[]{"未定岗","产品经理","项目经理","技术经理","系统运营","平台架构开发","移动应用开发","C++开发","JAVA开发","UI","测试","需求分析","未定岗","IOS开发","算法","需求分析"};
            for (int i = 0; i < posisions.length; i++) {
                Position po = new Position();
                po.setName(posisions[i]);
                // The code is the array index as text, so codes run from 0 to 15 in array order.
                po.setCode(""+i);
                exe.pojo(po).table("uas_position").id("id").insert();
            }
            System.out.println("=============岗位=================");
        SQLQuery query = new SQLQuery();
        query.setDataSource(dataSource);
        List<Position> olist = query.query("select * from uas_position").clazz(Position.class).list();
        for(Position o:olist){
            System.out.println(o.getId()+"\t"+o.getName()+"\t"+o.getCode());
        }
    }
}
