/*
 * gen returns null for any data and vcc pair.
 */
package io.selvolio.uas.system.option;

import io.selvolio.uas.system.IServerCert;

/**
 * TODO 还未实现
 */
public class ServerCert  implements IServerCert{

    @Override
    public String gen(String data, String vcc) {
        return null;
    }
    
}
