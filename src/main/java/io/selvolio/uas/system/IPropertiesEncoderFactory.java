package io.selvolio.uas.system;

import io.selvolio.uas.extensions.IPropertiesEncoder;

import javax.servlet.http.HttpServletRequest;

/**
 * the encoder of the user properties a request answers
 */
public interface IPropertiesEncoderFactory {
	IPropertiesEncoder getEncoder(HttpServletRequest req);
}
