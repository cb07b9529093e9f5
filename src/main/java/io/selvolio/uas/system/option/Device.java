/*
 * Derives a device fingerprint from request headers. info concatenates User-Agent and
 * Accept-Language. id hashes that text with SHA-1 and returns the digest as hex. sign applies the
 * same hash to a caller-supplied string and never reads the request.
 */
package io.selvolio.uas.system.option;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.pbkdf2.Sha1;
import io.selvolio.uas.system.IDevice;

import javax.servlet.http.HttpServletRequest;

public class Device implements IDevice {

    @Override
    public String info(HttpServletRequest request) {
        StringBuilder sb  = new StringBuilder();
        String userAgent = request.getHeader("User-Agent");
        String acceptLanguage = request.getHeader("Accept-Language");
        // StringBuilder appends a missing header as the text null, e.g. User-Agent X with no
        // Accept-Language gives Xnull.
        sb.append(userAgent).append(acceptLanguage);
        return sb.toString();
    }

    @Override
    public String id(HttpServletRequest request) {
        String client = info(request);
        if(client==null){
            return "";
        }
        Sha1 hash = new Sha1();
        // getBytes uses the platform default charset, so non-ASCII header text can hash
        // differently across platforms.
        return Bytes.toHexString(hash.sum(client.getBytes()));
    }

    @Override
    public String sign(HttpServletRequest request , String client ) {
        if(client==null){
            return "";
        }
        Sha1 hash = new Sha1();
        return Bytes.toHexString(hash.sum(client.getBytes()));
    }
    
    public static void main(String[] args) {
        // Passing null for the request works because sign only reads the client string.
        System.out.println( (new Device()).sign(null,"0"));
    }
}
