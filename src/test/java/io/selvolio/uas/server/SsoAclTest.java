/*
 * Checks that once uas_sso_acl lists a host, sso to an unlisted host is refused with 403, after a
 * normal admin login. The row is inserted before any sso request in this JVM and deleted in
 * finally, so the table is left as found.
 */
package io.selvolio.uas.server;

import static org.junit.Assert.assertEquals;

import io.github.dorbelia.UAC;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.jdbc.impl.SQLExecuter;

import org.junit.Test;

/** its own JVM: SSOACL reads uas_sso_acl once per half hour */
public class SsoAclTest extends ServerBase {

	@Test
	public void ssoToUnlistedHost() throws Exception {
		SQLExecuter exe = new SQLExecuter();
		exe.setDataSource(GlobalConf.getDataSource());
		// Inserted before the first sso call, so the list the server reads already holds this
		// host.
		exe.execute("insert into uas_sso_acl (host) values ('allowed.example.com')");
		try {
			new UAC(server).login("admin", "123456");
			// other.example.com is not listed, so the redirect is refused with status 403.
			assertEquals(403, raw("e=sso&url=http://other.example.com/x").getResponseCode());
		} finally {
			exe.execute("delete from uas_sso_acl where host='allowed.example.com'");
		}
	}
}
