/*
 * Each call turns its arguments into name and value pairs and hands them to post, which sends one
 * form-encoded request and returns the answer text or null. Only register and registerUser look at
 * the answer; the other calls send and ignore it. Every call blocks on the network until the
 * server answers or the request fails.
 */
package com.norronor;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls on the registration server: each is a POST of form fields to SERVER_URL, with a "tag"
 * field naming the call.
 */
public final class ServerUtilities {

	/**
	 * Registers the user; the server's answer, or "Error" when there is none, is shown through
	 * CommonUtilities.displayMessage.
	 */
	static void register(Context context, String fname, String lname, String email,
			String phoneNumber, String deviceID, String regId) {
		String answer = post("tag", "register", "fname", fname, "lname", lname, "email", email,
				"phoneNumber", phoneNumber, "deviceID", deviceID, "regId", regId);
		CommonUtilities.displayMessage(context, answer == null ? "Error" : answer);
	}

	/**
	 * Registers the user with a specialization; the status flag tells whether it was accepted.
	 */
	static void registerUser(Context context, String fname, String lname, String email,
			String phoneNumber, String deviceID, String special, String regId) {
		String answer = post("tag", "registerUser", "fname", fname, "lname", lname, "email",
				email, "phoneNumber", phoneNumber, "deviceID", deviceID, "special", special,
				"regId", regId);
		// The status is false when the call failed or the trimmed answer is exactly "Already
		// registered". Any other answer from a successful call sets it true.
		Flag.setStatus(context, answer != null && !answer.trim().equals("Already registered"));
	}

	static void registerUser1(Context context, String email, String regId) {
		post("tag", "registerUser1", "email", email, "regId", regId);
	}

	static void deliveryReport(String date, String email) {
		post("tag", "deliveryReport", "date", date, "email", email);
	}

	static void changeSpecialization(String special, String email) {
		post("tag", "changeSpecialization", "special", special, "email", email);
	}

	static void feedback(String answer, String email, int questionID) {
		post("tag", "feedback", "answer", answer, "email", email, "questionID",
				String.valueOf(questionID));
	}

	/**
	 * Posts the name and value pairs; returns the answer's text, or null when the call fails.
	 */
	private static String post(String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Fields come in name, value order, so the loop steps by two and joins the pairs with
			// &. Only values are encoded, and a null value is sent as empty. For example,
			// post("tag", "feedback", "answer", "a b") gives tag=feedback&answer=a+b.
			for (int i = 0; i < fields.length; i += 2) {
				if (i > 0)
					body.append('&');
				body.append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL)
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure and returns null without reading a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads to the end of the stream into one buffer and decodes only then, so a UTF-8
			// character split between 1024-byte reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;)
				text.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return text.toString("UTF-8");
		} catch (Exception e) {
			// Every failure, from a bad URL to a dropped connection, is logged and turned into
			// null, so callers never get an exception from here.
			Log.e(CommonUtilities.TAG, "Server call failed", e);
			return null;
		}
	}
}
