/*
 * Loads a key store and a trust store from the app's assets, both as BKS with one password, and
 * builds a TLS context from them. Its socket factory is then installed as the default for
 * HttpsURLConnection objects created afterwards anywhere in the process. Security-API failures are
 * rethrown as IOException, so callers handle a single exception type.
 */
package com.melveria.android.navi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * https连接初始化：用assets中的密钥库与信任库设置进程默认的SSL连接；库文件缺少或无法读取时抛出IOException
 */
class HttpsConnect {

	static void initHttpsURLConnection(Context context, String password,
			String keyStoreAsset, String trustStoreAsset) throws IOException {
		char[] pwd = password.toCharArray();
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The same char array unlocks the key store and its private keys, so the key entries
			// must share the store password.
			kmf.init(loadStore(context, keyStoreAsset, pwd), pwd);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(loadStore(context, trustStoreAsset, pwd));
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static KeyStore loadStore(Context context, String asset, char[] pwd)
			throws IOException, GeneralSecurityException {
		InputStream in = context.getAssets().open(asset);
		try {
			KeyStore store = KeyStore.getInstance("BKS");
			store.load(in, pwd);
			return store;
		} finally {
			// Runs in finally, so the asset stream is closed even when KeyStore.load fails.
			in.close();
		}
	}
}
