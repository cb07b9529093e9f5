-- Tables of the UAS (MariaDB). The first seven are the ones FillData creates (/uas/manager/init_test_data
-- drops and fills them again), with exactly its columns.
create table if not exists uas_user (id varchar(36), name varchar(30),account varchar(30),title varchar(10),
	cellphone varchar(15),mail varchar(30),orgid varchar(36),gender varchar(10),avatar varchar(120),
	src varchar(5),passwd varchar(150),salt varchar(100),position varchar(32),status Integer,level Integer,
	area Integer,qq varchar(20), birthdate varchar(16),
	deptId varchar(36),mask varchar(225),mustChangePasswd Integer, passwd_changed_on DATETIME,PRIMARY KEY (id));
create table if not exists uas_role (id varchar(36),app varchar(50), name varchar(30),code varchar(30),orgid varchar(36), PRIMARY KEY (id));
create table if not exists uas_user_role (id varchar(36), uid varchar(36),rid varchar(36), PRIMARY KEY (id));
create table if not exists uas_access (id varchar(36),app varchar(50),name varchar(36), url varchar(120),type varchar(10),code varchar(36),pathMask varchar(36),pid varchar(36),level Integer,mode Integer,module varchar(36), PRIMARY KEY (id));
create table if not exists uas_access_role (id varchar(36),rid varchar(36),aid varchar(36),mode Integer,  PRIMARY KEY (id));
create table if not exists uas_org (id varchar(36),name varchar(36),code varchar(36),mask varchar(100), pid varchar(36),level Integer, active Integer, PRIMARY KEY (id));
create table if not exists uas_position (id varchar(36),name varchar(36),code varchar(36),  PRIMARY KEY (id));

-- hosts an SSO redirect may go to (SSOACLListManagerImpl); empty means any
create table if not exists uas_sso_acl (host varchar(120));

-- AccountAccessContrl, through Alias
create table if not exists uas_account_acl (id varchar(120), last_modify DATETIME, last_logon DATETIME, account_domain varchar(50),
	account_id varchar(36), account varchar(30), locked Integer, expries_at DATETIME, last_ip varchar(50), logon_count Integer,
	last_password varchar(150), PRIMARY KEY (id));

-- AppManagerImp
create table if not exists uas_app (id varchar(36), name varchar(50), PRIMARY KEY (id));

-- TenentApp, through Alias (TenentAppServiceImp)
create table if not exists uas_tenent_app (id Integer auto_increment, name varchar(50), app_key varchar(64), secret varchar(128),
	developer_id varchar(36), contact varchar(30), phone varchar(15), mail varchar(50), domain varchar(50), tenant varchar(50),
	expires DATETIME, PRIMARY KEY (id));

-- StaticCertManager (server core)
create table if not exists uas_static_cert (id varchar(36), cert varchar(250), refreshCert varchar(250), userId varchar(36),
	userAccout varchar(30), userDomain varchar(50), expires Integer, status Integer, lastRefresh DATETIME, createTime DATETIME,
	PRIMARY KEY (id));

-- JDBCAuthSourceManager (server core): a domain's own user database
create table if not exists uas_auth_source (id varchar(36), domain varchar(50), conn_driver varchar(120), conn_url varchar(250),
	conn_account varchar(50), conn_password varchar(100), PRIMARY KEY (id));
