/*
 * Stand-in for the app's update server (https://updates.example/app/, used by DownloadService):
 *   POST /app/version.json -> {"version": ..., "filename": ...}, as it is given
 *   GET  /app/CharterApp.apk -> the bytes it is given
 * It serves TLS on 127.0.0.1 only (port 443 unless told otherwise), with the key and certificate for
 * updates.example from a PKCS#12 key store that the build makes (target/update-server.p12). The JVM
 * reaches it through its own settings, with no change to the app's URL: a hosts file
 * (-Djdk.net.hosts.file) that maps updates.example to 127.0.0.1, and the same store as trust store.
 *
 * Usable from tests (new UpdateServerStandIn(store, password, 443).serve(...).start(), close) or on
 * its own:
 *   java com.obrilio.android.stubs.UpdateServerStandIn STORE PASSWORD PORT VERSION FILENAME APKFILE
 */
package com.obrilio.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServerStandIn implements Closeable {

	private final HttpsServer server;
	private volatile String versionJson;
	private volatile byte[] apk;

	public UpdateServerStandIn(File keyStore, char[] password, int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/app/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	/** What the server publishes: the version and file name in version.json, and the file's bytes. */
	public UpdateServerStandIn serve(String version, String filename, byte[] apkBytes) {
		versionJson = "{\"version\":\"" + version + "\",\"filename\":\"" + filename + "\"}";
		apk = apkBytes;
		return this;
	}

	public UpdateServerStandIn start() {
		server.start();
		return this;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/app/version.json") && versionJson != null) {
			body = versionJson.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/app/CharterApp.apk") && apk != null) {
			body = apk;
		}
		exchange.getRequestBody().close();
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		UpdateServerStandIn s = new UpdateServerStandIn(new File(args[0]), args[1].toCharArray(), Integer.parseInt(args[2]));
		s.serve(args[3], args[4], Files.readAllBytes(new File(args[5]).toPath())).start();
		System.out.println("update server stand-in on 127.0.0.1:" + args[2]);
	}
}
