/*
 * Sends HTTP requests to the server and hands back the response body as text. JSON posts, GETs,
 * multipart uploads and file downloads each build a fresh client per call and attach the session
 * as an "ASessionID" cookie. The session id comes from the caller's parameter map or from the
 * stored session profile. Most paths catch their own errors, print them and return an empty
 * string, an empty map or null, so callers see failure as missing content. HttpClient 4 serves
 * most calls, and Commons HttpClient 3 serves the multi-file upload.
 */
package com.fennorio.adoddle.utilities;

import android.app.Activity;

import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtilities {

	/**
	 * Posts the whole parameter map as one JSON object with a JSON content type. The session
	 * cookie is added only when the map holds a non-null "ASessionID", so a request without a
	 * session still goes out. Returns the body, or "" when there is no body or a protocol or I/O
	 * error occurs. Building the StringEntity happens outside any try, so an encoding error there
	 * reaches the caller.
	 */
	@SuppressWarnings("deprecation")
	public static String execDynamicRequest(String strUrl, Map<String, String> hmDynamicRequestParams) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(strUrl);
		httpClient.getParams();

		List<BasicNameValuePair> parametersBody = new ArrayList<BasicNameValuePair>();
		Iterator<String> itrDynamicRequestParams = hmDynamicRequestParams.keySet().iterator();
		try {
			while (itrDynamicRequestParams.hasNext()) {
				String strRequestParamName = itrDynamicRequestParams.next().toString();
				String strRequestValue = String.valueOf(hmDynamicRequestParams.get(strRequestParamName));
				parametersBody.add(new BasicNameValuePair(strRequestParamName, strRequestValue));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The request body is the parameter map as JSON
		StringEntity stringEntity = new StringEntity(new Gson().toJson(hmDynamicRequestParams));
		httpPost.setEntity(stringEntity);

		httpPost.setHeader("content-type", "application/json");

		if (hmDynamicRequestParams.get("ASessionID") != null){
			httpPost.setHeader("Cookie", "ASessionID=" + hmDynamicRequestParams.get("ASessionID"));
		}

		try {
			// execute blocks until the server answers, so this must not be called on Android's
			// main thread.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				return EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Sends a GET to the URL exactly as given. The map is read only for the session cookie, which
	 * is set whether or not "ASessionID" is present. Any failure returns "".
	 */
	public static String execDynamicRequest_Get(String strUrl, Map<String, String> hmDynamicRequestParams)
			throws Exception {
		String responseString = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(strUrl);
			httpGet.setHeader("Cookie", "ASessionID=" + hmDynamicRequestParams.get("ASessionID"));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			responseString = EntityUtils.toString(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	/**
	 * Sends each map entry as a text part. When filePath is non-null and non-empty, the file is
	 * added as a binary part under fileFieldKey. Returns the body text, or "" when there is no
	 * body or anything fails.
	 */
	public static String execDynamicMultipartRequest(String strUrl, Map<String, String> hmDynamicRequestParams,
			String filePath, final String fileFieldKey) throws Exception {
		String responseString = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(strUrl);

		try {
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			for (String key : hmDynamicRequestParams.keySet()) {
				mpEntity.addPart(key, new StringBody(hmDynamicRequestParams.get(key)));
			}

			if (filePath != null && !filePath.isEmpty()) {
				File file = new File(filePath);
				ContentBody cbFile = new FileBody(file, "application/octet-stream");
				mpEntity.addPart(fileFieldKey, cbFile);
			}

			httpPost.setEntity(mpEntity);
			httpPost.setHeader("Cookie", "ASessionID=" + hmDynamicRequestParams.get("ASessionID"));
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				responseString = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	/**
	 * Builds a Commons HttpClient multipart post with five fixed text parts followed by one part
	 * per file, named "file0", "file1" and so on in list order. "ASessionID", "projId",
	 * "folderId", "isMac" and "totalFiles" must all be in the map, because they are read with
	 * toString() before the try. The result holds "status" and "responseJson", where the body is
	 * kept only for status 200 and is "" otherwise. If the request throws, the map comes back
	 * empty.
	 */
	public static HashMap<String, Object> execDynamicMultipartRequestForSimpleUpload(String strUrl,
			Map<String, Object> hmDynamicRequestParams, ArrayList<String> inputFiles) throws Exception {
		HashMap<String, Object> hmResponse = new HashMap<>();
		ArrayList<File> multipartFiles = new ArrayList<>();

		if (inputFiles != null && !inputFiles.isEmpty()) {
			for (int i = 0; i < inputFiles.size(); i++) {
				multipartFiles.add(new File(inputFiles.get(i)));
			}
		}

		ArrayList<Part> myFileParams = new ArrayList<Part>();

		Part hmParam1 = new StringPart("ASessionID", hmDynamicRequestParams.get("ASessionID").toString());
		Part hmParam2 = new StringPart("projId", hmDynamicRequestParams.get("projId").toString());
		Part hmParam3 = new StringPart("folderId", hmDynamicRequestParams.get("folderId").toString());
		Part hmParam4 = new StringPart("isMac", hmDynamicRequestParams.get("isMac").toString());
		Part hmParam5 = new StringPart("totalFiles", hmDynamicRequestParams.get("totalFiles").toString());
		myFileParams.add(0, hmParam1);
		myFileParams.add(1, hmParam2);
		myFileParams.add(2, hmParam3);
		myFileParams.add(3, hmParam4);
		myFileParams.add(4, hmParam5);

		File file = null;
		for (int j = 0; j < multipartFiles.size(); j++) {
			file = multipartFiles.get(j);
			myFileParams.add(new FilePart("file" + j, file));
		}

		PostMethod filePost = null;
		String responseString = "";

		try {
			filePost = new PostMethod(strUrl);
			Part[] params = new Part[myFileParams.size()];
			myFileParams.toArray(params);
			filePost.setRequestEntity(new MultipartRequestEntity(params, filePost.getParams()));
			filePost.setRequestHeader(new Header("Cookie", "ASessionID=" + hmDynamicRequestParams.get("ASessionID")));

			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			int status = client.executeMethod(filePost);
			if (status == HttpStatus.SC_OK) {
				responseString = filePost.getResponseBodyAsString();
			}

			hmResponse.put("status", status);
			hmResponse.put("responseJson", responseString);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (filePost != null) {
				// Releasing in finally frees the connection even when sending or reading the
				// response failed.
				filePost.releaseConnection();
			}
		}

		return hmResponse;
	}

	/**
	 * Streams the GET response into the given file in 1024-byte chunks, using the stored profile's
	 * session id as the cookie. Always returns null. On error the exception is printed, and
	 * whatever was already written stays in the file.
	 */
	public static String downloadFile(String strUrl, File file) {
		FileOutputStream f = null;
		InputStream in = null;
		try {
			f = new FileOutputStream(file);

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(strUrl);
			httpGet.setHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp().aSessionId);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			in = entity.getContent();

			byte[] buffer = new byte[1024]; // Adjust if you want
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				f.write(buffer, 0, bytesRead);
				f.flush();
			}
			f.flush();
			f.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (f != null) {
					f.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Uploads one file as part "file", together with the user id trimmed at its first "$$". The
	 * session is sent both as a cookie and as an "ASessionID" header. The response is only logged.
	 * Only IOException is caught and printed; other exceptions reach the caller.
	 */
	public static void uploadImage(Activity activity, String uploadUrl, String source_filepath) {
		String charset = "UTF-8";
		File uploadFile = new File(source_filepath);
		try {
			MultipartUtility multipart = new MultipartUtility(uploadUrl, charset);

			UserSessionProfile usp = CommonUtilities.getLoginVO(activity).getUsp();

			multipart.addHeaderField("Cookie", "ASessionID=" + usp.aSessionId);
			multipart.addHeaderField("ASessionID", usp.aSessionId);
			multipart.addFormField("sender.userId", usp.getUser_id().split("\\$\\$")[0]);
			multipart.addFilePart("file", uploadFile);

			String response = multipart.finish();
			AdoddleLog.e("Response", "Upload Image Response::" + response);

		} catch (IOException ex) {
			System.err.println(ex);
		}
	}
}
