/*
 * TaskTwitterAccess reports the fetched request token and access token through these callbacks.
 */
package br.field7.pnuma.custom;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public interface OnTaskTwitterComplete {
    void requestTokenComplete(RequestToken requestToken);
    void requestAccessTokenComplete(AccessToken acessToken);
}
