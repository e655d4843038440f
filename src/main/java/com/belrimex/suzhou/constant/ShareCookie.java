/*
 * Holds one process-wide Apache HttpClient cookie store so that separate requests share one
 * session. The store can be replaced or emptied, and getHttpContext wraps whichever store is
 * current in a new per-request context.
 */
package com.belrimex.suzhou.constant;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ShareCookie {

	private static CookieStore cookieStore = new BasicCookieStore();

	public static synchronized CookieStore getCookie() {
		return cookieStore;
	}

	public static synchronized void setCookie(CookieStore store) {
		cookieStore = store;
	}

	public static synchronized void clearCookie() {
		cookieStore.clear();
	}

	public static HttpContext getHttpContext() {
		HttpContext context = new BasicHttpContext();
		// The store is captured when the context is made, so a context built before setCookie
		// keeps using the old store.
		context.setAttribute(HttpClientContext.COOKIE_STORE, getCookie());
		return context;
	}
}
