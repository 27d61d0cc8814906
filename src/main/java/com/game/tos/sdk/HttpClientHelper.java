/*
 * Sends signed form posts with OkHttp. buildSignedBody adds a locale parameter when it is missing
 * and hashes the values sorted by key together with a fixed suffix. It adds that signature to the
 * map and sends the whole map as Base64 JSON in one form field. post adds the auth header when a
 * token is set and delivers results on the UI thread through SdkManager, Base64-decoding the
 * success body.
 */
package com.game.tos.sdk;

import android.text.TextUtils;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientHelper {
	private static OkHttpClient client;
	private static String authToken;

	/**
	 * Creates one client on first use and reuses it for every later post.
	 */
	private static OkHttpClient getClient(){
		if(client == null){
			client = new OkHttpClient.Builder().build();
		}
		return client;
	}

	/**
	 * 对http提交的参数表进行md5签名授权
	 */
	public static RequestBody buildSignedBody(Map<String, String> params){
		// A null map is replaced. Otherwise the caller's own map gets the locale and signature
		// keys added.
		if(params == null){
			params = new HashMap<>();
		}

		if(!params.containsKey(CryptoUtil.decryptString("algnaueg"))){
			params.put(CryptoUtil.decryptString("algnaueg"), DeviceInfo.getLocaleString());
		}

		Comparator<String> comparator = new Comparator<String>() {
			@Override
			public int compare(String key1, String key2) {
				//实现按字典的升序排序
				return key1.compareTo(key2);
			}
		};

		// Keys sort ascending, but only the values are joined. For example, {b:"2", a:"1"} gives
		// "12" followed by the suffix.
		Map<String, String> sortedParams = new TreeMap<String, String>(comparator);
		sortedParams.putAll(params);
		Iterator<Map.Entry<String, String>> it = sortedParams.entrySet().iterator();
		StringBuilder params_str = new StringBuilder();
		while(it.hasNext()){
			Map.Entry<String,String> entry = it.next();
			params_str.append(entry.getValue());
		}
		String sign = HashUtil.md5(params_str.append(CryptoUtil.decryptString("GrCzaP80q6nrujCaSfOGPRUgPYqt6fvp")).toString());

		// Added after hashing, so the signature is not part of its own input.
		params.put(CryptoUtil.decryptString("isng"), sign);

		FormBody.Builder paramsBuilder = new FormBody.Builder();
		paramsBuilder.add(CryptoUtil.decryptString("adat"), Base64Util.encodeBase64(JsonUtil.toJson(params)));

		return paramsBuilder.build();
	}

	public static void setAuthToken(String token){
		authToken = token;
	}

	public static void post(String url, HashMap<String, String> params, final ElnoRex.IHttpListener listener) {
		RequestBody requestBody = buildSignedBody(params);

		Request.Builder builder = new Request.Builder().post(requestBody).url(url);
		// The header is replaced rather than duplicated, and only when the token is non-empty.
		if(!TextUtils.isEmpty(authToken)){
			builder.removeHeader(CryptoUtil.decryptString("sUreA-egtn")).addHeader(CryptoUtil.decryptString("sUreA-egtn"), authToken);
		}

		Request request = builder.build();

		getClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				Logger.logError(e.getLocalizedMessage());
				notifyFailure(e, listener);
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// Only status 200 counts as success. Any other status becomes an IOException
				// carrying the response message, and the body is read on OkHttp's thread before
				// switching threads.
				if (response.code() == 200) {
					notifySuccess(response.body().string(), listener);
				}else{
					notifyFailure(new IOException(response.message()), listener);
				}
			}
		});
	}

	/**
	 * 将map集合全参数转换成name=value&name=value的形式
	 */
	public static String buildQueryString(Map<String, String> urlParam) {
		StringBuffer strBuff = new StringBuffer("");
		// An empty map yields "". Otherwise the trailing separator is removed, so {a:1} gives
		// "a=1&" and then "a=1".
		if (!urlParam.isEmpty()){
			for (Map.Entry<String, String> entry : urlParam.entrySet()) {
				strBuff.append(entry.getKey());
				strBuff.append(CryptoUtil.decryptString("="));
				strBuff.append(entry.getValue());
				strBuff.append(CryptoUtil.decryptString("&"));
			}
			strBuff.deleteCharAt(strBuff.length() - 1);
		}
		return strBuff.toString();
	}

	/**
	 * Both notify helpers do nothing for a null listener and otherwise post the callback to the UI
	 * thread.
	 */
	private static void notifyFailure(final IOException error, final ElnoRex.IHttpListener listener) {
		if(listener != null){
			SdkManager.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.requestFail(error);
				}
			});
		}
	}

	private static void notifySuccess(final String result, final ElnoRex.IHttpListener listener) {
		if(listener != null){
			SdkManager.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.requestSuccess(Base64Util.decodeBase64(result));
				}
			});
		}
	}
}
