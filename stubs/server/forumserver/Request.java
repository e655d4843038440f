// Stands in for the forum's servers (forum API, push, update file, feedback), which can't be had:
// one parsed request of the stand-in server (raw query, url-encoded form, multipart, session cookie).
package forumserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {
	final String path;
	final String rawQuery;
	final Map<String, String> query = new HashMap<>();
	final Map<String, String> form = new HashMap<>();
	final Map<String, Upload> files = new HashMap<>();
	final String sid;

	static class Upload {
		final String filename;
		final byte[] data;
		Upload(String filename, byte[] data) { this.filename = filename; this.data = data; }
	}

	Request(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getRawPath();
		rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		for (String pair : rawQuery.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) query.put(pair.substring(0, i), decode(pair.substring(i + 1)));
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		} else if (type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		}
		String s = null;
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
			for (String c : header.split(";"))
				if (c.trim().startsWith("sid=")) s = c.trim().substring(4);
		sid = s;
	}

	/** Percent-decodes as UTF-8 and keeps '+' literal, as the app never form-encodes its queries. */
	static String decode(String raw) {
		try {
			return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return raw;
		}
	}

	/** The image path comes last and unencoded: everything after the first "path=". */
	String imagePath() {
		int i = rawQuery.indexOf("path=");
		return i < 0 ? "" : decode(rawQuery.substring(i + 5));
	}

	String q(String name) { return query.getOrDefault(name, ""); }

	String f(String name) { return form.getOrDefault(name, ""); }

	int qInt(String name, int dflt) {
		try {
			return Integer.parseInt(q(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private void multipart(byte[] body, byte[] delim) {
		int start = indexOf(body, delim, 0);
		while (start >= 0) {
			int partStart = start + delim.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(body, delim, partStart);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (file.find()) files.put(name.group(1), new Upload(file.group(1), data));
					else form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}
