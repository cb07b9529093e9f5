/*
 * Reads, adds, updates and deletes StaticCert rows of table uas_static_cert through DBBase.
 * Lookups by cert or by refreshCert return one mapped row; writes key the row on its id column.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.uas.manager.impl.DBBase;
import io.selvolio.uas.server.api.IStaticCertManager;
import io.selvolio.uas.server.api.StaticCert;

import java.sql.SQLException;

/**
 * static certificates in table uas_static_cert
 */
public class StaticCertManager implements IStaticCertManager {

	DBBase db = new DBBase();

	@Override
	public StaticCert byCert(String cert) {
		return db.getQuery().query("select * from uas_static_cert where cert=?").clazz(StaticCert.class)
				.param(cert).findOne();
	}

	@Override
	public StaticCert byRefreshCert(String refreshCert) {
		return db.getQuery().query("select * from uas_static_cert where refreshCert=?")
				.clazz(StaticCert.class).param(refreshCert).findOne();
	}

	@Override
	public boolean add(StaticCert staticCert) {
		// insert reports through success(), while update returns its own flag directly.
		return db.getExecuter().pojo(staticCert).table("uas_static_cert").id("id").insert().success();
	}

	@Override
	public boolean update(StaticCert staticCert) {
		return db.getExecuter().pojo(staticCert).table("uas_static_cert").id("id").update();
	}

	@Override
	public boolean delete(String id) {
		try {
			// true only if at least one row was deleted; an SQLException is printed and reported
			// as false.
			return db.getExecuter().execute("delete from uas_static_cert where id=?", id) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
