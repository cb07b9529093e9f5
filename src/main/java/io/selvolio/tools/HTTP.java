/*
 * Sends requests through HttpURLConnection. Callers set url and headers on an instance, call get,
 * post or postForm, and then read the stored response body with asString. The url and headers
 * persist across calls on the same instance, and each send replaces the body kept from the last
 * one. IO failures come out as UncheckedIOException.
 */
package io.selvolio.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A small fluent client: set url and headers, then get/post, then read the answer. */
public class HTTP {

	private String url;
	/**
	 * Insertion order means headers are set on the connection in the order they were added.
	 */
	private final Map<String, String> headers = new LinkedHashMap<>();
	/**
	 * Raw bytes of the last response body, kept until the next send; null before any send.
	 */
	private byte[] response;

	public HTTP url(String url) {
		this.url = url;
		return this;
	}

	public HTTP header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public HTTP get() {
		return send("GET", null, null);
	}

	/** posts the object as a JSON body */
	public HTTP post(Object bean) {
		return send("POST", "application/json; charset=utf-8", JsonString.asJsonString(bean));
	}

	/** posts a Map or a bean's properties as an url-encoded form */
	public HTTP postForm(Object beanOrMap) {
		// Beans are read through Beans.properties, so their fields appear in name order; entries
		// with null values are left out of the form.
		Map<?, ?> map = beanOrMap instanceof Map ? (Map<?, ?>) beanOrMap : Beans.properties(beanOrMap);
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				if (e.getValue() != null) {
					// Each key and value is URL-encoded as UTF-8, and pairs are joined with &, so
					// {a=1, b=x y} gives a=1&b=x+y.
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return send("POST", "application/x-www-form-urlencoded; charset=utf-8", sb.toString());
	}

	public String asString() {
		return asString(StandardCharsets.UTF_8);
	}

	public String asString(Charset charset) {
		// The bytes are decoded on every call, so the same body can be read in different charsets.
		return response == null ? null : new String(response, charset);
	}

	private HTTP send(String method, String contentType, String body) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				con.setRequestProperty(h.getKey(), h.getValue());
			}
			if (body != null) {
				con.setDoOutput(true);
				// Content-Type is set after the custom headers, so it replaces any Content-Type
				// given through header.
				con.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = con.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// For status 400 and above the error stream is read, so the error body is still
			// returned instead of getInputStream throwing.
			InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// getErrorStream can be null when there is no body, which leaves an empty response.
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			response = buf.toByteArray();
			return this;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
