/*
 * Stand-in for the protocol SDK's login request types: only the debug access-point item.
 */
package com.yyproto.outlet;

public class LoginRequest {

    /** A debug access point: an address and a port. */
    public static class ConfigDbgItem {
        public final String ip;
        public final String port;

        public ConfigDbgItem(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }
    }
}
