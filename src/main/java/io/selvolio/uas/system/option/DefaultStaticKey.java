package io.selvolio.uas.system.option;

import io.selvolio.uas.system.IStaticKey;

public class DefaultStaticKey implements IStaticKey{

    @Override
    public String getKey() {
        return "CHANGE_ME_STATIC_KEY";
    }
    
}
