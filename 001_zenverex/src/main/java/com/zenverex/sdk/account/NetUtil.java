package com.zenverex.sdk.account;

import android.text.TextUtils;
import android.util.Base64;

import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetUtil {

	/**
	 * 发起Post提交，使用给定的连接和读取Time-Out。
	 * 
	 * @param actionUrl
	 *            访问路径
	 * @param params
	 *            参数集
	 * @param connectTimeOut
	 *            连接Time-Out
	 * @param readTimeOut
	 *            读取Time-Out
	 * @return 服务器返回的响应内容
	 * @throws java.io.IOException
	 *             如果提交过程中有任何的I/O错误
	 * @throws org.apache.http.client.ClientProtocolException
	 */

	public static String post(String actionUrl,
			List<? extends NameValuePair> params, int connectTimeOut,
			int readTimeOut) throws ClientProtocolException, IOException {
		HttpPost httpPost = buildPost(actionUrl, params);
		HttpClient client = buildClient(connectTimeOut, readTimeOut);
		try {
			HttpResponse response = client.execute(httpPost);
			for (NameValuePair nameValuePair : params) {
				if (!TextUtils.isEmpty(nameValuePair.getName()))
					LogUtil.i("----NAME----->>>", nameValuePair.getName());
				else
					LogUtil.i("----NAME----->>>", "NULL");
				// parameter values may carry credentials, so they are masked
				if (!TextUtils.isEmpty(nameValuePair.getValue()))
					LogUtil.i("----VALUE----->>>", "***");
				else
					LogUtil.i("----VALUE----->>>", "NULL");
			}
			InputStream in = response.getEntity().getContent();
			String responsedata;
			try {
				responsedata = readStream(in);
			} finally {
				in.close();
			}
			LogUtil.i("----CONTENT----->>>", responsedata);
			return responsedata;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String readStream(InputStream in) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayBuffer data = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			data.append((byte) current);
		}
		return EncodingUtils.getString(data.toByteArray(), "UTF-8");

	}

	private static HttpPost buildPost(String actionUrl,
			List<? extends NameValuePair> params) {
		HttpPost httpPost = new HttpPost(actionUrl);
		httpPost.setHeader("User-Agent", "xjappstore");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
		return httpPost;
	}

	private static HttpClient buildClient(int connectTimeOut,
			int readTimeOut) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectTimeOut * 1000);
		HttpConnectionParams
				.setSoTimeout(httpParameters, readTimeOut * 1000);
		return new DefaultHttpClient(httpParameters);
	}

	public static JSONObject parseJson(String jsonDetail) throws JSONException {
		JSONTokener jsonTokener = new JSONTokener(jsonDetail);
		try {
			return (JSONObject) jsonTokener.nextValue();
		} catch (ClassCastException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * 将数据用Base64编码并重新转换成String。
	 * 
	 * @param str
	 *            需要编码的数据
	 * @return 包含编码后的数据的字符串
	 */
	public static String encodeBase64(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}

	public static String decodeBase64(String str) {
		if (!TextUtils.isEmpty(str))
			return new String(Base64.decode(str, Base64.DEFAULT));
		return null;
	}

	public static String md5(String string) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] hash;
		hash = MessageDigest.getInstance("MD5").digest(
				string.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString().toUpperCase(Locale.CHINA);
	}
}
