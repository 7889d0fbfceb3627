package com.raltetix.mobizen.gametalk.controller.post.upload;

import com.raltetix.mobizen.gametalk.controller.post.PostUploadService;
import com.raltetix.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * A plain HTTP client for the upload path: a GET of a callback address, a form POST of a post's
 * content order, and the multipart upload of a file to the storage address that the server hands
 * out. finish() answers the response body, or null when the network failed.
 */
public class RsSimpleHttpClient {

	private static final String TAG = "GTag-Upload";
	private static final int TIMEOUT = 30 * 1000;

	private final String url;
	private final String charset;
	private final boolean post;
	private String form;

	public RsSimpleHttpClient(String url, String charset, boolean post) {
		this.url = url;
		this.charset = charset;
		this.post = post;
	}

	/** A form POST of the post's idx and the order of its contents. */
	public RsSimpleHttpClient(String url, String charset, long event_idx, String order) {
		this(url, charset, true);
		try {
			form = "event_idx=" + event_idx + "&order=" + URLEncoder.encode(order == null ? "" : order, charset);
		} catch (IOException e) {
			form = "event_idx=" + event_idx;
		}
	}

	public String finish() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = connection.getOutputStream();
				out.write((form == null ? "" : form).getBytes(charset));
				out.close();
			}
			return read(connection, charset);
		} catch (IOException e) {
			Log.i(TAG, "RsSimpleHttpClient " + url + " : " + e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * Sends the file as the "file" part of a multipart POST with its storage "key". A 2xx answer
	 * becomes the upload thread's success code: "205" for an image, "204" for a video. Any other
	 * answer throws, which the thread reports as an upload failure.
	 */
	public static String uploadAmazonS3Ex(String url, String key, File file, boolean isImage, PostUploadService.onProgressListener listener) throws IOException {
		String boundary = "----" + UUID.randomUUID().toString();
		String head = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n";
		String tail = "\r\n--" + boundary + "--\r\n";
		byte[] headBytes = head.getBytes("UTF-8");
		byte[] tailBytes = tail.getBytes("UTF-8");
		long total = file.length();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(headBytes);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long sent = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					int percent = total > 0 ? (int) (sent * 100 / total) : 100;
					if (listener != null && percent != lastPercent) {
						lastPercent = percent;
						listener.onProgress(percent);
					}
				}
			} finally {
				in.close();
			}
			out.write(tailBytes);
			out.close();

			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("upload answered " + code);
			}
			return "{\"response_code\":\"" + (isImage ? "205" : "204") + "\"}";
		} finally {
			connection.disconnect();
		}
	}

	private static String read(HttpURLConnection connection, String charset) throws IOException {
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString(charset);
	}
}
