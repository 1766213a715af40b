package com.torterel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;
import com.torterel.license.utils.Utils;

/**
 * Test helper: a licence server on this machine whose answer to a checkout the
 * test sets. Order results (o=getResult) are always refused.
 */
public final class TestServer {

	private final HttpServer server;

	/** The decoded requests, in order. */
	public final Vector requests = new Vector();

	/** STATUS header for a checkout; null sends none. */
	public volatile String checkout = "F";

	/** HTTP response code. */
	public volatile int code = 200;

	public TestServer() throws IOException {
		// Port 0 lets the system choose a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/license", exchange -> {
			// The query must start with mm= followed by the encrypted request.
			String request = Utils.decrypt(exchange.getRequestURI().getRawQuery().substring("mm=".length()));
			requests.addElement(request);
			String status = request.startsWith("o=checkout") ? checkout : "F";
			if (status != null) {
				exchange.getResponseHeaders().set("STATUS", status);
			}
			// -1 sends no body.
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
	}

	/** The licence server URL, as the licence holds it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/license?";
	}

	public void stop() {
		server.stop(0);
	}
}
