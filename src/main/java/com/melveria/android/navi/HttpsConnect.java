package com.melveria.android.navi;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * https连接初始化：用assets中的密钥库与信任库设置进程默认的SSL连接
 */
class HttpsConnect {

	/**
	 * assets中缺少库文件时不做任何设置，返回false；库文件无法读取时抛出IOException
	 */
	static boolean initHttpsURLConnection(Context context, String password,
			String keyStoreAsset, String trustStoreAsset) throws IOException {
		char[] pwd = password.toCharArray();
		KeyStore keyStore = loadStore(context, keyStoreAsset, pwd);
		KeyStore trustStore = loadStore(context, trustStoreAsset, pwd);
		if (keyStore == null || trustStore == null) {
			return false;
		}
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, pwd);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		return true;
	}

	private static KeyStore loadStore(Context context, String asset, char[] pwd) throws IOException {
		InputStream in;
		try {
			in = context.getAssets().open(asset);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			KeyStore store = KeyStore.getInstance("BKS");
			store.load(in, pwd);
			return store;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
