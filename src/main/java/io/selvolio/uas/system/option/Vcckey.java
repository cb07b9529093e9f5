/*
 * Turns a vcc string into a key of exactly 16 bytes. Longer byte forms are cut to their first 16
 * bytes, shorter ones are zero-padded to 16, and a null vcc yields null.
 */
package io.selvolio.uas.system.option;

import io.selvolio.uas.system.IVccKey;

/**
 * 由vcc得出16字节的密钥
 */
public class Vcckey implements IVccKey{

    @Override
    public byte[] getkey(String vcc) {
        if(vcc==null){
            return null;
        }
        // getBytes uses the platform default charset, so non-ASCII vcc values can give different
        // keys across platforms.
        byte [] b = vcc.getBytes();
        return fiexdSlice(b,16);
    }
    public static byte[] fiexdSlice(byte[] b, int len) {
        if (b.length == len) {
            return b;
        }
        if (b.length > len) {
            byte[] dest = new byte[len];
            System.arraycopy(b, 0, dest, 0, len);
            return dest;
        }
        return zeroPadding(b, len);
    }
    public static byte[] zeroPadding(byte[] padding , int len){
        byte[] b ;
        // Rounds the length up to the next multiple of len with zero fill, e.g. 5 bytes and len 16
        // give 16, and empty input gives len bytes.
        if ((padding.length % len) > 0 || padding.length == 0) {
            b = new byte[(padding.length / len + 1) * len];
            System.arraycopy(padding, 0, b, 0, padding.length);
        } else {
            b = padding;
        }
        return b;
    }
}
