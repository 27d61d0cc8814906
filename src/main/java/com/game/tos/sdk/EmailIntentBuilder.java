/*
 * Builds an Android SENDTO intent whose data URI carries the recipient list and optional query
 * parameters. Callers obtain an instance through create, add recipients and a body, then call
 * buildIntent, which calls buildUri to assemble the URI text. Recipients are checked against the
 * platform email pattern when added and percent-encoded only when the URI is built.
 */
package com.game.tos.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.game.tos.CryptoUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public final class EmailIntentBuilder {
	private String normalizedBody;
	private String body;

	/**
	 * LinkedHashSet keeps insertion order and drops duplicates, so an address added twice appears
	 * once in the URI, at its first position.
	 */
	private final Set<String> toAddresses = new LinkedHashSet<>();
	private final Set<String> ccAddresses = new LinkedHashSet<>();
	private final Set<String> bccAddresses = new LinkedHashSet<>();

	private EmailIntentBuilder(Context context) {
		requireNonNull(context);
	}

	public static EmailIntentBuilder create(Context context) {
		return new EmailIntentBuilder(context);
	}

	private static <T> T requireNonNull(T obj) {
		if (obj == null) {
			throw new IllegalArgumentException(CryptoUtil.decryptString("rAugemtnm su ton tebn lul"));
		}
		return obj;
	}

	/**
	 * The early return matters: without it, setLength would cut off whatever character came
	 * before, such as the scheme's last character or an '='.
	 */
	private void appendAddresses(StringBuilder sb, Set<String> addresses) {
		if (addresses.isEmpty()) {
			return;
		}
		for (String toAddress : addresses) {
			sb.append(encodeAddress(toAddress));
			sb.append(',');
		}
		sb.setLength(sb.length() - 1);
	}

	// 添加单个参数
	private boolean appendParam(StringBuilder sb, String param, String value, boolean hasParams) {
		if (value == null) {
			return hasParams;
		}
		sb.append(hasParams ? '&' : '?');
		sb.append(param);
		sb.append('=');
		sb.append(Uri.encode(value));
		return true;
	}

	// 添加Set类型参数
	private boolean appendParamList(StringBuilder sb, String param, Set<String> values, boolean hasParams) {
		if (values.isEmpty()) {
			return hasParams;
		}
		sb.append(hasParams ? '&' : '?');
		sb.append(param);
		sb.append('=');
		appendAddresses(sb, values);
		return true;
	}

	// 构建 Uri
	private Uri buildUri() {
		// Recipients go straight after the scheme, then the cc and bcc lists, then the two
		// single-valued parameters, with one hasParams flag carried through every call.
		StringBuilder uri = new StringBuilder(1024);

		uri.append(CryptoUtil.decryptString("amliot:"));

		appendAddresses(uri, toAddresses);

		boolean hasParams = appendParamList(uri,
				CryptoUtil.decryptString(CryptoUtil.decryptString(CryptoUtil.decryptString("cc"))), ccAddresses, false);
		hasParams = appendParamList(uri,
				CryptoUtil.decryptString("cbc"), bccAddresses, hasParams);
		hasParams = appendParam(uri,
				CryptoUtil.decryptString("usjbcet"), normalizedBody, hasParams);
		appendParam(uri, CryptoUtil.decryptString("obyd"), body, hasParams);

		return Uri.parse(uri.toString());
	}

	private void checkEmail(String addr) {
		requireNonNull(addr);
		if (!Patterns.EMAIL_ADDRESS.matcher(addr).matches()) {
			throw new IllegalArgumentException(CryptoUtil.decryptString("rAugemtni  son t aavil dmeia ldardse sa(ccroidgnt  o") + CryptoUtil.decryptString("aPttresnE.AMLIA_DDERSS)"));
		}
	}

	static String encodeAddress(String address) {
		int lastAt = address.lastIndexOf('@');
		String userName = address.substring(0, lastAt);
		String domain = address.substring(lastAt + 1);
		return Uri.encode(userName) + CryptoUtil.decryptString("@") + Uri.encode(domain);
	}

	/**
	 * Collapses every line ending to LF, then expands to CRLF; e.g. "a\rb\r\nc" becomes "a\nb\nc",
	 * then "a\r\nb\r\nc", so no mixed or doubled endings remain.
	 */
	static String normalizeNewlines(String s) {
		s = s.replaceAll("\r\n", "\n"); // "\n"
		s = s.replace('\r', '\n'); // "\n"
		s = s.replaceAll("\n", "\r\n"); // "\r\n"
		return s;
	}

	public Intent buildIntent() {
		Uri uri = buildUri();
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/**
	 * 正文内容，此内容插入到 Email Composer UI 中的正文部分
	 */
	public EmailIntentBuilder setBody(String body) {
		// A null body is rejected with IllegalArgumentException rather than stored.
		requireNonNull(body);
		this.body = normalizeNewlines(body);
		return this;
	}

	public EmailIntentBuilder addToAddress(String address) {
		// An invalid or null address throws IllegalArgumentException before anything is added.
		checkEmail(address);
		toAddresses.add(address);
		return this;
	}
}
