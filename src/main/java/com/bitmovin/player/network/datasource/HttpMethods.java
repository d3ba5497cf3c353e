/*
 * Converts between HTTP method names and the integer codes 1, 2 and 3. Unknown names map to 1 and
 * unknown codes map to "GET", so "PUT" round-trips to "GET".
 */
package com.bitmovin.player.network.datasource;

public final class HttpMethods {
    public static int toMethodCode(String input) {
        switch (input) {
            case "POST":
                return 2;
            case "HEAD":
                return 3;
            case "GET":
            default:
                return 1;
        }
    }

    public static String toMethodName(int input) {
        switch (input) {
            case 2:
                return "POST";
            case 3:
                return "HEAD";
            case 1:
            default:
                return "GET";
        }
    }
}
