/*
 * Declares one check that decides whether an X509 certificate chain is accepted.
 */
package de.sysavel.IMOrder.model;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface TrustStrategy
{
	public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException;
}
