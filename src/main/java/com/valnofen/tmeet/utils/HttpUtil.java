/*
 * Runs HTTP calls with Apache HttpClient and hands the results back to the UI. postTask wraps a
 * NetTask in DWAsyncTask, which runs it on a background thread and passes the result plus any
 * caught exception to the UiTask on the UI thread, optionally behind a modal progress dialog.
 * postRequest sends url-encoded form fields, and postRequestWithFile sends multipart parts with
 * image paths uploaded as files. Both build a fresh client from getHttpClient, fall back to GET
 * when the map is null, and return the UTF-8 body only for status 200 or 201, null otherwise.
 */
package com.valnofen.tmeet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valnofen.tmeet.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求工具类
 */
public class HttpUtil {

	/**
	 * BASE_URL 接口地址
	 */
	public static final String BASE_URL = "http://api.example/csj/app/";
	/**
	 * Holds the same host and path as BASE_URL, without the scheme prefix.
	 */
	public static final String serverIp = "api.example/csj/app/";

	/**
	 * 连接超时
	 */
	public static final int CONN_TIMEOUT = 10000;
	/**
	 * socket超时
	 */
	public static final int SO_TIMEOUT = 20000;

	private static Object[] taskParam = new Object[0];

	public static interface UiTask<T> {
		public void execute(T args, Exception e);
	}

	public static interface NetTask<T> {
		public T execute() throws Exception;
	}

	/**
	 * A raw AsyncTask whose background step runs the NetTask and whose post step calls the UiTask.
	 * Exceptions never escape doInBackground; they are kept in exception and handed on.
	 */
	public static class DWAsyncTask<T> extends AsyncTask {

		private Context context;
		private NetTask netTask;
		private UiTask uiTask;
		private Exception exception;
		private boolean loadMask = false;
		public Dialog proDia = null;

		DWAsyncTask(Context context, NetTask netTask, UiTask uiTask,
				boolean loadMask) {
			this.context = context;
			this.netTask = netTask;
			this.uiTask = uiTask;
			this.loadMask = loadMask;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			Object res = null;
			try {
				if (this.netTask != null) {
					// Any exception is stored instead of thrown and res stays null, so the UiTask
					// sees a result or an exception. A null netTask yields null with no exception.
					res = this.netTask.execute();
				}
			} catch (Exception e) {
				this.exception = e;
			}
			return res;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (loadMask && context != null) {
				try {

					// Any failure while building or showing the dialog is swallowed, so the task
					// still runs, just without the mask.
					proDia = new Dialog(context, R.style.myDialogTheme);
					proDia.setContentView(R.layout.progressbar);
					proDia.show();
					proDia.setCanceledOnTouchOutside(false); // 点击Dialog外部区域不关闭Dialog
					// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled
					// instead of onPostExecute, so the UiTask is never called.
					proDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface arg0) {
							// 取消对话框时同时取消任务
							cancel(true);
						}
					});
				} catch (Exception e) {

				}

			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (this.uiTask != null) {
				// The UiTask runs before the dialog is dismissed, so it is called while the mask
				// is still on screen.
				this.uiTask.execute(result, this.exception);
			}
			if (loadMask && proDia != null) {
				try {
					// dismiss can throw IllegalArgumentException once the window that owns the
					// dialog is gone; this is only logged.
					proDia.dismiss();
				} catch (IllegalArgumentException e) {
					if (e.getMessage() != null) {
						Log.w("onPostExecute", e.getMessage());
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {

			super.onProgressUpdate(values);
		}

	}

	public static <T> void postTask(Context context, NetTask<T> netTask,
			UiTask<T> uiTask, boolean isShowLoad) {
		DWAsyncTask<T> dwAsyncTask = new DWAsyncTask<T>(context, netTask,
				uiTask, isShowLoad);
		// execute passes no params; all input reaches the background step through the captured
		// netTask.
		dwAsyncTask.execute();
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	public static String postRequest(String url, Map<String, Object> rawParams)
			throws Exception {
		Log.i("HttpUtil", "url =" + url + "---Params=" + rawParams);
		// Adds only a log line of url and params, then sends them as a url-encoded form.
		return syncPostRequest(url, rawParams);
	}

	/**同步请求，图片路径参数以文件上传
	 * 
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	public static String postRequestWithFile(String url,
			Map<String, Object> rawParams) throws Exception {
		System.out.println("url=" + url + "------rawParams=" + rawParams);
		HttpResponse response = null;
		if (rawParams != null) {
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			Set<String> keySet = rawParams.keySet();
			for (String key : keySet) {

				Object oValue = rawParams.get(key);
				if (oValue != null) {
					// Array and List values become one part per non-null element, all under the
					// same key. Null elements and null values are skipped.
					if (oValue instanceof Object[]) {
						Object[] valueArray = (Object[]) oValue;
						for (Object v : valueArray) {
							if (v != null) {
								StringBody body = new StringBody(v.toString(),
										Charset.forName("UTF-8"));
								entity.addPart(key, body);
							}
						}
					} else if (oValue instanceof List) {
						List<Object> valueList = (List<Object>) oValue;
						for (Object v : valueList) {
							if (v != null) {

								StringBody body = new StringBody(v.toString(),
										Charset.forName("UTF-8"));
								entity.addPart(key, body);
							}
						}
					} else {

						// 判断文件是否是图片
						if (oValue.toString().contains("/")
								&& CkxTrans.isImage(CkxTrans.getFileType(oValue
										.toString()))
								&& !"".equals(CkxTrans
										.getFileType(oValue.toString()))) {// 是图片
							System.out.println("------"
									+ oValue.toString());
							// A value is uploaded as a FileBody read from its path only if it
							// contains "/" and CkxTrans.getFileType gives a non-empty type that
							// CkxTrans.isImage accepts. Every other value goes as a UTF-8
							// StringBody.
							File file = new File(oValue.toString());
							@SuppressWarnings("deprecation")
							FileBody fb = new FileBody(file);
							entity.addPart(key, fb);
						} else {
							StringBody body = new StringBody(oValue.toString(),
									Charset.forName("UTF-8"));
							entity.addPart(key, body);
						}

					}
				}

			}
			post.setEntity(entity);
			try {
				HttpClient httpClient = getHttpClient();
				// A failed execute is printed and swallowed, leaving response null.
				response = httpClient.execute(post);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			HttpGet get = new HttpGet(url);
			try {
				HttpClient httpClient = getHttpClient();
				response = httpClient.execute(get);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		int returnCode = 0;
		try {
			// With response null this throws. The catch leaves returnCode at 0, so the method
			// returns null instead of throwing.
			returnCode = response.getStatusLine().getStatusCode();
			System.out.println("returnCode" + returnCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only 200 and 201 count as success; any other status, such as 404, returns null without
		// reading the body.
		if (returnCode != HttpStatus.SC_OK
				&& returnCode != HttpStatus.SC_CREATED) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "utf-8");

	}

	public static String getRequest(String url) throws ClientProtocolException,
			IOException {
		HttpGet get = new HttpGet(url);
		HttpClient httpClient = getHttpClient();
		HttpResponse response = httpClient.execute(get);
		// Unlike the POST helpers, only 200 counts here, and network errors reach the caller
		// instead of turning into null.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity(), "utf-8");
		} else {
			return null;
		}
	}

	/**
	 * 同步请求
	 * 
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	private static String syncPostRequest(String url,
			Map<String, Object> rawParams) throws Exception {
		HttpResponse response = null;
		if (rawParams != null) {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Set<String> keySet = rawParams.keySet();
			for (String key : keySet) {

				Object oValue = rawParams.get(key);
				if (oValue != null) {
					if (oValue instanceof Object[]) {
						Object[] valueArray = (Object[]) oValue;
						for (Object v : valueArray) {
							if (v != null) {
								params.add(new BasicNameValuePair(key, v
										.toString()));
							}
						}
					} else if (oValue instanceof List) {
						List<Object> valueList = (List<Object>) oValue;
						for (Object v : valueList) {
							if (v != null) {
								params.add(new BasicNameValuePair(key, v
										.toString()));
							}
						}
					} else {
						params.add(new BasicNameValuePair(key, oValue
								.toString()));
					}
				}
			}
			// Fields are url-encoded as UTF-8. Array and List values repeat the key once per
			// non-null element; for example, ids=[1,2] sends ids=1&ids=2.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			try {
				HttpClient httpClient = getHttpClient();
				// As in postRequestWithFile, a failed execute is only printed, so the status check
				// below ends with null.
				response = httpClient.execute(post);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			HttpGet get = new HttpGet(url);
			try {
				HttpClient httpClient = getHttpClient();
				response = httpClient.execute(get);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		int returnCode = 0;
		try {
			returnCode = response.getStatusLine().getStatusCode();
			System.out.println("returnCode" + returnCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (returnCode != HttpStatus.SC_OK
				&& returnCode != HttpStatus.SC_CREATED) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "utf-8");
	}

	/**
	 * 获取HttpClient
	 * 
	 * @return
	 */
	private static HttpClient getHttpClient() {
		// Each call builds its own client with a 10 s connect timeout and a 20 s socket timeout,
		// so no client is shared between requests.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONN_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT);
		return httpClient;
	}

	/**
	 * 从网络获取内容,并转化为字符串
	 * 
	 * @param url
	 *            :url地址
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static String getStrFromHttp(String url) throws ClientProtocolException,
			IOException {
		// 如果输入参数为空,返回null
		if (url == null || url.equals("")) {
			return null;
		}
		// 如果输入参数不为空
		else {
			StringBuilder string = new StringBuilder();
			// 以HttpGet对象发送请求
			HttpGet get = new HttpGet(url);
			// 设置超时时间为30秒
			HttpParams params = new BasicHttpParams();
			// Uses its own 30 s timeouts rather than CONN_TIMEOUT and SO_TIMEOUT.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// 以DefaultHttpClient类对象发送请求
			HttpClient client = new DefaultHttpClient(params);

			// 获得返回信息
			HttpResponse response = client.execute(get);
			// 将返回的信息转为String
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// readLine strips line breaks and the loop adds none back, so a body "a\nb" returns
			// "ab". The body is read whatever the status code and is decoded with the platform
			// default charset.
			String line = reader.readLine();
			while (line != null) {
				string.append(line);
				line = reader.readLine();

			}

			return string.toString();

		}

	}

}
