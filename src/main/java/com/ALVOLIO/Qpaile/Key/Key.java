/*
 * Provides one method, getkey, which always returns an empty string.
 */
package com.ALVOLIO.Qpaile.Key;

public class Key {

    public String getkey(){
        return "";
    }

}
