/*
 * Delegates each host-name check to Apache's browser-compatible verifier, whose wildcard
 * certificates also match deeper subdomains.
 */
package com.telnolix.internal.driver.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class KHostnameVerifier implements HostnameVerifier { 

    @Override
    public boolean verify(String hostname, SSLSession session) {
        	return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);

    }

}
