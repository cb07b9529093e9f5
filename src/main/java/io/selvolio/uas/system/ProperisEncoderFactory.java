/*
 * Picks the properties encoder for a request: when both the vcc and PE parameters are present it
 * returns a PropertiesEncoder keyed by Vcckey from vcc, otherwise the DefaultProperisEncoder built
 * above. PE's value is only null-checked.
 */
package io.selvolio.uas.system;

import io.selvolio.uas.extensions.IPropertiesEncoder;
import io.selvolio.uas.extensions.option.DefaultProperisEncoder;
import io.selvolio.uas.extensions.option.PropertiesEncoder;
import io.selvolio.uas.system.option.Vcckey;

import javax.servlet.http.HttpServletRequest;

public class ProperisEncoderFactory implements IPropertiesEncoderFactory{

    @Override
    public IPropertiesEncoder getEncoder(HttpServletRequest req){
        String vcc = req.getParameter("vcc");
        String pe = req.getParameter("PE");
        DefaultProperisEncoder en = new DefaultProperisEncoder();
        if(vcc!=null&&pe!=null){
            IVccKey vk = new Vcckey();
            return new PropertiesEncoder(vk.getkey(vcc));
        }
        return en;
    }
}
