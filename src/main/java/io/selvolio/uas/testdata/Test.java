/*
 * Splits a fixed serialized token with Tokens.deserialization, prints each part, then reads the
 * third part as a count of 100-millisecond units and prints it as a Date.
 */
package io.selvolio.uas.testdata;

import io.selvolio.tools.Tokens;

import java.util.Date;

public class Test {
    
    public static void main(String[] args) {
        String at = "48e0020be0040105333519058966fb4941cd97f2348ec7070edf51632919331416f8ec3fc92823d994a9a2b1567ae96643b37519114e2774d7186caa01260e06";

        String[] tks = Tokens.deserialization(at);
        for(String t:tks){
            System.out.println(t);
        }
        // Fewer than three parts makes tks[2] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric part makes parseLong throw NumberFormatException.
        System.out.println(new Date(Long.parseLong(tks[2])*100));
    }


}
