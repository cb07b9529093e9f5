/*
 * Builds a new Version for each request with fixed core and publish values, method "normal" and
 * the current time. Its random field is the device id that Glue's device info derives from the
 * request; LoginAttack signs with that value.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.ISystemInfo;
import io.selvolio.uas.module.Version;

import javax.servlet.http.HttpServletRequest;

public class SystemInfo implements ISystemInfo {

	@Override
	public Version getSystemInfo(HttpServletRequest request) {
		Version v = new Version();
		v.setCore("1.4.8");
		v.setPublishDate("2021.06.01");
		v.setMethod("normal");
		v.setRandom(Glue.getDeviceInfo().id(request));
		v.setTime(System.currentTimeMillis());
		return v;
	}

}
