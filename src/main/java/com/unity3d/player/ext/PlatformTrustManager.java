/*
 * Implements X509TrustManager by delegating every check to the platform's default trust manager,
 * looked up once per instance. If none can be found, client and server checks throw
 * CertificateException and the accepted-issuer list is empty. In that case no certificate chain is
 * accepted.
 */
package com.unity3d.player.ext;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {

	public final TrustConfig config;

	// certificate checks are left to the platform's default trust store
	private final X509TrustManager systemTrustManager = findSystemTrustManager();

	public PlatformTrustManager(TrustConfig config) {
		this.config = config;
	}

	private static X509TrustManager findSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			// Only the first X509TrustManager the factory returns is used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Lookup errors are printed and fall through to null instead of failing construction.
			e.printStackTrace();
		}
		return null;
	}

	private X509TrustManager requireSystemTrustManager() throws CertificateException {
		// Turns a missing platform manager into a CertificateException, so both checks reject the
		// chain rather than throwing NullPointerException.
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		return systemTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
		requireSystemTrustManager().checkClientTrusted(x509Certificates, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
		requireSystemTrustManager().checkServerTrusted(x509Certificates, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Never returns null: the result is an empty array when no platform manager was found.
		return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
