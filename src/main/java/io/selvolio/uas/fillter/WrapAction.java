/*
 * Routes a request to the first action in ac whose accept matches, sets bam on it, and runs it.
 * Once an action accepts, the method returns true even if that action threw; the exception is
 * logged and the status is set to 500.
 */
package io.selvolio.uas.fillter;

import io.selvolio.uas.extensions.Extend;
import io.selvolio.uas.server.impl.BaseAuthManager;
import io.selvolio.uas.system.ClientToken;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WrapAction {
    /**
     * Order matters because the first match wins. These instances are shared by all calls, and
     * each call overwrites their bam.
     */
    static DefaultAction[] ac = { new LoginAction(), new TFAAction(), new ServiceTicketAction(),
	    new STAction() };

    static {
	// Registers a ClientToken extension once, when this class is loaded.
	Extend.addExtension(new ClientToken());
    }

    public static boolean action(HttpServletRequest req, HttpServletResponse resp, BaseAuthManager bam) {
	for (DefaultAction a : ac) {
	    if (a.accept(req)) {
		try {
		    a.setBam(bam);
		    a.action(req, resp);
		} catch (Exception e) {
		    e.printStackTrace();
		    resp.setStatus(500);
		}
		return true;
	    }
	}
	return false;
    }
}
