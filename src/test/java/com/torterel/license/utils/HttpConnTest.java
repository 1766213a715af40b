/*
 * Maps the test server's STATUS header to HttpConn.visit results. T, E and F give success, exists
 * and failed, and a missing header also counts as failed.
 */
package com.torterel.license.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torterel.TestServer;

/**
 * The licence server's answers as HttpConn.visit reads them.
 */
public class HttpConnTest {

	@Test
	public void visitReadsTheStatusHeaderAndTheConnectionErrors() throws Exception {
		TestServer server = new TestServer();
		String url = server.url() + "mm=" + Utils.encrypt("o=checkout");
		try {
			server.checkout = "T";
			assertEquals(HttpConn.MIDLET_ORDER_SUCCESS, HttpConn.visit(url));
			server.checkout = "E";
			assertEquals(HttpConn.MIDLET_ORDER_EXIST, HttpConn.visit(url));
			server.checkout = "F";
			assertEquals(HttpConn.MIDLET_ORDER_FAILED, HttpConn.visit(url));
			server.checkout = null;
			assertEquals(HttpConn.MIDLET_ORDER_FAILED, HttpConn.visit(url));
			server.checkout = "T";
			// A non-200 code is a connection failure even with "T". An unknown scheme never
			// reaches a server.
			server.code = 500;
			assertEquals(HttpConn.CONNECTION_FAILED, HttpConn.visit(url));
			assertEquals(HttpConn.CONNECTION_REFUSED, HttpConn.visit("nosuch://localhost/license?mm=70"));
		} finally {
			server.stop();
		}
	}
}
