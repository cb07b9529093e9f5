/*
 * flat joins credentials and auth source, optionally a type, into one string; unFlat returns
 * parts.
 */
package io.selvolio.uas.server.api;

public interface IFlattening {
    String flat(String account,String password,String authsource,String type) ;
    String flat(String account,String password,String authsource);
    String[] unFlat(String uason);
}
