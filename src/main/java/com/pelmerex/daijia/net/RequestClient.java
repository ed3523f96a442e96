/*
 * Sends any bean as an encrypted POST. Gson turns the bean into JSON, Encryption.encryptDES turns
 * the JSON into Base64 ciphertext, and the shared AsyncHttpClient posts that text and passes the
 * reply to the caller's handler. post itself does not decrypt the reply.
 */
package com.pelmerex.daijia.net;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

/**
 * 网络请求：请求实体转为JSON，加密后以POST提交
 */
public class RequestClient {
	/**
	 * One client and one Gson serve every call, and the client works asynchronously, so post
	 * returns before any answer arrives and the handler runs later.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static final Gson gson = new Gson();

	public static void post(Context context, String url, Object bean,
			AsyncHttpResponseHandler responseHandler) throws NoSuchPaddingException,
			InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException, JSONException {
		// Serialization or encryption failures are thrown here, before anything is sent.
		String body = Encryption.encryptDES(gson.toJson(bean));
		// The body is sent as text/plain in UTF-8 because it is Base64 ciphertext, not readable
		// JSON.
		client.post(context, url, new StringEntity(body, "UTF-8"), "text/plain", responseHandler);
	}
}
