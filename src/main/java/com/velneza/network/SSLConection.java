/*
 * Builds a TLS socket factory whose trust rests on a single certificate file from the app's
 * assets, and installs it as the process-wide default for HttpsURLConnection. allowAGSPartnerSSL
 * and allowOldAllSSL take the same steps and differ only in which asset they read. Each parses the
 * X.509 file and places it in a fresh in-memory KeyStore. It then derives trust managers from that
 * store and initialises a TLS SSLContext with them. Checked failures along the way are swallowed,
 * so callers get no signal and the earlier default factory stays in place.
 */
package com.velneza.network;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConection {
	public static String CERTIFICATE;
	private static final String PROD_CER_NEW = "mpos_prod_new.crt";
	private static final String PROD_CER = "mpos_prod.crt";
	private static final String UAT_CER = "mpos_uat.crt";
	private static final String BQR_PROD_CER = "agspartner.crt";

	private static TrustManager[] trustManagers;

	/**
	 * Both check methods return without throwing, so any chain handed to this manager is accepted;
	 * it reports no accepted issuers.
	 */
	public static class _FakeX509TrustManager implements
			X509TrustManager {
		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return _AcceptedIssuers;
		}
	}

	public static void allowAllSSL(Context context, String param, String hostName) {
	}

	public static void allowAGSPartnerSSL(Context context, String param,
			String hostName) {
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new _FakeX509TrustManager() };
		}
		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String arg0, SSLSession arg1) {
				return true;
			}
		};
		CertificateFactory cf;

		try {
			cf = CertificateFactory.getInstance("X.509");

			// The asset must exist in the app's assets folder; a missing file throws an
			// IOException that the catch below swallows before anything is installed.
			InputStream caInput = new BufferedInputStream(context.getAssets()
					.open(BQR_PROD_CER));

			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
				System.out.println("ca="
						+ ((X509Certificate) ca).getSubjectDN());
			} finally {
				// Closing in finally releases the stream even when the file is not a parsable
				// certificate.
				caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();

			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with a null stream and null password creates an empty store;
			// setCertificateEntry throws KeyStoreException on a store that was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			// The resulting trust managers accept only chains leading to the single "ca" entry,
			// not the platform's built-in authorities.
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context_ssl = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; null randomness selects the
			// default source.
			context_ssl.init(null, tmf.getTrustManagers(), null);

			URL url;

			// hostName and param are joined with no separator, so together they must form a valid
			// URL; a malformed result throws MalformedURLException, which is swallowed.
			url = new URL(hostName + param);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
					.openConnection();

			// Affects HttpsURLConnection objects created after this call anywhere in the process;
			// an exception at any earlier step leaves the previous default untouched.
			HttpsURLConnection.setDefaultSSLSocketFactory(context_ssl
					.getSocketFactory());

		} catch (NoSuchAlgorithmException | KeyManagementException
				| CertificateException | KeyStoreException | IOException e) {
		}

	}

	/**
	 * Same steps as allowAGSPartnerSSL, but trusts the certificate in PROD_CER instead of
	 * BQR_PROD_CER.
	 */
	public static void allowOldAllSSL(Context context, String param,
			String hostName) {
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new _FakeX509TrustManager() };
		}
		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String arg0, SSLSession arg1) {
				return true;
			}
		};

		CertificateFactory cf;

		try {
			cf = CertificateFactory.getInstance("X.509");

			InputStream caInput = new BufferedInputStream(context.getAssets()
					.open(PROD_CER));

			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
				System.out.println("ca="
						+ ((X509Certificate) ca).getSubjectDN());
			} finally {
				caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();

			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context_ssl = SSLContext.getInstance("TLS");
			context_ssl.init(null, tmf.getTrustManagers(), null);

			URL url;

			url = new URL(hostName + param);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
					.openConnection();

			HttpsURLConnection.setDefaultSSLSocketFactory(context_ssl
					.getSocketFactory());

		} catch (NoSuchAlgorithmException | KeyManagementException
				| CertificateException | KeyStoreException | IOException e) {
		}

	}
}
