/*
 * Hands out one key from Tokens.randomString(32), made once at class load, shared by all instances
 * and new after each restart.
 */
package io.selvolio.uas.system.option;

import io.selvolio.tools.Tokens;
import io.selvolio.uas.system.IStaticKey;

public class DefaultStaticKey implements IStaticKey{

    // a random key per start
    private static final String KEY = Tokens.randomString(32);

    @Override
    public String getKey() {
        return KEY;
    }
    
}
