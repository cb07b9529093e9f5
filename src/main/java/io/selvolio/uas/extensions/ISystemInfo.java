/*
 * Contract that builds a Version object from the given request.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.module.Version;

import javax.servlet.http.HttpServletRequest;

public interface ISystemInfo {

	Version getSystemInfo(HttpServletRequest req);
}
