/*
 * Offers static reporting hooks whose bodies are empty, so calls to them do nothing.
 */
package com.valnoto.readapp.display;

public class StatUtils {

    public static void reportStart() {

    }


    public static void reportStop() {
    }

    public static void reportEvent(String id, String label) {
    }

}
