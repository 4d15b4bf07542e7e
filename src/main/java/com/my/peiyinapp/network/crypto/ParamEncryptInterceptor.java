/*
 * Passes each outgoing request body through ParamCipher before it is sent. intercept reads the a,
 * c and t values from the URL. encryptBody decodes the body as text, passes it with those values
 * to ParamCipher.INSTANCE.encrypt, and swaps the result in as the new body. Requests without a
 * body go through unchanged.
 */
package com.my.peiyinapp.network.crypto;

import com.my.utils.strings.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import settingsholder.cipher.core.impl.ParamCipher;
import com.my.peiyinapp.util.LogUtil;

public class ParamEncryptInterceptor implements Interceptor {
	
	/**
	 * With no body the request comes back as is. Otherwise the body is drained into a buffer and
	 * decoded with its content type's charset, or UTF-8 if none is declared. It is then rebuilt
	 * under the same content type and HTTP method.
	 */
	private Request encryptBody(Request request, String a, String c, String t, String cmd, String url) throws IOException {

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
		//加密
		String encryptStr = ParamCipher.INSTANCE.encrypt(decryptStr, c, a, t);
		RequestBody newRequestBody = RequestBody.create(contentType1, encryptStr);
		Request.Builder builder = request.newBuilder();
		builder.method(request.method(), newRequestBody);
		request = builder.build();

		return request;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		String url = request.url().toString();
		LogUtil.info("Url path: " + request.url());
		// The raw splits only tell whether "c=" or "v=" occurs anywhere in the URL. The parsed
		// query parameter is preferred, with the text after the first match as a fallback; e.g.
		// "/x?c=login&t=5" gives "login".
		String[] splitc = url.split("c=");
		String[] splitv = url.split("v=");
		String cmd = null;
		if (splitc.length > 1) {
			cmd = request.url().queryParameter("c");
			if (StringUtil.isEmpty(cmd)) {
				cmd = firstSegment(splitc[1]);
			}
		}

		if (splitv.length > 1) {
			String v = request.url().queryParameter("v");
			if (StringUtil.isEmpty(v)) {
				v = firstSegment(splitv[1]);
			}
		}
		
		// a, c and t use the same lookup, and each stays null when its marker never appears.
		String[] spliptA = url.split("a=");
		String[] splitC = url.split("c=");
		String[] splitT = url.split("t=");

		String a = null;
		String c = null;
		String t = null;

		if (spliptA.length > 1) {
			a = request.url().queryParameter("a");
			if (StringUtil.isEmpty(a)) {
				a = firstSegment(spliptA[1]);
			}
		}
		
		if (splitC.length > 1) {
			c = request.url().queryParameter("c");
			if (StringUtil.isEmpty(c)) {
				c = firstSegment(splitC[1]);
			}
		}
		if (splitT.length > 1) {
			t = request.url().queryParameter("t");
			if (StringUtil.isEmpty(t)) {
				t = firstSegment(splitT[1]);
			}
		}

		Request newRequest = encryptBody(request,a, c, t, cmd, splitc[0]);

		LogUtil.log("cmd: " + cmd + "----" + newRequest.url());

		Response response = chain.proceed(newRequest);

		response.body();

		return response;
	}

	/**
	 * Cuts a query tail at its first "&", so "login&t=5" becomes "login". Any exception, such as a
	 * null argument, yields an empty string.
	 */
	public String firstSegment(String string) {
		try {
			return string.split("&")[0];
		} catch (Exception e) {
		}
		return "";
	}
}
