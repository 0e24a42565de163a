package com.drasanex.lib;

/*
 * Stand-in for the drasanex social library's AccessToken (the maker's library is not served): the
 * token and secret of a signed-in network. The stand-in networks make them up.
 */
public class AccessToken {
    public String token;
    public String secret;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
