/*
 * Static stream helpers that read text or raw bytes and close streams while ignoring close
 * failures.
 */
package com.pridatia.photomaker.BlendFilters;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 输入输出帮助类
 * 
 */
public class BlendScreenIOUtil {

	/**
	 * Lines are joined with no separator because readLine drops line endings. A read error is
	 * swallowed and the text read so far is returned, and the stream is always closed.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	public static void closeStream(Closeable stream) {
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies one byte at a time until -1 and leaves ip open for the caller.
	 */
	public static byte[] InputStreamToByte(InputStream ip) throws IOException {
		ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
		int data = -1;
		while ((data = ip.read()) != -1) {
			output.write(data);
		}
		byte[] result = output.toByteArray();
		output.close();
		return result;
	}
}
