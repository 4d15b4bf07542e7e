/*
 * Encrypts the request and decrypts the reply around one call, keyed by the c value in the URL.
 * intercept extracts that value, and encryptRequest picks a FileCipher routine from the URL. The
 * request then proceeds down the chain, and decryptResponse reverses the table cipher on
 * successful replies. With no c value both steps are skipped.
 */
package com.my.peiyinapp.network.crypto;

import com.my.peiyinapp.bl.common.FileCipher;
import com.my.utils.strings.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import com.my.peiyinapp.util.LogUtil;

/**
 * 响应处理拦截器
 */
public class ResponseDecryptInterceptor implements Interceptor {

	
	/**
	 * Routing is by substring match on the whole URL. Under the biz base URL, "/api/api.php" uses
	 * the table routine and other paths the Sqx one. Under the server URLs or the userAgent value,
	 * "share/share" uses table, "tuiwen/tts" uses Sqx, and anything else uses encryptMy. Any other
	 * URL keeps its text but still gets a rebuilt body.
	 */
	private Request encryptRequest(Request request, String cmd, String url) throws IOException {

		RequestBody requestBody = request.body();
		if (requestBody == null) {
			return request;
		}

		okio.Buffer bufferInput = new okio.Buffer();
		requestBody.writeTo(bufferInput);

		String charSet = "UTF-8";
		Charset charset = Charset.forName(charSet);
		MediaType contentType1 = requestBody.contentType();

		if (contentType1 != null) {
			charset = contentType1.charset(charset);
		}

		String decryptStr = bufferInput.readString(charset);

		LogUtil.log("encrypt  cmd==" + cmd + " string==" + decryptStr);

		if (url.contains(ApiParams.bizBaseUrl)) {
			if (url.contains("/api/api.php") ) {
				decryptStr = FileCipher.encryptWithTable(decryptStr,cmd);
			} else {
				decryptStr = FileCipher.encryptSqx(decryptStr,cmd);
			}
		}else if (url.contains(ApiParams.serverUrlSlash) || url.contains(ApiParams.userAgent) || url.contains(ApiParams.serverUrl)) {
			if (url.contains("share/share")){
				decryptStr = FileCipher.encryptWithTable(decryptStr, cmd);
			} else if(url.contains("tuiwen/tts")){
				decryptStr = FileCipher.encryptSqx(decryptStr, cmd);
			} else {
				decryptStr = FileCipher.encryptMy(decryptStr, cmd);
			}
		}
		LogUtil.log("encrypt  encryptStr==" + decryptStr);

		RequestBody newRequestBody = RequestBody.create(contentType1, decryptStr);
		Request.Builder builder = request.newBuilder();
		builder.method(request.method(), newRequestBody);
		request = builder.build();

		return request;
	}

	private Response decryptResponse(Response response, String cmd, String url) throws IOException {

		// Failed responses are returned exactly as received.
		if (response.isSuccessful()) {
			
			ResponseBody responseBody = response.body();

			BufferedSource source = responseBody.source();

			// Requesting Long.MAX_VALUE bytes buffers the whole body so the clone can read all of
			// it. Unlike the request side, the fallback charset here is the platform default.
			source.request(Long.MAX_VALUE);
			Buffer buffer = source.buffer();

			Charset charset = Charset.defaultCharset();
			MediaType contentType = responseBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(charset);
			}
			// 读取副本，不消耗原响应体
			String decryptStr = buffer.clone().readString(charset);

			LogUtil.log("decrypt  cmd11==" + cmd + "    decryptStr==" + decryptStr);

			String decryptStrWithTable = null;
			if (cmd != null) {
				

				// Only "/api/api.php" replies under the biz base URL are decrypted; all other
				// replies are rewrapped with their text unchanged.
				if (url.contains(ApiParams.bizBaseUrl) ) {
					if (url.contains("/api/api.php") ) {
						decryptStrWithTable = FileCipher.decryptWithTable(decryptStr,cmd);
					} else{
						decryptStrWithTable = decryptStr;
					}
				}else{
					decryptStrWithTable = decryptStr;
				}
			}

			LogUtil.log("cmd22==" + cmd + "  decryptStr==" + decryptStrWithTable);

			ResponseBody newResponseBody = null;

			// The original body has been buffered, so a fresh body is built from the string.
			if (decryptStrWithTable != null) {
				newResponseBody = ResponseBody.create(contentType, decryptStrWithTable);
			} else {
				newResponseBody = ResponseBody.create(contentType, decryptStr);
			}

			Response.Builder newBuilder = response.newBuilder();
			newBuilder.body(newResponseBody);
			response = newBuilder.build();

		}
		return response;

	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		
		String url = request.url().toString();
		LogUtil.log("Url path: " + request.url());
		// Same extraction as the request interceptor: the parsed parameter first, then the raw
		// text after the first "c=" up to "&".
		String[] split = url.split("c=");
		String cmd = null;
		if (split.length > 1) {
			cmd = request.url().queryParameter("c");
			if (StringUtil.isEmpty(cmd)) {
				cmd = firstSegment(split[1]);
			}
		}

		LogUtil.log("cmd: " + cmd);

		if(cmd != null){
			request = encryptRequest(request, cmd, url);
		}

		Response response = chain.proceed(request);
		if(cmd != null){
			response = decryptResponse(response, cmd, url);
		}

		response.body();

		return response;
	}

	/**
	 * Returns the text before the first "&", or an empty string if splitting throws.
	 */
	public String firstSegment(String string) {
		try {
			return string.split("&")[0];
		} catch (Exception e) {
		}
		return "";
	}
}
