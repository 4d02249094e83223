// Stand-in for the app's backend server (test/dev only): multipart/form-data parser used by StubServer.
package com.allevel.zhibo.server;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** One part: its form name, file name (null for text parts) and raw bytes. */
	static final class Part {
		String name, filename;
		byte[] data;

		String text() {
			return new String(data, UTF8);
		}
	}

	private Multipart() {
	}

	/** Parts by name; an empty map if the boundary is never found. */
	static Map<String, Part> parse(byte[] body, String boundary) {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		byte[] first = ("--" + boundary).getBytes(UTF8);
		byte[] delim = ("\r\n--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, first, 0);
		if (pos < 0) return parts;
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headStart = indexOf(body, "\r\n".getBytes(UTF8), pos) + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headStart - 2);
			if (headStart < 2 || headEnd < 0) break;
			int end = indexOf(body, delim, headEnd + 4);
			if (end < 0) break;
			Part p = new Part();
			for (String line : new String(body, headStart, Math.max(0, headEnd - headStart), UTF8).split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					p.name = attr(line, "name");
					p.filename = attr(line, "filename");
				}
			}
			p.data = new byte[end - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, p.data, 0, p.data.length);
			if (p.name != null) parts.put(p.name, p);
			pos = end + delim.length;
		}
		return parts;
	}

	/** Value of name="..." (or name=value) in a header line; "name" does not match "filename". */
	private static String attr(String line, String key) {
		for (String seg : line.split(";")) {
			String s = seg.trim();
			if (s.toLowerCase().startsWith(key + "=")) {
				String v = s.substring(key.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
