/*
 * Stand-in for the licence server, which can't be had here. It is not the
 * real server: it takes the order and order-result requests that the library
 * sends, prints them, and always refuses them (STATUS: F). Nothing makes it
 * accept an order.
 *
 * Start it with the JDK's source launcher:  java stubs/LicenseServer.java
 * It listens on http://localhost:8765/license, the sample licence's server.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LicenseServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/license", LicenseServer::refuse);
		server.start();
		System.out.println("Licence server stand-in on http://localhost:8765/license: every request is refused");
	}

	static void refuse(HttpExchange exchange) throws IOException {
		System.out.println(decode(parameter(exchange.getRequestURI().getRawQuery(), "mm")));
		exchange.getResponseHeaders().set("STATUS", "F");
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	/** The value of one query parameter, or "" when it is missing. */
	static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	/** Each two hex digits XOR 0x1f give one byte: the inverse of Utils.encrypt. */
	static String decode(String hex) {
		StringBuilder request = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			request.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16) ^ 0x1f));
		}
		return request.toString();
	}
}
