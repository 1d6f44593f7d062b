/*
 * Sends HTTP requests to a server and returns or logs the response body. The three instance
 * methods POST UTF-8 URL-encoded form fields to a URL whose HttpPost comes from ConnNet. Two
 * static methods GET paths under ConnNet.getBaseUrl() with query parameters appended. Each call
 * creates its own DefaultHttpClient, so calls share no state and need no order. A 200 status
 * yields the body decoded as UTF-8, while other outcomes give a method-specific result: "登录失败",
 * null, "失败" or an empty string.
 */
package com.dalravia.operation;

import android.util.Log;

import com.dalravia.network.ConnNet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Operaton {

	private static final String TAG = "NetOperation";

	/**
	 * The POST methods compare status codes against this; the GET methods use
	 * HttpURLConnection.HTTP_OK, which has the same value.
	 */
	public static final int HTTP_200 = 200;

	public static final String TAG_HTTPPOST = "HttpPost方式";
	public static final String TAG_HTTPGET = "HttpGet方式";
	public static final String TAG_POST = "Post方式";
	public static final String TAG_GET = "Get方式";

	/**
	 * 用户登录
	 * 
	 * @param url
	 *            地址
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 * @return 服务器返回的数据，状态码不是200时返回“登录失败”，出错时返回null
	 */
	public String login(String url, String name, String password) {
		ConnNet co = new ConnNet();
		HttpPost p = null;
		HttpClient c = null;
		HttpResponse r = null;
		UrlEncodedFormEntity e = null;
		String result = null;
		// The form fields sent as the request body; the server side expects exactly these two
		// names.
		List<NameValuePair> para = new ArrayList<NameValuePair>();
		// 需要两个参数username 和password
		para.add(new BasicNameValuePair("username", name));
		para.add(new BasicNameValuePair("password", password));
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8, so
			// non-ASCII characters in a name become percent-encoded UTF-8 bytes.
			e = new UrlEncodedFormEntity(para, HTTP.UTF_8);
			p = co.gethttPost(url);
			System.out.println(p.toString());
			// The form body is attached only after ConnNet has built the request object.
			p.setEntity(e);
			c = new DefaultHttpClient();
			
			r = c.execute(p);
			int status = r.getStatusLine().getStatusCode();
			if (status == HTTP_200) // 返回成功
			{
				result = EntityUtils.toString(r.getEntity(), "utf-8");
			} else {
				// On a non-200 status the entity is consumed before shutdown, which releases the
				// connection's content.
				result = "登录失败";
				if (r.getEntity() != null) {
					r.getEntity().consumeContent();
				}
				c.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
		} catch (ParseException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		}
		return result;
	}

	

	 //用户验证
	public String checkusername(String url,String username) {
		ConnNet co=new ConnNet();
		HttpPost p=null;
		HttpClient c =null;
		HttpResponse r=null;
		UrlEncodedFormEntity e=null;
		String result=null;
		List<NameValuePair> para=new ArrayList<NameValuePair>();
		//需要一个参数username
		para.add(new BasicNameValuePair("username", username));
		try {
			e = new UrlEncodedFormEntity(para, HTTP.UTF_8);
			p = co.gethttPost(url);
			System.out.println(p.toString());
			p.setEntity(e);
			c=new DefaultHttpClient();
			r = c.execute(p);

			int status =r.getStatusLine().getStatusCode();			
			if(status==HTTP_200){ // 返回成功
			          result=EntityUtils.toString(r.getEntity(), "utf-8");		
			          System.out.println("resu"+result);
					 } else {
					      result=null;
						
					 }			
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		} catch (ClientProtocolException e2) {
		
			e2.printStackTrace();
		} catch (ParseException e3) {

			e3.printStackTrace();
		} catch (IOException e4) {

			e4.printStackTrace();
		}
		return result;
	}
	
		
	//更新数据
	 public String UpData(String iurl,String parms){
			
			
			String result=null;
			List<NameValuePair> parm=new ArrayList<NameValuePair>();
			// The whole payload travels as a single form field named "parms".
			parm.add(new BasicNameValuePair("parms", parms));
			ConnNet cn=new ConnNet();
			
			HttpPost p=cn.gethttPost(iurl);
			UrlEncodedFormEntity e=null;

				try {
					e = new UrlEncodedFormEntity(parm, HTTP.UTF_8);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			p.setEntity(e);
			HttpClient c =new DefaultHttpClient();
			HttpResponse r=null;
			// If execute throws, r stays null, and the check below treats that as failure.
			try {
				r = c.execute(p);
				} catch (ClientProtocolException e2) {
				
					e2.printStackTrace();
				} catch (IOException e4) {

					e4.printStackTrace();
				}

			// Examples: r null or a status of 404 returns "失败"; a 200 whose body read throws
			// returns null, because result is never assigned.
			if(r!=null&&r.getStatusLine().getStatusCode()==HTTP_200) // 返回成功
			{
				try {
					result=EntityUtils.toString(r.getEntity(), "utf-8");
				} catch (ParseException e3) {

					e3.printStackTrace();
				} catch (IOException e4) {

					e4.printStackTrace();
				}
				
			          System.out.println("resu"+result);
					 } else {
						      result="失败";
							 }

			return result; 
			
		}
		
		
	 

	/**
	 * HttpGet的get方式请求,按时间参数查询
	 * 
	 * @throws Exception
	 */
	public static String requestByHttpGet(String code) throws Exception {
		// Starts empty, so a non-200 status returns "" rather than null; exceptions from execute
		// or reading propagate to the caller.
		String result = "";
		// The code is appended as given without URL encoding, e.g. "20" gives the base URL
		// followed by "textxxx?time=20".
		String path =  ConnNet.getBaseUrl() + "textxxx?time=" + code ;
		HttpGet httpGet = new HttpGet(path);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;

		httpResponse = httpClient.execute(httpGet);

		if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.i(TAG_HTTPGET, TAG_HTTPGET + "请求成功，返回数据如下：");
			Log.i(TAG_HTTPGET, result);
		} else {
			Log.i(TAG_HTTPGET, TAG_HTTPGET + "请求失败");
		}
		return result;

	}
	
	
	
	
	/**
	 * HttpGet的get方式请求,查询最近道路信息
	 * 
	 * @throws Exception
	 */
	public static String requestByHttpGetNear(String log, String lat, String code) throws Exception {
		String result = "";
		// The three arguments map to the query parameters log, lat and level. For example,
		// "116.3", "39.9" and "2" give the base URL plus
		// "NearestRoadInfo?log=116.3&lat=39.9&level=2".
		String path =  ConnNet.getBaseUrl() + "NearestRoadInfo?log="+log+"&lat="+lat+"&level=" + code ;
		HttpGet httpGet = new HttpGet(path);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;

		httpResponse = httpClient.execute(httpGet);

		if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
			result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.i(TAG_HTTPGET, TAG_HTTPGET + "请求成功，返回数据如下：");
			Log.i(TAG_HTTPGET, result);
		} else {
			Log.i(TAG_HTTPGET, TAG_HTTPGET + "请求失败");
		}
		return result;

	}

	

	/**
	 * Get方式请求
	 * 
	 * @throws Exception
	 */
	public static void requestByGet() throws Exception {
		String path = "https://reg.163.com/logins.jsp?id=helloworld&pwd=android";
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect timeout of 5 × 1000 = 5000 milliseconds.
		conn.setConnectTimeout(5 * 1000);
		conn.connect();
		// Only a 200 response body is read and logged; nothing is returned, and disconnect runs
		// after either branch.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			Log.i(TAG_GET, TAG_GET + "请求成功，返回数据如下：");
			Log.i(TAG_GET, new String(data, "UTF-8"));
		} else {
			Log.i(TAG_GET, TAG_GET + "请求失败");
		}
		conn.disconnect();
	}

	/**
	 * 读取二进制流
	 * 
	 * @param inputStream
	 *            输入流，读完后关闭
	 * @return 读取到的全部字节
	 * @throws Exception
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads in 1024-byte chunks and writes only the len bytes each read returns. For example,
		// a 2500-byte body could arrive as 1024, 1024 and 452, until read returns -1 at end of
		// stream.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		// Closes the caller's stream, so it cannot be read again afterwards.
		inputStream.close();
		bos.close();
		return data;
	}

}
