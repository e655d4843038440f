/*
 * Sends the app's requests to its forum server and turns the answers into model objects. GETs go
 * through getJsonString. It applies timeouts and the shared ShareCookie store, and caches each
 * good body in an SD-card file keyed by URL. getJsonObject and getJsonArray parse that text with
 * Gson and delete the file on a parse error. The readers build URLs through MyConfig and copy
 * fields into model objects. Login and register replace the shared cookie store so later requests
 * carry the session, and static MyConfig fields serve as both request input and parsed output.
 * Posting, replying and quoting always upload images through sendPicPost first, then send the
 * returned attachment ids.
 */
package com.belrimex.suzhou.datadispose;

import android.content.Context;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.data.BookMarkCollectionInfo;
import com.belrimex.suzhou.data.CollectionPostInfo;
import com.belrimex.suzhou.data.ColumnType_Send;
import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.data.ForumStatistics;
import com.belrimex.suzhou.data.HandlinesBasicInfo;
import com.belrimex.suzhou.data.HandlinesInfo;
import com.belrimex.suzhou.data.LocationType;
import com.belrimex.suzhou.data.Photo;
import com.belrimex.suzhou.data.PhotoInfo;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.PostListInfo;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.data.StampInfo;
import com.belrimex.suzhou.data.SubPhoto;
import com.belrimex.suzhou.data.TabType;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.util.FileUtils;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.NetworkUtils;
import com.belrimex.suzhou.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * 功能描述: 与网络数据交互统一处理类
 */
public class DataDispose {
	private static final String TAG = "DataDispose";

	/**
	 * Gates the console printing of request URLs and response bodies throughout the class; it is a
	 * non-final static, so it can be switched at run time.
	 */
	private static boolean DEBUG = true;
	//线程池
	public static ThreadPoolExecutor threadPool;
	
	static{
		// Four core threads, at most 30, and idle extra threads released after 6 seconds. Because
		// the LinkedBlockingQueue is unbounded, tasks beyond the four busy core threads wait in
		// the queue instead of starting new threads. It is created once when the class loads and
		// shared by every caller that submits work to it.
		threadPool = new ThreadPoolExecutor(4, 30, 6, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
	}
	
	/**
	 * 功能描述:    通过url请求http服务器，返回原始数据结果
	 * 1.检查sdcard，如果存在，则根据url转换获得sdcard文件路径
	 * 2.判断是否有网络，无网络，直接返回空
	 * 3.请求http服务器，并将结果赋给字符串变量，然后写入sdcard缓存
	 */
	public static String getJsonString(String url) { 
		// Stays empty unless a 200 response is read. The empty string is therefore the single
		// failure signal for no network, a bad status, an unknown host or any other exception, and
		// callers such as update test for it.
		String result = "";
		//   处理为本地路径
		String filePath = StringUtils.SetUrlToFilePath(MyConstants.CACHE_FILETYPE_FILE, url);
		
		 if (DEBUG) {
				System.out.println("DataDisposeURL-->" + url);
			}
		

		// Without network the method returns the empty string at once; the SD-card copy written
		// further down is not read back by this method.
		if (NetworkUtils.isNetworkAvailable()) { 
			HttpGet httpGetRequest = null;
			try {
				// If the URL is not a valid URI, the request stays null, the later execute call
				// throws, and the generic catch leaves the result empty.
				httpGetRequest = new HttpGet(new URI(url));
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, MyConstants.TimeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, MyConstants.TimeoutSocket);
				httpGetRequest.setParams(httpParameters);
				httpGetRequest.setURI(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			/** 设置Cookie*/
			 httpclient.setCookieStore(ShareCookie.getCookie());
			
			// Turns off the Expect: 100-continue handshake, so the client does not wait for an
			// interim response before sending.
			httpclient.getParams().setBooleanParameter("http.protocol.expect-continue",false);
			try {
				HttpResponse httpResponse = httpclient.execute(httpGetRequest);
				 /**若状态为200(返回正确)，则进行相应的处理*/
				if (httpResponse.getStatusLine().getStatusCode() == MyConstants.StatusCode_OK) {
					// EntityUtils.toString reads the whole body, decoding it with the charset the
					// server declares, or ISO-8859-1 when none is given.
					result = EntityUtils.toString(httpResponse.getEntity());
					if (DEBUG) {
						System.out.println("DataDispose---result-->" + result);
					}
			/**sdcard存在的话就存放如本地*/
					if (FileUtils.isHasSDCard()) {
						File file = new File(filePath);
						// The cache path is derived from the URL, so a repeated request overwrites
						// the earlier file. The write happens before any parsing, which is why
						// getJsonObject and getJsonArray delete the file again when parsing fails.
						FileUtils.writeTextFile(file, result);
					}
				}
			}
			catch (UnknownHostException e) {
				// 网络连接有问题
				e.printStackTrace();
			} catch (Exception e) {
				// The UnknownHostException branch needs no reset because that exception can only
				// come from execute, before result was assigned.
				result = "";
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	
	/**
	 * 功能描述:    通过url请求http服务器，返回gson解析后的结果JsonObject
	 * 1.直接返回原始数据结果
	 * 2.调用gson解析，获得JsonObject
	 * 3.如果解析出错，则删除缓存
	 * 4.返回JsonObject结果
	 */
	public static JsonObject getJsonObject(String url) {
		// Null is returned for an empty response or a JSON parse error, and every caller below
		// treats null as no data.
		JsonObject object = null;
        /**返回的原始数据*/
		String result = getJsonString(url);
		System.out.println("result----->"+result);
        /**本地存储路径*/
		String filePath = StringUtils.SetUrlToFilePath(MyConstants.CACHE_FILETYPE_FILE, url);
        /**本地存储路径对应的文件*/
		File file = new File(filePath);
		if (result != null && !result.equals("")) {
			try {
			   	// The raw text has already been cached by getJsonString. When Gson rejects it, the
			   	// file for this URL is deleted so the malformed body does not stay on the card.
			   	object = JsonMethed.getJsonObject(JsonMethed.getJsonElement(result));
			} catch (JsonParseException e) {
				e.printStackTrace();
				if(result!= null && FileUtils.isHasSDCard() && file.exists()){
					file.delete();
				}
			}
		}		
		return object;
	}
	
	
	/**
	 * 功能描述:    通过url请求http服务器，返回gson解析后的结果JsonArray
	 * 1.直接返回原始数据结果
	 * 2.调用gson解析，获得jsonArray
	 * 3.如果解析出错，则删除缓存
	 * 4.返回jsonArray结果
	 */
	public static JsonArray getJsonArray(String url) {
		// Same flow as getJsonObject, but for a top-level JSON array: fetch, parse, and on
		// JsonParseException delete the cached file. Null means no response or unparsable text.
		JsonArray array = null;
		/**返回的原始数据*/
		String result = getJsonString(url);
		
		/**本地存储路径*/
		String filePath = StringUtils.SetUrlToFilePath(MyConstants.CACHE_FILETYPE_FILE, url);
		
		/**本地存储路径对应的文件*/
		File file = new File(filePath);
		
		if (result != null && !result.equals("")) {
			try {
				array = JsonMethed.getJsonArray(JsonMethed.getJsonElement(result));
			} catch (JsonParseException e) {
				e.printStackTrace();
				if(result!= null && FileUtils.isHasSDCard() && file.exists()){
					
					/**delete the previous cache*/
					file.delete();
				}
			}
		}
			
		return array;
	}
	
	/**登录通知服务器消息*/
	public static int sendLoginUserInfo(String forumname){
		// Stays -1 when the server gives no usable JSON object; otherwise it holds the integer in
		// "scalar". A non-numeric scalar makes Integer.parseInt throw NumberFormatException out to
		// the caller.
		int flag = -1;
		
		String url = MyConfig.sendLoginUserInfo(forumname);
	
		/**登录通知服务器消息*/
		JsonObject jsonObject = getJsonObject(url);
		
		if (jsonObject != null) {
			flag = Integer.parseInt(JsonMethed.getJsonString(jsonObject.get("scalar")));
		}
		return flag;
	}
	
	/**退出通知服务器消息*/
	public static boolean sendLogoutUserInfo(String id){
		// Unlike getJsonString, this request sends no shared cookies and does not read the body.
		// True means only that the server answered with status OK; any exception is swallowed, so
		// the result stays false.
		boolean isoffline = false;
		
		String url = MyConfig.sendLogoutUserInfo(id);
		
		if (NetworkUtils.isNetworkAvailable()) {
				HttpGet httpGetRequest = new HttpGet(url);
				
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, MyConstants.TimeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, MyConstants.TimeoutSocket);
				httpGetRequest.setParams(httpParameters);
				try {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpGetRequest);
						 
						 if (httpResponse.getStatusLine().getStatusCode() == MyConstants.StatusCode_OK) {
							 isoffline = true;
						 }
				}catch (Exception e) {
				}
		}
		return isoffline;
	}
	
	
	
	
	
	
	
	
	/**上传手机注册信息*/
	public static boolean registerPhone(String deviceId){
		// True only when the JSON "scalar" field reads exactly "1"; no network or no parsable
		// object gives false. If the object has no "scalar" key, get returns null and getAsString
		// throws out of this method.
		boolean isRegist = false;
		
		if (NetworkUtils.isNetworkAvailable()) {
			
			String url = MyConfig.registerPhone(deviceId);
			JsonObject jsonObject= getJsonObject(url);
			if (jsonObject!= null ) {			
				if (jsonObject.get("scalar").getAsString().equals("1")) {
					isRegist = true;
				}
			}
		}
		
		return isRegist;
	}
	
	
	
	/**从网络读取XML数据*/
	public static InputStream readXMLDataFromInternet(String url)throws IOException {
		
		 // Returns null when there is no network or the response code is not 200; otherwise it
		 // returns the open stream, which the caller must read and close. Both timeouts are 30
		 // seconds. A URL whose connection is not an HttpURLConnection makes the cast below throw
		 // ClassCastException.
		 InputStream inStream=null;
		 StringUtils.SetUrlToFilePath(0, url);
		 
		 if (NetworkUtils.isNetworkAvailable()) {
		        java.net.URL infoUrl = new URL(url);

		        //打开连接
				URLConnection conn = infoUrl.openConnection();
				
				// 设置连接超时为30秒
				conn.setConnectTimeout(30000);

				// 设置读取超时为30秒
				conn.setReadTimeout(30000);
				// 判断请求Url是否成功
				HttpURLConnection httpConn = (HttpURLConnection)conn;
				
				if(httpConn.getResponseCode() != 200)
				{
					return null;
				}			
				
				// 获取输入流
				inStream = httpConn.getInputStream();
		 }
		
		 return inStream;
	   }
	
	/**解析XML*/
	public static  String readXML(InputStream inputStream,String inputEncoding)
			throws Exception {
		// Stays empty unless the document contains an updateInfo element, whose text becomes the
		// return value.
		String msg = "";
		  XmlPullParserFactory pullParseFac = XmlPullParserFactory.newInstance();  
	      XmlPullParser pullParser = pullParseFac.newPullParser();  
	      
	      pullParser.setInput(inputStream,inputEncoding);
	      int eventType = pullParser.getEventType();  
	      while(eventType != XmlPullParser.END_DOCUMENT)  
	      {  
	          // getName is null for events other than tags, which is why each check calls equals
	          // on the literal rather than on nodeName.
	          String nodeName = pullParser.getName();  
	          switch(eventType)  
	          {  
	          	 case XmlPullParser.START_DOCUMENT:  
					  break;  
	   			case XmlPullParser.START_TAG:  
					  // Each matched element's text is copied into a static MyConfig field, so
					  // after this returns the caller reads the version name, API host, download
					  // URL and version code through MyConfig. nextText moves the parser to the
					  // element's END_TAG, and the next() at the bottom of the loop then steps
					  // past it.
					  if ("verName".equals(nodeName)) {
							MyConfig.lastVerName = pullParser.nextText(); 
						}
					  if ("apihost".equals(nodeName)) {
							MyConfig.apiHost = pullParser.nextText(); 
						} 
					  if ("apkUrl".equals(nodeName)) {
							MyConfig.apkUrl = pullParser.nextText(); 
						} 
					  if ("verCode".equals(nodeName)) {
							// A verCode text that is not an integer throws NumberFormatException,
							// which this method passes on through its throws clause.
							int verCode = Integer.parseInt(pullParser.nextText());
							MyConfig.lastVerCode = verCode;
						} 				 
					  if ("updateInfo".equals(nodeName)) {
							msg = pullParser.nextText(); 
						} 				  
					  break;  
	   			case XmlPullParser.END_TAG:  
					  break;  
	          }  
	          
	          eventType = pullParser.next();
	      }           
		return msg;
   }
	
	
	/**使用HTTP协议Post方式提交数据*/
	public static String getPostResult(String url,
			List<NameValuePair> params) {
		
		/**新建HttpClient对象*/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/**添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());
		
		/**获取执行结果*/
		String strResult = "";
		
		// Posts a UTF-8 form body using the shared cookie store and the shared HttpContext from
		// ShareCookie, so the request runs inside the logged-in session. The status code is not
		// checked, so an error page also comes back as the result; any exception leaves the empty
		// string.
		if (DEBUG) {
			System.out.println("url-->"+url);		
		}
	
		/**创建HttpPost对象*/
		HttpPost httpRequest = new HttpPost(url);
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, MyConstants.TimeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, MyConstants.TimeoutSocket);
		httpRequest.setParams(httpParameters);
		
		try 
		{
			/**添加请求参数到请求对象*/
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			
			
			/**发送请求并等待响应*/
			HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
				/**读取返回数据*/
				InputStream is = httpResponse.getEntity().getContent();
				// The reader decodes with the platform default charset, which is UTF-8 on Android.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

				StringBuilder stringBuilder = new StringBuilder();
				String line = bufferedReader.readLine();

				// Lines are joined without their separators, so a body of "a\nb" comes back as
				// "ab"; JSON text parses the same either way.
				while (line != null) {
					stringBuilder.append(line);
					line = bufferedReader.readLine();
				}
				 strResult = stringBuilder.toString();
				
				if (DEBUG) {
					System.out.println("getPostResult-->"+strResult);
				}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}					
		
	  return strResult;	
	}	
	
	
	/**使用HTTP协议Post方式提交数据*/
	public static String getPostResult(String url,
			List<NameValuePair> params, boolean islogin) {
		/**新建HttpClient对象*/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/**获取执行结果*/
		String strResult = "";
		
		// Same form POST as the two-argument overload, but on a fresh client with no shared
		// cookies or context. isLogin and registerAccount call this overload with true.
		if (DEBUG) {
			System.out.println("Post  url-->"+url);		
		}
	
		/**创建HttpPost对象*/
		HttpPost httpRequest = new HttpPost(url);
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, MyConstants.TimeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, MyConstants.TimeoutSocket);
		httpRequest.setParams(httpParameters);
		
		try 
		{
			/**添加请求参数到请求对象*/
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			
			/**发送请求并等待响应*/
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			/**获取输入流*/
			InputStream is = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

			StringBuilder stringBuilder = new StringBuilder();
			String line = bufferedReader.readLine();

			while (line != null) {
				stringBuilder.append(line);
				line = bufferedReader.readLine();
			}
			
			/** 设置Cookie*/
			if (islogin) {
				// After a login or register call, the cookies the server just set on this client
				// replace the shared store. Every later request that uses ShareCookie.getCookie
				// then carries the new session. This happens only when the body was read without
				// an exception.
				ShareCookie.clearCookie();
				ShareCookie.setCookie(httpClient.getCookieStore());
			}
			
			strResult = stringBuilder.toString();
			
			if (DEBUG) {
				System.out.println("getPostResult-->"+strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}					
		
	  return strResult;	
	}
	
	
	
	
	/**发送意见反馈信息*/
	public static String sendFeedBack(String company_id,
			String phone_type, String backtype, String memo, String ip, String email, String qq) {
		
		/**获取执行结果**/
		String strResult = "";
		
		// uid and username come from the current MyConfig login state rather than from the
		// parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("company_id", company_id));
		params.add(new BasicNameValuePair("phone_type", phone_type));
		params.add(new BasicNameValuePair("back_type", backtype));
		params.add(new BasicNameValuePair("memo", memo));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("uid", String.valueOf(MyConfig.uid)));
		params.add(new BasicNameValuePair("username", MyConfig.userName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("qq", qq));
		


		strResult = getPostResult(MyConfig.sendfeedbackUrl,
				params);
		// Returns the "scalar" value of the JSON reply, or the empty string when no JSON element
		// could be taken from the reply.
		JsonElement jsonElement = JsonMethed.getJsonElement(strResult);
		if (jsonElement != null) {
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			strResult = JsonMethed.getJsonString(jsonObject.get("scalar"));
		} else {
			strResult = "";
		}
		return strResult;
	}
	
	
	
	/**登录验证**/
	public static String isLogin(String userName, String password){
		 /**往服务器POST数据**/
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
	       		
		 // The field names pwuser and pwpwd are also used by registerAccount; step is always sent
		 // as "2".
		 params.add(new BasicNameValuePair("pwuser", userName));
		 params.add(new BasicNameValuePair("pwpwd", password));
		 params.add(new BasicNameValuePair("step", "2"));
	        
		/**获取执行结果*/
		String result = getPostResult(MyConfig.loginUrl2,params, true);
		return result;
       
	}

	
	/** 加载栏目 */
	public static ArrayList<TabType> getTabTypes( int tabtype, String url, String id) {
	    
		/**fid列表**/
		ArrayList<TabType> tabTypes = new ArrayList<TabType>(1);		
		// Each element of the returned array becomes one sub-list tab. A null or empty array
		// leaves the list empty before the fixed tab below is added.
		JsonArray jsonArray = getJsonArray(url);
		
		if (jsonArray == null || jsonArray.size() == 0) {
			
		}else{
			for (int i = 0; i < jsonArray.size(); i++) {
				TabType tabType = new TabType();
				JsonObject jsonObject_forumItem = JsonMethed.getJsonObject(jsonArray.get(i)); 
				try {
					String fid = JsonMethed.getJsonString(jsonObject_forumItem.get("fid"));
					String name = JsonMethed.getJsonString(jsonObject_forumItem.get("name"));
					tabType.setName(name);
					tabType.setId(fid);
					tabType.setType(TabType.TabType_Sub_PostList);
					tabType.setRes_backgroud(R.drawable.tabsub_btnbg_default);
				} catch (JsonParseException e) {
					
				} catch (Exception e) {
				}
	
				// The TabType is added even when reading fid or name threw, so the number of
				// remote tabs always equals the array size.
				tabTypes.add(tabType);
			}
		}
		
		/** 新闻类型 */
		if (tabtype == 0) {
			// For tabtype 0, a fixed tab goes in front, with name and type chosen by which of the
			// two known forum ids was passed; for any other id, only the id and background are
			// set. With three remote entries the result has four tabs, with this one at index 0. A
			// null id throws here.
			TabType tabType = new TabType();
			if (id.equals(MyConstants.news_fid)) {
				tabType.setName("头条");
				tabType.setType(TabType.TabType_Sub_Headlines);
			}
			if (id.equals(MyConstants.huati_fid)) {
				tabType.setName("热门");
				tabType.setType(TabType.TabType_Sub_HuaTi);
			}
			tabType.setId(id);
			tabType.setRes_backgroud(R.drawable.tabsub_btnbg_default);
			tabTypes.add(0,tabType);
		}
		
		/*** 帖子 */
		if (tabtype == 1) {
			// For tabtype 1, a fixed tab of type 8 using the passed id goes to index 0, ahead of
			// the remote tabs; other tabtype values add nothing.
			TabType tabType = new TabType();
			tabType.setName("热门");
			tabType.setType(8);
			tabType.setId(id);
			tabType.setRes_backgroud(R.drawable.tabsub_btnbg_default);
			tabTypes.add(0,tabType);
		}
		
		return tabTypes;
	}
	
	/** 取得帖子列表信息 */
	public static PostListInfo getPostListInfo(int postlist_type,String fid,String locationId, String page) {
		// These hold the fields of the current list entry and are declared outside the loop. If a
		// read throws partway through an entry, the fields after it keep the previous entry's
		// values.
		String tid = "";
		String title = "";
		String author = "";
		String authorid = "";
		String type = "";
		String date = "";
		String replies = "";
		String views = "";
		String attachment = "";
		String iconurl = "";
		String no = "";
		String ifupload = "";

		PostListInfo postListInfo = new PostListInfo();
		String url = MyConfig.requestPostListUrl(postlist_type,fid,locationId,page);
		
		JsonObject jsonObject = getJsonObject(url);
		System.out.println("url----->"+url);
		System.out.println("jsonObject----->"+jsonObject);
		// A null JSON object makes the whole method return null. This is distinct from the empty
		// list returned for a valid reply without threads.
		if (jsonObject == null) {
			
			postListInfo = null;
		} else {
			/**获得分页信息**/
			try {
				// The "page" array is read by position as [perPage, curPage, topic]. For [20, 2,
				// 135] the page gets perPage 20, curPage 2 and topic 135. If any part is missing,
				// the PostListInfo defaults remain.
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
	
				postListInfo.getPage().setPerPage(perPage);
				postListInfo.getPage().setCurPage(curPage);
				postListInfo.getPage().setTopic(topic);

			} catch (JsonParseException e) {

			} catch (Exception e) {
			
			}
			
		
			/** 获得帖子分类**/
			ArrayList<ColumnType_Send> typeList = new ArrayList<ColumnType_Send>(1);
			
			JsonArray jsonArray = JsonMethed.getJsonArray(
					JsonMethed.getJsonObject(jsonObject.get("foruminfo")).get("topictype"));
			// The shared postTypeList is cleared before parsing, so a forum without a
			// foruminfo.topictype array leaves null instead of the previous forum's types. The new
			// list is published only after every entry has been read.
			MyConfig.postTypeList = null;
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					ColumnType_Send postType = new ColumnType_Send();
					JsonObject jsonObject_type = JsonMethed.getJsonObject(jsonArray.get(i));
					
					String name = "";
					int id = 0;
					int get_fid = 0;
					try {
						name = JsonMethed.getJsonString(jsonObject_type.get("name"));
						id = JsonMethed.getJsonInt(jsonObject_type.get("id"));
						get_fid = JsonMethed.getJsonInt(jsonObject_type.get("fid"));
					} catch (JsonParseException e) {
						
					} catch (Exception e) {
					
					}

					postType.setName(name);
					postType.setId(id);
					postType.setFid(get_fid);
					typeList.add(postType);
				}
				
				MyConfig.postTypeList = typeList;
				
			}
				
			/** 获得帖子地区类型**/
			ArrayList<LocationType> locationTypes = new ArrayList<LocationType>(1);
			JsonArray jsonArray_lt = JsonMethed.getJsonArray(jsonObject.get("locationtype")); 
			// Same reset-then-publish rule for the shared locationTypes list, taken from
			// "locationtype".
			MyConfig.locationTypes = null;
			
			if (jsonArray_lt != null) {
				for (int i = 0; i < jsonArray_lt.size(); i++) {
					LocationType locationType = new LocationType();
					JsonObject jsonObject_type = JsonMethed.getJsonObject(jsonArray_lt.get(i));
					
					// An entry whose fields fail to read is still added, with id 0 and an empty
					// name.
					int locationid = 0 ;
					String locationname = "";			
					try {
						locationname = JsonMethed.getJsonString(jsonObject_type.get("locationname"));
						locationid = JsonMethed.getJsonInt(jsonObject_type.get("locationid"));
					} catch (JsonParseException e) {
						
					} catch (Exception e) {
					
					}
	
					locationType.setLocationId(locationid);
					locationType.setLocationName(locationname);
					
					locationTypes.add(locationType);
				}		
					
					MyConfig.locationTypes = locationTypes;
			}	
			
			
			/** 帖子列表信息 **/
			JsonArray jsonArray_list = null;
			// All and Digest both read threads.common, and Top reads threads.topped. Any other
			// postlist_type leaves the array null, so the result has paging but no posts.
			switch (postlist_type) {
			case MyConstants.PostList_All:
				jsonArray_list = JsonMethed.getJsonArray(
						JsonMethed.getJsonObject(jsonObject.get("threads")).get("common"));
				break;
				
			case MyConstants.PostList_Top:
				jsonArray_list = JsonMethed.getJsonArray(
						JsonMethed.getJsonObject(jsonObject.get("threads")).get("topped"));
				break;
				
			case MyConstants.PostList_Digest:
				jsonArray_list = JsonMethed.getJsonArray(
						JsonMethed.getJsonObject(jsonObject.get("threads")).get("common"));
				break;
				
			default:
				break;
			}
			
			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray_list.get(i));
					try {
						tid = JsonMethed.getJsonString(jsonObject_list.get("tid"));
						// This overwrites the fid parameter with each entry's own fid; the
						// parameter was already used to build the URL.
						fid = JsonMethed.getJsonString(jsonObject_list.get("fid"));
						title = JsonMethed.getJsonString(jsonObject_list.get("subject"));
						author = JsonMethed.getJsonString(jsonObject_list.get("author"));
						authorid = JsonMethed.getJsonString(jsonObject_list.get("authorid"));
						type = JsonMethed.getJsonString(jsonObject_list.get("type"));
						date = JsonMethed.getJsonString(jsonObject_list.get("postdate"));
						replies = JsonMethed.getJsonString(jsonObject_list.get("replies"));
						attachment = JsonMethed.getJsonString(jsonObject_list.get("attachment"));
						iconurl = JsonMethed.getJsonString(jsonObject_list.get("iconurl"));
						views = JsonMethed.getJsonString(jsonObject_list.get("hits"));
						ifupload = JsonMethed.getJsonString(jsonObject_list.get("ifupload"));
						no = JsonMethed.getJsonString(jsonObject_list.get("icon"));			
					} catch (JsonParseException e) {
					} catch (Exception e) {		
					}

					postInfo.getPostBasic().setTid(tid);
					postInfo.getPostBasic().setFid(fid);
					postInfo.getPostBasic().setTitle(title);
					postInfo.getPostBasic().setAuthor(author);
					postInfo.getPostBasic().setAuthorid(authorid);
					postInfo.getPostBasic().setType(type);
					postInfo.getPostBasic().setDate(date);
					postInfo.getPostBasic().setAttachment(attachment);
					postInfo.getPostBasic().setIconurl(iconurl);	
					postInfo.getPostBasic().setNo(no);				
					// These conversions sit outside the try, so an empty or non-numeric replies or
					// hits value throws NumberFormatException out of the whole method.
					postInfo.getPostBasic().setTopic(Integer.valueOf(replies));
					postInfo.getPostBasic().setArticle(Integer.valueOf(views));
					postInfo.getPostBasic().setIfupload(ifupload);	
					postListInfo.getList().add(postInfo);
				}		
			} 	
		}
		return postListInfo;
	}
	
	
	/**获取帖子详情(页)**/
	public static PostInfo getPostInfo(String _tid, String page,String uid, int orderType) {
		PostInfo postInfo = null;
		
		/**userInfo**/
		String author_ = "";
		String message_ = "";
		String micon_ = "";
		String dateline_= "";
		
		
		/**获取接口路径**/
		String url = "";
		JsonObject jsonObject;

	    // orderType 1 requests the last-post URL. orderType 0 with no uid (null, empty or "0")
	    // requests the two-argument URL. Every other combination, including orderType 0 with a
	    // real uid and any other orderType, requests the three-argument URL that includes uid.
	    // Exceptions in the first two branches return null; the third has no such guard.
	    if (orderType == 1) {
			try {
				url = MyConfig.requestLastPostUrl(_tid,page);	
				jsonObject = getJsonObject(url);
			} catch (Exception e) {
				return null;
			}
		} else {
			if (orderType == 0 && (uid == null || uid.equals("") || uid.equals("0"))){
				try {
					url = MyConfig.requestPostUrl(_tid,page);
					 jsonObject = getJsonObject(url);
				} catch (Exception e) {
					return null;
				}
			} else {
				url = MyConfig.requestPostUrl(_tid,page,uid);		
				 jsonObject = getJsonObject(url);
			}
		}
	    
		if (jsonObject == null) { 
			postInfo = null;
		} else {
			/**初始化帖子信息**/
			 postInfo = new PostInfo();
			 
			 /**判断是否有错误信息，0为有错误**/
			try {
				 // A "result" of 0 marks a refused request, and the returned PostInfo then carries
				 // only that flag and the message. When "result" is absent, the exception is
				 // ignored and normal parsing continues.
				 int flag = JsonMethed.getJsonInt(jsonObject.get("result"));
				 String message = JsonMethed.getJsonString(jsonObject.get("message"));
				
				 /**提供错误信息**/
				 if (flag == 0) {
					 postInfo.setResult(flag);
					 postInfo.setMessage(message);
					 return postInfo;
				} 
			} catch (JsonParseException e) {
			
			} catch (Exception e) {
			
			}
	
			/**获得分页信息**/
			try {
				
				// Here the page array is read as [pages, thisPage, replies] and stored into
				// perPage, curPage and topic, the same positional layout as in the list methods.
				int thisPage = jsonObject.get("page").getAsJsonArray().get(1).getAsInt();
				int replies = jsonObject.get("page").getAsJsonArray().get(2).getAsInt();
				int pages = jsonObject.get("page").getAsJsonArray().get(0).getAsInt();
				
	
				postInfo.getPage().setCurPage(thisPage);
				postInfo.getPage().setPerPage(pages);
				postInfo.getPage().setTopic(replies);
			} catch (JsonParseException e) {
			} catch (Exception e) {
				
			}
			/** 评论信息 **/		
			JsonArray jsonArray = JsonMethed.getJsonArray(jsonObject.get("postlist"));
	
			if (jsonArray != null) {
				
				for (int i = 0; i < jsonArray.size(); i++) {
					ReplyLandlord replyLandlord = new ReplyLandlord();
					ArrayList<String> contentUrlList = new ArrayList<String>(1);
					// Every field below is read in its own try, so one missing or mistyped field
					// leaves only its own setter uncalled and the floor is still added.
					contentUrlList.clear();
					JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray.get(i));
					
					int fid = 0;
					try {
						fid = JsonMethed.getJsonInt(jsonObject_list.get("fid"));
						replyLandlord.setFid(fid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					int tid = 0;
					try {
						tid = JsonMethed.getJsonInt(jsonObject_list.get("tid"));
						replyLandlord.setTid(tid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					int pid = 0;
					try {
						pid = JsonMethed.getJsonInt(jsonObject_list.get("pid"));
						replyLandlord.setPid(pid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					int icontype = 0;
					try {
						icontype = JsonMethed.getJsonInt(jsonObject_list.get("icontype"));
						replyLandlord.setIcontype(icontype);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					String blockquote = "";
					try {
						blockquote = JsonMethed.getJsonString(jsonObject_list.get("blockquote"));
						replyLandlord.setBlockquote(blockquote);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					int lou = 0;
					try {
						lou = JsonMethed.getJsonInt(jsonObject_list.get("lou"));
						replyLandlord.setLou(lou);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					int authorid = 0;
					try {
						authorid = JsonMethed.getJsonInt(jsonObject_list.get("authorid"));
						replyLandlord.setAuthorid(authorid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					
					String subject = "";
					try {						
						subject = JsonMethed.getJsonString(jsonObject_list.get("subject"));
						// Puts a space after every '<' in the subject, so "a<b>" is stored as "a<
						// b>".
						replyLandlord.setSubject(subject.replaceAll("<", "< "));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					
					
					
					try {	
						String content = "";
						String  newcontentString  = "";
						content = JsonMethed.getJsonString(jsonObject_list.get("content"));						
						
						// The raw content feeds both calls: setNewContent produces the stored
						// text, and getContentPicUrlList collects the picture URLs found in it. If
						// either throws, the content stays unset and the URL list stays empty.
						newcontentString = Methods.setNewContent(content);
						contentUrlList = Methods.getContentPicUrlList(content);		
												
						replyLandlord.setContent(newcontentString);
						
					} catch (Exception e) {
					
					}
	
					
					String author = "";
					try {
						author = JsonMethed.getJsonString(jsonObject_list.get("author"));
						replyLandlord.setAuthor(author);
					} catch (JsonParseException e) {
					} catch (Exception e) {
	
					}
	
					
					String postdate = "";
					try {
						postdate = JsonMethed.getJsonString(jsonObject_list.get("postdate"));
						replyLandlord.setPostdate(postdate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
	
					}
					
					String imgUrl = "";
					try {
						imgUrl = JsonMethed.getJsonString(jsonObject_list.get("micon"));
						replyLandlord.setImgUrl(imgUrl);
					} catch (JsonParseException e) {				
					} catch (Exception e) {
									
					}
					
					JsonArray jsonArray_img = JsonMethed.getJsonArray(jsonObject_list.get("attachments"));
					// imgs is cleared, then filled from this floor's "attachments" objects using
					// each one's "url"; an attachment without a readable url is skipped.
					replyLandlord.imgs.clear();
					if (jsonArray_img != null) {					
						for (int j = 0; j < jsonArray_img.size(); j++) {
							String contentImgUrl = "";
							try {
								contentImgUrl = jsonArray_img.get(j).getAsJsonObject().get("url").getAsString();
								replyLandlord.imgs.add(contentImgUrl);
							} catch (Exception e) {}							
						}

					}
						
					// Inline picture URLs not already among the attachments are inserted at index
					// 0 one at a time. They therefore end up in reverse order ahead of the
					// attachments: content [a, b] and attachments [x] give imgs [b, a, x]. A URL
					// present in both appears once.
					for (int m = 0; m < contentUrlList.size(); m++) {
						if (!replyLandlord.imgs.contains(contentUrlList.get(m))) {
							replyLandlord.imgs.add(0, contentUrlList.get(m));
						} 
					}
					
					// Sub-replies of a floor. author_, message_, micon_ and dateline_ are declared
					// at method level, so a sub-reply whose fields fail to read takes the values
					// of the previous sub-reply, even one from an earlier floor.
					JsonArray jsonArray_depreply = JsonMethed.getJsonArray(jsonObject_list.get("depreply"));
					
					
					if (jsonArray_depreply != null) {
						for (int j = 0; j < jsonArray_depreply.size(); j++) {
							PostBasic postBasic = new PostBasic();
							try {
								JsonObject jsonObject_depreply = JsonMethed
										.getJsonObject(jsonArray_depreply.get(j));
								
								author_ = JsonMethed.getJsonString(jsonObject_depreply.get("author"));
								message_ = JsonMethed.getJsonString(jsonObject_depreply.get("message"));
								micon_ = JsonMethed.getJsonString(jsonObject_depreply.get("micon"));
								dateline_ = JsonMethed.getJsonString(jsonObject_depreply.get("dateline"));
		
							} catch (JsonParseException e) {
								
							} catch (Exception e) {
								
							}
							
							postBasic.setAuthor(author_);
							postBasic.setContent(message_);
							postBasic.setImgUrl(micon_);
							postBasic.setDate(dateline_);
							replyLandlord.getDepreply().add(postBasic);		
						}
					}
					
					postInfo.getReplyList().add(replyLandlord);
					
				}
			} 
			
		}
		return postInfo;
	}
	
	/**获取表情列表**/
	public static ArrayList<FaceInfo> getFaceTable(Context context){
	
		String resultString = "";
		ArrayList<FaceInfo> faceInfoList;
		
		// The parsed list is kept in MyConfig.faceInfoList. After the first non-empty result, the
		// asset is not read again, and later calls return that same list object.
		if (MyConfig.faceInfoList != null && MyConfig.faceInfoList.size() != 0) {
			faceInfoList = MyConfig.faceInfoList;
		} else {
			
			faceInfoList = new ArrayList<FaceInfo>(); //表情图标列表
			
			try {
			
				// The asset content is parsed as JSON: its lines are concatenated without
				// separators, and the "child" array supplies code and path pairs for each
				// FaceInfo.
				InputStream is = context.getAssets().open("facetab.php");

				BufferedReader input = new BufferedReader(new InputStreamReader(is));
				String string;
				/**读取本地表情配置*/
				while (true) {
					string = input.readLine();
					if(string == null) break;				
					resultString += string;
				}
				input.close();
			
				JsonArray jsonArray = JsonMethed.getJsonArray(
						JsonMethed.getJsonObject(JsonMethed.getJsonElement(resultString)).get("child"));
				faceInfoList.clear();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JsonObject jsonObject = JsonMethed.getJsonObject(jsonArray.get(i));
						FaceInfo faceInfo = new FaceInfo(
								JsonMethed.getJsonString(jsonObject.get("code")),
								JsonMethed.getJsonString(jsonObject.get("path")));		
						faceInfoList.add(faceInfo);	
					}
				}
				
				/**记录到配置中**/
				MyConfig.faceInfoList = faceInfoList;
			} catch (Exception e) {
				// Any failure, including a missing asset or bad JSON, returns null and leaves the
				// cache unset, so the next call tries again.
				faceInfoList = null;
			}
		}
		
		return faceInfoList;
	}
	
	
	
	
	
	
	/**发表信息**/
	public static String sendPost(int locationId,int fid, int sortID, String title, String content) {
		String receiveStr = "";
		
		// The image upload always runs first, even with no images selected, because its reply
		// decides both the aids field and whether posting goes ahead.
		receiveStr = sendPicPost(); 
		JsonArray JsonArray_PicList = null;
		String picListString = "";
		/**处理后的图片列表部分**/
		String picListString_new = "";	
		try {
			// A null or empty upload reply returns null to the caller without posting anything.
			if (receiveStr == null || receiveStr.equals("")) {
				return null;
			}else {
				JsonElement jsonElement = new JsonParser().parse(receiveStr);
				// A JSON object from the upload step is an error, including the format and size
				// checks in sendPicPost. Its "message" is wrapped into a
				// {"result":"0","message":...} string the caller can read like a server reply.
				if (jsonElement.isJsonObject()) {
					String errorString = jsonElement
							.getAsJsonObject()
							.get("message")
							.getAsString();
					return "{\"result\":\"0\",\"message\":\""
							+ errorString + "\"}";
				}
				
				// A JSON array holds the attachment ids, which are joined with commas: ["12","15"]
				// becomes "12,15", and a single element gives no comma.
				if (jsonElement.isJsonArray()) {
					picListString = receiveStr;
					JsonArray_PicList = new JsonParser().parse(
							picListString).getAsJsonArray();
					
					for (int i = 0; i < JsonArray_PicList.size(); i++) {
						if (i == JsonArray_PicList.size() - 1) {
							picListString_new += JsonArray_PicList.get(i).getAsString();
							break;
						} else {
							picListString_new += JsonArray_PicList.get(i).getAsString() + ",";
						}
					}
				}		
			}				
			
		} catch (IllegalArgumentException e) {
			// Text that fails to parse is only logged; the method falls through with no id list,
			// and the check below decides what happens.
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}		
		
		/** 新建HttpClient对象 **/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/** 添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());
		
		/** 获取执行结果**/
		String strResult = "";	

		
		// Evaluates as (id list parsed and non-empty) or (no local images selected). A text-only
		// post goes ahead with an empty aids field, while selected images without returned ids
		// produce the upload-failure reply.
		if (JsonArray_PicList != null && !picListString_new.equals("") || MyConfig.localImgUrl.size() <= 0) {

			/** 创建HttpPost对象 **/
			MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(MyConfig.sendPostUrl);
			try {
				
				// Fields built without a charset argument use httpmime's default for StringBody;
				// title and content below are sent explicitly as UTF-8.
				multi.addPart("locationid", new StringBody(String.valueOf(locationId)));
				
				multi.addPart("fid", new StringBody(String.valueOf(fid)));
				multi.addPart("aids", new StringBody(picListString_new));
				// author and verify come from the logged-in MyConfig state, with userHash sent as
				// "verify".
				multi.addPart("author", new StringBody(MyConfig.userName));
				multi.addPart("verify", new StringBody(MyConfig.userHash));
				multi.addPart("step", new StringBody("2"));
				
				multi.addPart("p_type", new StringBody(String.valueOf(sortID)));
				
				multi.addPart("action", new StringBody("new"));
				multi.addPart("cid", new StringBody("0"));
				
				// replaceAll takes regular expressions. The first pattern removes both <u> and
				// </u>; the next three remove the p dir=ltr opening tag in its quoted, unquoted
				// and HTML-escaped forms. The content gets the same treatment below.
				String s1 = title.replaceAll("<u>|</u>", "");
				s1 = s1.replaceAll("<p dir=\"ltr\">", "");
				s1 = s1.replaceAll("<p dir=ltr>", "");	
				s1 = s1.replaceAll("&lt;p dir=ltr&gt;", "");			
				multi.addPart("atc_title", new StringBody(s1,Charset.forName("UTF-8")));

				String s2 = content.replaceAll("<u>|</u>", "");
				s2 = s2.replaceAll("<p dir=\"ltr\">", "");
				s2 = s2.replaceAll("<p dir=ltr>", "");	
				s2 = s2.replaceAll("&lt;p dir=ltr&gt;", "");	
				
				
				multi.addPart("atc_content", new StringBody(s2,Charset.forName("UTF-8")));
				/** 添加请求参数到请求对象 */
				httpRequest.setEntity(multi);
				
				/** 发送请求并等待响应 */
				HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
				/** 获取输入流 */
				InputStream is = httpResponse.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

				StringBuilder stringBuilder = new StringBuilder();
				String line = bufferedReader.readLine();

				while (line != null) {
					stringBuilder.append(line);
					line = bufferedReader.readLine();
				}

				strResult = stringBuilder.toString();
				if (DEBUG) {
					System.out.println("send strResult-->" + strResult);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On failure the exception message becomes the return value, and that message can
				// be null.
				strResult = e.getMessage();
				
			} catch (IOException e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}catch (Exception e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}					
		} else {
			strResult = "{\"result\":\"0\",\"message\":\"附件图片上传失败！\"}";
		}
		

	    return strResult;
	}
	
	
	/**回复帖子**/
	public static String replyPost(int fid,int tid,String title, String content) {
		String receivePicMessage = "";
		
		// Same upload-then-post sequence as sendPost, but with action "reply" and the thread id in
		// place of a location and topic type.
		receivePicMessage = sendPicPost(); 
		JsonArray JsonArray_PicList = null;
		String picListString = "";
		/**处理后的图片列表部分**/
		String picListString_new = "";	
		try {
			if (receivePicMessage == null || receivePicMessage.equals("")) {
				return null;
			}else {
				JsonElement jsonElement = new JsonParser().parse(receivePicMessage);
				if (jsonElement.isJsonObject()) {
					String errorString = jsonElement
							.getAsJsonObject()
							.get("message")
							.getAsString();
					return "{\"result\":\"0\",\"message\":\""
							+ errorString + "\"}";
				}
				
				if (jsonElement.isJsonArray()) {
					picListString = receivePicMessage;
					JsonArray_PicList = new JsonParser().parse(
							picListString).getAsJsonArray();
					
					for (int i = 0; i < JsonArray_PicList.size(); i++) {
						if (i == JsonArray_PicList.size() - 1) {
							picListString_new += JsonArray_PicList.get(i).getAsString();
							break;
						} else {
							picListString_new += JsonArray_PicList.get(i).getAsString() + ",";
						}
					}
				}		
			}				
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}		
		
		/** 新建HttpClient对象 **/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/** 添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());
		
		/** 获取执行结果**/
		String strResult = "";	
		

		
		if (JsonArray_PicList != null && !picListString_new.equals("") || MyConfig.localImgUrl.size() <= 0) {

			/** 创建HttpPost对象 **/
			MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(MyConfig.sendPostUrl);
			if (DEBUG) {
				System.out.println("url:"+MyConfig.sendPostUrl);
			}
			try {
				
				multi.addPart("fid", new StringBody(String.valueOf(fid)));
				multi.addPart("tid", new StringBody(String.valueOf(tid)));
				multi.addPart("aids", new StringBody(picListString_new));
				multi.addPart("author", new StringBody(MyConfig.userName));
				multi.addPart("verify", new StringBody(MyConfig.userHash));
				multi.addPart("step", new StringBody("2"));	
				multi.addPart("action", new StringBody("reply"));
				multi.addPart("cid", new StringBody("0"));

				
				String s1 = title.replaceAll("<u>|</u>", "");
				s1 = s1.replaceAll("<p dir=\"ltr\">", "");
				s1 = s1.replaceAll("<p dir=ltr>", "");	
				s1 = s1.replaceAll("&lt;p dir=ltr&gt;", "");			
				multi.addPart("atc_title", new StringBody(s1, Charset.forName("UTF-8")));

				String s2 = content.replaceAll("<u>|</u>", "");
				s2 = s2.replaceAll("<p dir=\"ltr\">", "");
				s2 = s2.replaceAll("<p dir=ltr>", "");	
				s2 = s2.replaceAll("&lt;p dir=ltr&gt;", "");	
				
				
				multi.addPart("atc_content", new StringBody(s2, Charset.forName("UTF-8")));
				/** 添加请求参数到请求对象 */
				httpRequest.setEntity(multi);
				
				/** 发送请求并等待响应 */
				HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
				// Only a 200 response body is returned; any other status yields the fixed error
				// JSON with result "0".
				if (httpResponse.getStatusLine().getStatusCode() == MyConstants.StatusCode_OK) {
					/** 获取输入流 */
					InputStream is = httpResponse.getEntity().getContent();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
	
					StringBuilder stringBuilder = new StringBuilder();
					String line = bufferedReader.readLine();
	
					while (line != null) {
						stringBuilder.append(line);
						line = bufferedReader.readLine();
					}
	
					strResult = stringBuilder.toString();
					if (DEBUG) {
						System.out.println("reply strResult-->" + strResult);
					}
				} else {
					strResult = "{\"result\":\"0\",\"message\":\"error！\"}";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = e.getMessage();
				
			} catch (IOException e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}catch (Exception e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}					
		} else {
			strResult = "{\"result\":\"0\",\"message\":\"附件图片上传失败！\"}";
		}
		

	    return strResult;
	}
	
	/**回复楼层**/
	public static String replyLouPost(int fid,int tid,String title, String content,int pid,String replytouser) {
		String receivePicMessage = "";
		
		// Same sequence as replyPost with action "quote", plus the quoted floor's pid and the name
		// of the user being answered.
		receivePicMessage = sendPicPost(); 
		JsonArray JsonArray_PicList = null;
		String picListString = "";
		/**处理后的图片列表部分**/
		String picListString_new = "";	
		try {
			if (receivePicMessage == null || receivePicMessage.equals("")) {
				return null;
			}else {
				JsonElement jsonElement = new JsonParser().parse(receivePicMessage);
				if (jsonElement.isJsonObject()) {
					String errorString = jsonElement
							.getAsJsonObject()
							.get("message")
							.getAsString();
					return "{\"result\":\"0\",\"message\":\""
							+ errorString + "\"}";
				}
				
				if (jsonElement.isJsonArray()) {
					picListString = receivePicMessage;
					JsonArray_PicList = new JsonParser().parse(
							picListString).getAsJsonArray();
					
					for (int i = 0; i < JsonArray_PicList.size(); i++) {
						if (i == JsonArray_PicList.size() - 1) {
							picListString_new += JsonArray_PicList.get(i).getAsString();
							break;
						} else {
							picListString_new += JsonArray_PicList.get(i).getAsString() + ",";
						}
					}
				}		
			}				
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}		
		
		/** 新建HttpClient对象 **/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/** 添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());
		
		/** 获取执行结果**/
		String strResult = "";	
		

		
		if (JsonArray_PicList != null && !picListString_new.equals("") || MyConfig.localImgUrl.size() <= 0) {

			/** 创建HttpPost对象 **/
			MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(MyConfig.sendPostUrl);
			try {
				
				multi.addPart("fid", new StringBody(String.valueOf(fid)));
				multi.addPart("tid", new StringBody(String.valueOf(tid)));
				multi.addPart("aids", new StringBody(picListString_new));
				multi.addPart("author", new StringBody(MyConfig.userName));
				multi.addPart("verify", new StringBody(MyConfig.userHash));
				multi.addPart("step", new StringBody("2"));	
				multi.addPart("action", new StringBody("quote"));
				
				multi.addPart("pid", new StringBody(String.valueOf(pid)));
				// The user name is sent as UTF-8, like title and content, so non-ASCII names
				// survive.
				multi.addPart("replytouser", new StringBody(replytouser,Charset.forName("UTF-8")));
				
				multi.addPart("cid", new StringBody("0"));
				
					
				String s1 = title.replaceAll("<u>|</u>", "");
				s1 = s1.replaceAll("<p dir=\"ltr\">", "");
				s1 = s1.replaceAll("<p dir=ltr>", "");	
				s1 = s1.replaceAll("&lt;p dir=ltr&gt;", "");			
				multi.addPart("atc_title", new StringBody(s1, Charset.forName("UTF-8")));

				String s2 = content.replaceAll("<u>|</u>", "");
				s2 = s2.replaceAll("<p dir=\"ltr\">", "");
				s2 = s2.replaceAll("<p dir=ltr>", "");	
				s2 = s2.replaceAll("&lt;p dir=ltr&gt;", "");	
				
				
				multi.addPart("atc_content", new StringBody(s2, Charset.forName("UTF-8")));
				/** 添加请求参数到请求对象 */
				httpRequest.setEntity(multi);
				
				/** 发送请求并等待响应 */
				HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
				if (httpResponse.getStatusLine().getStatusCode() == MyConstants.StatusCode_OK) {
					/** 获取输入流 */
					InputStream is = httpResponse.getEntity().getContent();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
	
					StringBuilder stringBuilder = new StringBuilder();
					String line = bufferedReader.readLine();
	
					while (line != null) {
						stringBuilder.append(line);
						line = bufferedReader.readLine();
					}
	
					strResult = stringBuilder.toString();
					if (DEBUG) {
						System.out.println("reply strResult-->" + strResult);
					}
				} else {
					strResult = "{\"result\":\"0\",\"message\":\"error！\"}";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = e.getMessage();
				
			} catch (IOException e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}catch (Exception e) {
				e.printStackTrace();
				strResult = e.getMessage();
			}					
		} else {
			strResult = "{\"result\":\"0\",\"message\":\"附件图片上传失败！\"}";
		}
		

	    return strResult;
	}
	
	/**
	 * Uploads every file listed in MyConfig.localImgUrl in one multipart request, using the shared
	 * cookies and context, and returns the raw reply. sendPost, replyPost and replyLouPost treat a
	 * JSON array of attachment ids as success and a JSON object as an error. With no images it
	 * still sends attcount 0 and uid.
	 */
	public static String sendPicPost() {
		
		/** 获取执行结果**/
		String strResult = "";	
		
		/**新建HttpClient对象*/
		DefaultHttpClient httpClient = new DefaultHttpClient();	
		/** 添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());

		MultipartEntity multi = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		HttpPost httpRequest = new HttpPost(MyConfig.sendPicPostUrl);
		try {

			// attcount tells the server how many attachment_N parts follow.
			multi.addPart("attcount", new StringBody(String.valueOf(MyConfig.localImgUrl.size())));
			
			multi.addPart("uid", new StringBody(String.valueOf(MyConfig.uid)));

			for (int i = 0; i < MyConfig.localImgUrl.size(); i++) {
				File uploadFile = new File(MyConfig.localImgUrl.get(i));
				// The check is a substring test on the lower-cased name. "photo.JPG" and "a.gif"
				// pass, while "photo.png" makes the whole upload return an error object before
				// anything is sent.
				if (uploadFile.getName().toLowerCase().contains("gif") 
						|| uploadFile.getName().toLowerCase().contains("jpg")) {

					
				} else {
					return "{\"result\":\"0\",\"message\":\"请选择正确文件格式（gif或jpg）！\"}";
				}

				// The limit is 500 × 1024 = 512000 bytes, and a file of exactly that size is
				// already rejected.
				if (uploadFile.length() >= (500 * 1024)) {
					return "{\"result\":\"0\",\"message\":\"请确保单个文件大小小于500k！\"}";
				}

				// Parts are named attachment_0, attachment_1 and so on, in localImgUrl order.
				multi.addPart("attachment_" + String.valueOf(i),
						new FileBody(uploadFile));
			}

			/** 添加请求参数到请求对象 */
			httpRequest.setEntity(multi);

			/** 发送请求并等待响应 */
			HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
			/** 获取输入流 */
			InputStream is = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));

			StringBuilder stringBuilder = new StringBuilder();
			String line = bufferedReader.readLine();

			while (line != null) {
				stringBuilder.append(line);
				line = bufferedReader.readLine();
			}

			strResult = stringBuilder.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// On failure the exception message is returned. A null message makes the posting
			// methods return null; other text is handled by their parse-error path.
			strResult = e.getMessage();
			
		} catch (IOException e) {
			e.printStackTrace();
			strResult = e.getMessage();
		}catch (Exception e) {
			e.printStackTrace();
			strResult = e.getMessage();
		}
		return strResult;
	}
	
	 /**
     * 功能描述:    相册组解析
     * 1.请求http服务器获得信息
     * 2.从服务器返回的数据进行gson解析
	 * 3.记录在相册信息中
	 */
    public static PhotoInfo getPhotoGroupInfo(String page, String prepage) {
    	
		// The reply is an array of arrays, and both levels are flattened into one photo list in
		// order.
		JsonArray jsonArray = getJsonArray(MyConfig.requestPhotoGroupUrl(page, prepage));
    	
    /**初始化相册信息**/
		PhotoInfo photoInfo;
		
    	if (jsonArray == null) {		
    		photoInfo = null;
    	} else {
    		photoInfo = new PhotoInfo();
    		for (int i = 0; i < jsonArray.size(); i++) {
    			JsonArray jsonArray_ = JsonMethed.getJsonArray(jsonArray.get(i));
    			for (int j = 0; j < jsonArray_.size(); j++) {
    				Photo photo = new Photo();
    				JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray_.get(j));
            		String id = null;
            		try {
            			id = JsonMethed.getJsonString(jsonObject_list.get("tid"));
            			photo.setId(id);
    				} catch (Exception e) {}
            		
            		String title = null;
            		try {
    					title = JsonMethed.getJsonString(jsonObject_list.get("title"));
    					photo.setTitle(title);
    				} catch (Exception e) {}
    				
            		// Each group's "attachments" become SubPhotos, and the first one's URL becomes
            		// the group's cover picture; a group without attachments gets no cover.
            		JsonArray jsonArray_img = JsonMethed.getJsonArray(jsonObject_list.get("attachments"));
            		if (jsonArray_img != null) {
            			for (int k = 0; k < jsonArray_img.size(); k++) {
                			JsonObject jsonObject_img = JsonMethed.getJsonObject(jsonArray_img.get(k));
                    		SubPhoto subPhoto = new SubPhoto();
                    		String desc = null;
                    		try {
                    			desc = JsonMethed.getJsonString(jsonObject_img.get("desc"));
                    			subPhoto.setDesc(desc);
    						} catch (Exception e) {}
                    		
                    		String url = null;
                    		try {
                    			url = JsonMethed.getJsonString(jsonObject_img.get("url"));
                    			subPhoto.setUrl(url);
    						} catch (Exception e) {}
                    		
                    		String aid = null;
                    		try {
                    			aid = JsonMethed.getJsonString(jsonObject_img.get("aid"));
                    			subPhoto.setAid(aid);
    						} catch (Exception e) {}    		
                    		photo.getPhotoList().add(subPhoto);      
    					}
            			
            			if (photo.getPhotoList() != null && photo.getPhotoList().size() != 0) {
            				photo.setTitlePic(photo.getPhotoList().get(0).getUrl());
    					}
            		}
            		photoInfo.getPhotoList().add(photo);
				}
			}
    	
    	}
    	
    	return photoInfo;
    }
    
    /**
     * 功能描述:    头条解析
     * 1.从服务器返回的数据进行gson解析
	 * 2.记录下功能信息
	 */
    public static HandlinesInfo getHandlinesInfo(String page, int type) {
    	 String title = "";
    	 String author = "";
    	 String url = "";
    	 String img = "";
    	 String tid = "";
    	 String descrip = "";
    	 String curPage = "";
    	 String replies = "";
    	 String perPage = "";
    	 
    	HandlinesInfo handlinesInfo = new HandlinesInfo();
    	// Two replies are needed: the picture strip and the paged list. If either is null,
    	// unparsable or lacks a "list" array, the method returns null.
    	JsonObject jsonObjectimg= getJsonObject(MyConfig.requestHandlinesPicUrl(type));
    	JsonObject jsonObjectlist= getJsonObject(MyConfig.requestHandlinesListUrl(type,page));
    	
     /**初始化头条信息**/   	
    	if (jsonObjectimg == null || jsonObjectlist == null) {
    		handlinesInfo = null;
    	} else {
    		
    		JsonArray jsonArray_img_list =  JsonMethed.getJsonArray(jsonObjectimg.get("list"));
    		JsonArray jsonArray_list_list =  JsonMethed.getJsonArray(jsonObjectlist.get("list"));
    		/***错误信息判断***/
    		if (jsonObjectimg != null && ((JsonMethed.getJsonArray(jsonObjectimg.get("list")) == null)
						|| (JsonMethed.getJsonArray(jsonObjectlist.get("list")) == null)) ){
				return handlinesInfo = null;
			}
    		
    		try {
    			// A "result" of 0 in either reply also returns null; a missing "result" is
    			// ignored.
    			int flag = JsonMethed.getJsonInt(jsonObjectimg.get("result"));
    			 /**提供错误信息**/
    			 if (flag == 0) {
    				 return handlinesInfo = null;
    			 }
    			 
    			 flag = JsonMethed.getJsonInt(jsonObjectlist.get("result"));
    			 /**提供错误信息**/
    			 if (flag == 0) {
    				 return handlinesInfo = null;
    			 }

			} catch (JsonParseException e) {
				
			} catch (Exception e) {
				
			}
    		
    		
    		
    		if (jsonArray_img_list != null) {
    			for (int i = 0; i < jsonArray_img_list.size(); i++) {
    				JsonObject jsonObject_list_img = JsonMethed.getJsonObject(jsonArray_img_list.get(i));
            		img = JsonMethed.getJsonString(jsonObject_list_img.get("img"));
            		author = JsonMethed.getJsonString(jsonObject_list_img.get("author"));
            		url = JsonMethed.getJsonString(jsonObject_list_img.get("url"));
            		title = JsonMethed.getJsonString(jsonObject_list_img.get("title"));
            		tid = JsonMethed.getJsonString(jsonObject_list_img.get("tid"));
        			// Paging always comes from the list reply, even for picture entries, read by
        			// position as [perPage, curPage, replies]. A missing page array throws here,
        			// outside any try.
        			curPage = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(1)));
        			replies = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(2)));
        			perPage = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(0)));
        			
        			HandlinesBasicInfo handlinesBasicInfo = new HandlinesBasicInfo();
        			handlinesBasicInfo.setCurPage(Integer.parseInt(curPage));
        			handlinesBasicInfo.setPerPage(Integer.parseInt(perPage));
        			handlinesBasicInfo.setReplies(Integer.parseInt(replies));
        			
        			handlinesBasicInfo.setAuthor(author);
        			handlinesBasicInfo.setImg(img);
        			handlinesBasicInfo.setUrl(url);
        			handlinesBasicInfo.setTitle(title);
        			handlinesBasicInfo.setTid(tid);
        			handlinesBasicInfo.setFid("");
        			// descrip is read only in the list loop, which runs after this one, so picture
        			// entries always get the empty initial value.
        			handlinesBasicInfo.setDescrip(descrip);
        			handlinesInfo.getHandlinesImg().add(handlinesBasicInfo);    		
    			}
    		} 
    		
    		
    		// List entries get the same paging values plus their own description; fid is always
    		// set to the empty string.
    		if (jsonArray_list_list != null) {
    			for (int i = 0; i < jsonArray_list_list.size(); i++) {
    				JsonObject jsonObject_list_list = JsonMethed.getJsonObject(jsonArray_list_list.get(i));
        			curPage = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(1)));
        			replies = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(2)));
        			perPage = String.valueOf(JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObjectlist.get("page")).get(0)));
        			HandlinesBasicInfo handlinesBasicInfo = new HandlinesBasicInfo();
        			handlinesBasicInfo.setCurPage(Integer.parseInt(curPage));
        			handlinesBasicInfo.setPerPage(Integer.parseInt(perPage));
        			handlinesBasicInfo.setReplies(Integer.parseInt(replies));
        			
        			
            		img = JsonMethed.getJsonString(jsonObject_list_list.get("img"));
            		author = JsonMethed.getJsonString(jsonObject_list_list.get("author"));
            		url = JsonMethed.getJsonString(jsonObject_list_list.get("url"));
        			title = JsonMethed.getJsonString(jsonObject_list_list.get("title"));
        			tid = JsonMethed.getJsonString(jsonObject_list_list.get("tid"));
        			descrip = JsonMethed.getJsonString(jsonObject_list_list.get("descrip"));
        			
        			handlinesBasicInfo.setAuthor(author);
        			handlinesBasicInfo.setImg(img);
        			handlinesBasicInfo.setUrl(url);
        			handlinesBasicInfo.setTitle(title);
        			handlinesBasicInfo.setTid(tid);
        			handlinesBasicInfo.setFid("");
        			handlinesBasicInfo.setDescrip(descrip);
        			handlinesInfo.getHandlinesList().add(handlinesBasicInfo); 
    			}
    		}    		   	
    	}
    	
    	return handlinesInfo;
    }
    
    
    
    /**注册**/
	public static String registerAccount(String nick, String pwd,String confirmpwd,String email,String name,String phonenum){
		 /**往服务器POST数据**/		
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
	       		
		 params.add(new BasicNameValuePair("pwuser", nick));
		 params.add(new BasicNameValuePair("pwpwd", pwd));
		 params.add(new BasicNameValuePair("pwpwd2", confirmpwd));
		 params.add(new BasicNameValuePair("email", email));
		 params.add(new BasicNameValuePair("realname", name));
		 params.add(new BasicNameValuePair("mobile", phonenum));
	  	    		
		/**获取执行结果*/
		String result = getPostResult(MyConfig.registerUrl,params, true);
		// The new account is logged out again. logout is sent while the cookies are still in
		// place, then the local identity is reset and the cookie store cleared, so registration
		// leaves the app logged out. Swapping logout and clearCookie would send logout without the
		// session.
		logout();
		MyConfig.uid = 0;
		MyConfig.userName = "";
		MyConfig.userHash = "";
		ShareCookie.clearCookie();

		return result;
		
	}
	
	/** 处理栏目收藏 **/
	public static String disposeColumnCollection(String uid, String fid, String action, String type) {
		String msg = "";
		// Returns null when no JSON object came back, the "message" text otherwise, or the empty
		// string when the object has no readable message.
		JsonObject jsonObject = getJsonObject(MyConfig.disposeColumnCollection(uid,fid,action,type));	
		if (jsonObject == null) {
			msg = null;
		} else {
			try {
				msg = JsonMethed.getJsonString(jsonObject.get("message"));
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			
		}
		return msg;
	}
	
	/** 更新 **/
	public static String update(String fid, String tid, String no, String sm) {
		String msg = getJsonString(MyConfig.updateUrl(fid,tid,no,sm));
		System.out.println("msg----->"+msg);
		// getJsonString never returns null, so its empty-string failure signal is turned into null
		// here.
		return msg.equals("") ? null : msg;
	}
	
	/** 获得帖子和回复 **/
	public static  PostListInfo getThemeInfo(String uid, String page, int Type) {
		String tid = "";
		String title = "";
		String author = "";
		String authorid = "";
		String type = "";
		String date = "";
		String replies = "";
		String views = "";
		String fid = "";
		String ifupload = "";
		
		int perPage = 0;
		int curPage = 0;
		
		PostListInfo postsListInfo = new PostListInfo();
		
		String url = "";
		// Type 0 requests the user's threads and 1 their replies. Any other value leaves the URL
		// empty, the request fails, and null is returned.
		switch (Type) {
		case 0: // Theme
			url = MyConfig.requestThemeUrl(uid, page);
			
			break;
		case 1: // Reply
			url = MyConfig.requestReplyUrl(uid, page);
			break;
		}
		JsonObject jsonObject = getJsonObject(url);
		
		if (jsonObject == null) {
			postsListInfo = null;
		}else {			
			try {
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
				postsListInfo.getPage().setCurPage(curPage);
				postsListInfo.getPage().setPerPage(perPage);
				postsListInfo.getPage().setTopic(topic);
			} catch (JsonParseException e) {
			
			} catch (Exception e) {
			
			}			
			// For uid "0" only paging is filled and the list stays empty; a null uid throws here.
			if (!uid.equals("0")) {
				JsonArray jsonArray_common = JsonMethed.getJsonArray(
						JsonMethed.getJsonObject(jsonObject.get("threads")).get("common"));
				if (jsonArray_common != null) {
					for (int i = 0; i < jsonArray_common.size(); i++) {
						PostInfo postInfo = new PostInfo();
						JsonObject jsonObject_common = JsonMethed.getJsonObject(jsonArray_common.get(i));
						try {
							tid = JsonMethed.getJsonString(jsonObject_common.get("tid"));
							postInfo.getPostBasic().setTid(tid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							fid = JsonMethed.getJsonString(jsonObject_common.get("fid"));
							postInfo.getPostBasic().setFid(fid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							title = JsonMethed.getJsonString(jsonObject_common.get("subject"));
							postInfo.getPostBasic().setTitle(title.replaceAll("<", "< "));
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							author = JsonMethed.getJsonString(jsonObject_common.get("author"));
							postInfo.getPostBasic().setAuthor(author);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							authorid = JsonMethed.getJsonString(jsonObject_common.get("authorid"));
							postInfo.getPostBasic().setAuthorid(authorid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}				
									
						try {
							type = JsonMethed.getJsonString(jsonObject_common.get("type"));
							postInfo.getPostBasic().setType(type);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}				
					
						try {
							date = JsonMethed.getJsonString(jsonObject_common.get("postdate"));
							postInfo.getPostBasic().setDate(date);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						// The numeric conversions here sit inside their own try, so a bad value
						// leaves that field at its default instead of aborting the method as in
						// getPostListInfo.
						try {
							replies = JsonMethed.getJsonString(jsonObject_common.get("replies"));
							postInfo.getPostBasic().setTopic(Integer.valueOf(replies));
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						try {
							views = JsonMethed.getJsonString(jsonObject_common.get("hits"));
							postInfo.getPostBasic().setArticle(Integer.valueOf(views));
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						try {
							ifupload = JsonMethed.getJsonString(jsonObject_common.get("ifupload"));
							postInfo.getPostBasic().setIfupload(ifupload);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						// Every entry carries a copy of the list's curPage and perPage.
						postInfo.getPage().setCurPage(curPage);
						postInfo.getPage().setPerPage(perPage);					
						postsListInfo.getList().add(postInfo);		
					}
				}							
			}
		}
		return postsListInfo;
	}
	
	/** 获得收藏（帖子或回复） **/
	public static  BookMarkCollectionInfo getCollectionInfo(int uid, String page, String col_type) {
		String url = MyConfig.requestCollectionUrl(uid, page, col_type);
		BookMarkCollectionInfo bookMarkCollectionInfo = new BookMarkCollectionInfo();
		JsonObject jsonObject = getJsonObject(url);
		
		if (jsonObject == null) {
			bookMarkCollectionInfo = null;
		}else {			
			try {
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
				bookMarkCollectionInfo.setCurPage(curPage);
				bookMarkCollectionInfo.setPerPage(perPage);
				bookMarkCollectionInfo.setTopic(topic);
			} catch (JsonParseException e) {
			
			} catch (Exception e) {
			
			}			
			// For uid 0 only paging is returned. Otherwise each "collect" entry becomes a
			// CollectionPostInfo, with the favorite id stored through setUid.
			if (uid != 0) {
				JsonArray jsonArray = JsonMethed.getJsonArray(jsonObject.get("collect"));
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						CollectionPostInfo collectionPostInfo = new CollectionPostInfo();
						JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray.get(i));
						try {
							String favid = JsonMethed.getJsonString(jsonObject_list.get("favid"));
							collectionPostInfo.setUid(favid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}	
						
						try {
							String id = JsonMethed.getJsonString(jsonObject_list.get("id"));
							collectionPostInfo.setId(id);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						try {
							String type = JsonMethed.getJsonString(jsonObject_list.get("idtype"));
							collectionPostInfo.setType(type);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						try {
							String username = JsonMethed.getJsonString(jsonObject_list.get("name"));
							collectionPostInfo.setUsername(username);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}		
						
						try {
							String postdate = JsonMethed.getJsonString(jsonObject_list.get("dateline"));
							collectionPostInfo.setPostdate(postdate);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}	
						
						bookMarkCollectionInfo.getCollectionPostInfo().add(collectionPostInfo);		
					}
				}							
			}
		}
		return bookMarkCollectionInfo;
	}
	
	/** 获得收发信列表 **/
	public static  PostListInfo getMsgListInfo(String uid,int type, String page) {
		String url = MyConfig.requestMsgListUrl(uid, type, page);	
		PostListInfo postsListInfo = new PostListInfo();
		JsonObject jsonObject = getJsonObject(url);
		
		if (jsonObject == null) {
			postsListInfo = null;
		}else {			
			try {
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
				postsListInfo.getPage().setCurPage(curPage);
				postsListInfo.getPage().setPerPage(perPage);
				postsListInfo.getPage().setTopic(topic);
			} catch (JsonParseException e) {
			
			} catch (Exception e) {
			
			}	
			
			// Messages reuse PostBasic fields: plid goes into tid, name into title, tomsg into
			// author, idtype into type, and count into count.
			JsonArray jsonArray_common = JsonMethed.getJsonArray(jsonObject.get("collect"));
				if (jsonArray_common != null) {
					for (int i = 0; i < jsonArray_common.size(); i++) {
						PostInfo postInfo = new PostInfo();
						JsonObject jsonObject_common = JsonMethed.getJsonObject(jsonArray_common.get(i));
						try {
							String tid = JsonMethed.getJsonString(jsonObject_common.get("plid"));
							postInfo.getPostBasic().setTid(tid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						// type 0 stores touid in the fid slot; every other type stores pmid there.
						if (type == 0) {
							try {
								String fid = JsonMethed.getJsonString(jsonObject_common.get("touid"));
								postInfo.getPostBasic().setFid(fid);
							} catch (JsonParseException e) {
							} catch (Exception e) {
							}
						} else {
							try {
								String fid = JsonMethed.getJsonString(jsonObject_common.get("pmid"));
								postInfo.getPostBasic().setFid(fid);
							} catch (JsonParseException e) {
							} catch (Exception e) {
							}
						}
						
						try {
							String title = JsonMethed.getJsonString(jsonObject_common.get("name"));
							postInfo.getPostBasic().setTitle(title);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							String author = JsonMethed.getJsonString(jsonObject_common.get("tomsg"));
							postInfo.getPostBasic().setAuthor(author);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							String idtype = JsonMethed.getJsonString(jsonObject_common.get("idtype"));
							postInfo.getPostBasic().setType(idtype);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						
						try {
							String date = JsonMethed.getJsonString(jsonObject_common.get("dateline"));
							postInfo.getPostBasic().setDate(date);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						try {
							String count = JsonMethed.getJsonString(jsonObject_common.get("count"));
							postInfo.getPostBasic().setCount(count);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}				
						
						postsListInfo.getList().add(postInfo);		
					}
				}							
			
		}
		return postsListInfo;
	}
	
	/** 获得收发评论 **/
	public static  PostInfo getMsgInfo(String uid, int type, String page) {
		String url = MyConfig.requestMsgUrl(uid, type, page);
		
		PostInfo postInfo;
		JsonObject jsonObject = getJsonObject(url);
		
		if (jsonObject == null) {
			postInfo = null;
		}else {	
			postInfo = new PostInfo();
			
			try {
				
				// Page read by position as [pages, thisPage, replies] into perPage, curPage and
				// topic.
				int thisPage = jsonObject.get("page").getAsJsonArray().get(1).getAsInt();
				int replies = jsonObject.get("page").getAsJsonArray().get(2).getAsInt();
				int pages = jsonObject.get("page").getAsJsonArray().get(0).getAsInt();
				
				
				postInfo.getPage().setCurPage(thisPage);
				postInfo.getPage().setPerPage(pages);
				postInfo.getPage().setTopic(replies);
			} catch (JsonParseException e) {
			} catch (Exception e) {
				
			}
			
			// Each "collect" entry becomes a ReplyLandlord: the message text goes into subject
			// with a space after every '<', plus author and dateline.
			JsonArray jsonArray = JsonMethed.getJsonArray(jsonObject.get("collect"));
			
			if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				ReplyLandlord replyLandlord = new ReplyLandlord();
				ArrayList<String> contentUrlList = new ArrayList<String>(1);
				contentUrlList.clear();
				JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray.get(i));
				
				try {						
					String subject = JsonMethed.getJsonString(jsonObject_list.get("message"));
					replyLandlord.setSubject(subject.replaceAll("<", "< "));
				} catch (JsonParseException e) {
				} catch (Exception e) {
				}
				
				String author = "";
				try {
					author = JsonMethed.getJsonString(jsonObject_list.get("author"));
					replyLandlord.setAuthor(author);
				} catch (JsonParseException e) {
				} catch (Exception e) {

				}

				
				String postdate = "";
				try {
					postdate = JsonMethed.getJsonString(jsonObject_list.get("dateline"));
					replyLandlord.setPostdate(postdate);
				} catch (JsonParseException e) {
				} catch (Exception e) {

				}
								
				postInfo.getReplyList().add(replyLandlord);				
			}
			}							
		}
		return postInfo;
	}
	
	 /**
     * 功能描述:    搜索帖子列表
     * 1.请求http服务器获得数据
     * 2.进行gson解析，获得帖子分类和帖子列表
     * 3.记录在帖子列表信息中
	 */
	public static PostListInfo getSearchPostListInfo(String sorttype,String keyword, String page) {
		String newkeyword = keyword;
		String tid = "";
		String fid = "";
		String authorid = "";
		String title = "";
		String author = "";
		String type = "";
		String date = "";
		String replies = "";
		String views = "";
		String attachment = "";
		String iconurl = "";
		String ifupload = "";

		PostListInfo postListInfo = new PostListInfo();
		// Only when sorttype equals the localized SortByText string is the keyword encoded with
		// GBK: spaces become '+', and each non-ASCII character becomes its GBK bytes as %XX. Other
		// sort types send the keyword unchanged, and so does an UnsupportedEncodingException.
		if (sorttype.equals(ExitApplication.getInstance().getApplicationContext().getString(R.string.SortByText))) {
			try {
				newkeyword = URLEncoder.encode(keyword, "GBK");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}

		}
		
		JsonObject jsonObject = getJsonObject(MyConfig.searchPostListInfo(sorttype, newkeyword,page));

		if (jsonObject == null) {
			
			postListInfo = null;
		} else {
			/**获得分页信息**/
			try {
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
	
				postListInfo.getPage().setCurPage(curPage);
				postListInfo.getPage().setPerPage(perPage);
				postListInfo.getPage().setTopic(topic);

			} catch (JsonParseException e) {

			} catch (Exception e) {
			
			}
			
		
			/** 获得帖子分类**/
			ArrayList<ColumnType_Send> typeList = new ArrayList<ColumnType_Send>(1);
			
			JsonArray jsonArray = JsonMethed.getJsonArray(
					JsonMethed.getJsonObject(jsonObject.get("foruminfo")).get("topictype"));
			// As in getPostListInfo, the shared postTypeList is cleared first and replaced only
			// when topictype exists.
			MyConfig.postTypeList = null;
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					ColumnType_Send postType = new ColumnType_Send();
					JsonObject jsonObject_type = JsonMethed.getJsonObject(jsonArray.get(i));
					
					String name = "";
					int id = 0;
					int get_fid = 0;
					try {
						name = JsonMethed.getJsonString(jsonObject_type.get("name"));
						id = JsonMethed.getJsonInt(jsonObject_type.get("id"));
						get_fid = JsonMethed.getJsonInt(jsonObject_type.get("fid"));
					} catch (JsonParseException e) {
						
					} catch (Exception e) {
					
					}

					postType.setName(name);
					postType.setId(id);
					postType.setFid(get_fid);
					typeList.add(postType);
				}
				
				MyConfig.postTypeList = typeList;
				
			}
				
			/** 帖子列表信息 **/
			JsonArray jsonArray_list = JsonMethed.getJsonArray(
					JsonMethed.getJsonObject(jsonObject.get("threads")).get("common"));

			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray_list.get(i));
					try {
						tid = JsonMethed.getJsonString(jsonObject_list.get("tid"));
						fid = JsonMethed.getJsonString(jsonObject_list.get("fid"));
						title = JsonMethed.getJsonString(jsonObject_list.get("subject"));
						author = JsonMethed.getJsonString(jsonObject_list.get("author"));
						authorid = JsonMethed.getJsonString(jsonObject_list.get("authorid"));
						type = JsonMethed.getJsonString(jsonObject_list.get("type"));
						date = JsonMethed.getJsonString(jsonObject_list.get("postdate"));
						replies = JsonMethed.getJsonString(jsonObject_list.get("replies"));
						attachment = JsonMethed.getJsonString(jsonObject_list.get("attachment"));
						iconurl = JsonMethed.getJsonString(jsonObject_list.get("iconurl"));
						views = JsonMethed.getJsonString(jsonObject_list.get("hits"));
						ifupload = JsonMethed.getJsonString(jsonObject_list.get("ifupload"));
												
					} catch (JsonParseException e) {
					} catch (Exception e) {		
					}

					postInfo.getPostBasic().setTid(tid);
					postInfo.getPostBasic().setFid(fid);
					postInfo.getPostBasic().setTitle(title);
					postInfo.getPostBasic().setAuthor(author);
					postInfo.getPostBasic().setAuthorid(authorid);
					postInfo.getPostBasic().setType(type);
					postInfo.getPostBasic().setDate(date);
					postInfo.getPostBasic().setAttachment(attachment);
					postInfo.getPostBasic().setIconurl(iconurl);					
					// These conversions are outside the try, so an empty replies or hits value
					// throws NumberFormatException out of the method.
					postInfo.getPostBasic().setTopic(Integer.valueOf(replies));
					postInfo.getPostBasic().setArticle(Integer.valueOf(views));
					postInfo.getPostBasic().setIfupload(ifupload);		
					postListInfo.getList().add(postInfo);
				}		
			} 			
			
		}
		return postListInfo;
	}
	
	 /**
     * 功能描述:    按文本搜索帖子列表
     * 1.请求http服务器获得数据
     * 2.进行gson解析，获得帖子列表
     * 3.记录在帖子列表信息中
	 */
	public static PostListInfo getSearchPostListInfoByText(String sorttype,String keyword, String page) {
		String tid = "";
		String fid = "";
		String authorid = "";
		String title = "";
		String author = "";
		String date = "";
		String replies = "";
		String views = "";
		String ifupload = "";

		PostListInfo postListInfo = new PostListInfo();
		
		// The keyword goes into the URL as given. This reply lists posts under "lists", with
		// lastpost as the date and views as the view count.
		JsonObject jsonObject = getJsonObject(MyConfig.searchPostListInfo(sorttype, keyword,page));

		if (jsonObject == null) {
			postListInfo = null;
		} else {
			/**获得分页信息**/
			try {
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(2));
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(jsonObject.get("page")).get(0));
	
				postListInfo.getPage().setCurPage(curPage);
				postListInfo.getPage().setPerPage(perPage);
				postListInfo.getPage().setTopic(topic);

			} catch (JsonParseException e) {

			} catch (Exception e) {
			
			}
			
				
			/** 帖子列表信息 **/
			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObject.get("lists"));

			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray_list.get(i));
					try {
						tid = JsonMethed.getJsonString(jsonObject_list.get("tid"));
						fid = JsonMethed.getJsonString(jsonObject_list.get("fid"));
						title = JsonMethed.getJsonString(jsonObject_list.get("subject"));						
						author = JsonMethed.getJsonString(jsonObject_list.get("author"));
						authorid = JsonMethed.getJsonString(jsonObject_list.get("authorid"));
						date = JsonMethed.getJsonString(jsonObject_list.get("lastpost"));
						replies = JsonMethed.getJsonString(jsonObject_list.get("replies"));
						views = JsonMethed.getJsonString(jsonObject_list.get("views"));
						ifupload = JsonMethed.getJsonString(jsonObject_list.get("ifupload"));
												
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					postInfo.getPostBasic().setTid(tid);
					postInfo.getPostBasic().setFid(fid);
					postInfo.getPostBasic().setTitle(title);
					postInfo.getPostBasic().setAuthor(author);
					postInfo.getPostBasic().setAuthorid(authorid);
					postInfo.getPostBasic().setDate(date);						
					postInfo.getPostBasic().setTopic(Integer.valueOf(replies));
					postInfo.getPostBasic().setArticle(Integer.valueOf(views));
					postInfo.getPostBasic().setIfupload(ifupload);		
					postListInfo.getList().add(postInfo);
				}		
			} 			
		}
		return postListInfo;
	}
	
	/**
	 * 获取表情
	 */
	public static StampInfo getStampList() {
		StampInfo stampListInfo = new StampInfo();
		JsonArray jsonArray_list = getJsonArray(MyConfig.getStampListInfo());
		System.out.println("jsonArray_list------->"+jsonArray_list);
		// Returns null when no array came back. An entry is added only when all six fields read
		// without error, because the add is inside the try.
		if (jsonArray_list == null) {
			stampListInfo = null;
		}else {
			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {
					StampInfo stampInfo = new StampInfo();

					JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray_list.get(i));
					try {
						stampInfo.setUrl(JsonMethed.getJsonString(jsonObject_list.get("url")));
						stampInfo.setText(JsonMethed.getJsonString(jsonObject_list.get("text")));
						stampInfo.setType(JsonMethed.getJsonString(jsonObject_list.get("type")));
						stampInfo.setIcon(JsonMethed.getJsonString(jsonObject_list.get("icon")));
						stampInfo.setNo(JsonMethed.getJsonString(jsonObject_list.get("no")));
						stampInfo.setIconurl(JsonMethed.getJsonString(jsonObject_list.get("iconurl")));
						stampListInfo.getStampInfos().add(stampInfo);				
					} catch (JsonParseException e) {
					} catch (Exception e) {		
					}			
				}		
			} 
		}
		return stampListInfo;
	}
	
	
	/**
	 * 获取好友信息
	 */
	public static ArrayList<UserLoginInfo> getFriendsListInfo(String uid) {
		// Never returns null: no reply gives an empty list. fuid and fusername carry over from the
		// previous entry when a read fails.
		ArrayList<UserLoginInfo> userLoginInfos = new ArrayList<UserLoginInfo>();
		String fuid = "";
		String fusername = "";
		JsonArray jsonArray = getJsonArray(MyConfig.getFriendsListInfo(uid));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				UserLoginInfo userLoginInfo = new UserLoginInfo();

				JsonObject jsonObject_list = JsonMethed.getJsonObject(jsonArray.get(i));
				try {
					fuid = JsonMethed.getJsonString(jsonObject_list.get("fuid"));
					fusername = JsonMethed.getJsonString(jsonObject_list.get("fusername"));
										
				} catch (JsonParseException e) {
				} catch (Exception e) {		
				}
				userLoginInfo.setFuid(fuid);
				userLoginInfo.setUserName(fusername);
				userLoginInfos.add(userLoginInfo);
			}
			return userLoginInfos;
		} else {
			return userLoginInfos;
		}
		 		
	}
	
	/**发送短消息**/
	public static String sendMsg(String fromuid, String msgtoid, String subject, String message) {
		
		/** 新建HttpClient对象 **/
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		/** 添加Cookie*/
		httpClient.setCookieStore(ShareCookie.getCookie());
		
		/** 获取执行结果**/
		String strResult = "";		
		
		/** 创建HttpPost对象 **/
		MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// The sender id goes both into the URL and into a field, and all four fields are UTF-8
		// parts. The shared cookies and context are used, and the reply is returned without a
		// status check. On failure the exception message is returned, possibly null.
		HttpPost httpRequest = new HttpPost(MyConfig.sendMsg(fromuid));
		try {
			multi.addPart("fromuid", new StringBody(fromuid, Charset.forName("UTF-8")));
			multi.addPart("msgtoid", new StringBody(msgtoid,Charset.forName("UTF-8")));
			multi.addPart("subject", new StringBody(subject,Charset.forName("UTF-8")));
			multi.addPart("message", new StringBody(message,Charset.forName("UTF-8")));
			/** 添加请求参数到请求对象 */
			httpRequest.setEntity(multi);
			/** 发送请求并等待响应 */
			HttpResponse httpResponse = httpClient.execute(httpRequest,ShareCookie.getHttpContext());
			/** 获取输入流 */
			InputStream is = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

			StringBuilder stringBuilder = new StringBuilder();
			String line = bufferedReader.readLine();

			while (line != null) {
				stringBuilder.append(line);
				line = bufferedReader.readLine();
			}

			strResult = stringBuilder.toString();
			if (DEBUG) {
				System.out.println("sendMsg strResult-->" + strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			strResult = e.getMessage();
			
		} catch (IOException e) {
			e.printStackTrace();
			strResult = e.getMessage();
		}catch (Exception e) {
			e.printStackTrace();
			strResult = e.getMessage();
		}					
	    return strResult;
	}
	
	
	/**
	 * 论坛统计
	 */
	public static ForumStatistics getForumStatistics() {
		
		// Returns null when no object came back. Otherwise each value is prefixed with its fixed
		// label, and values that failed to read stay empty after the label.
		ForumStatistics forumStatistics = null;
		String url = MyConfig.getForumStatistics();
		JsonObject jsonObject_foruminfo = getJsonObject(url);
		if (jsonObject_foruminfo != null) {
			forumStatistics = new ForumStatistics();
			String todaythread = "";
			String todaypost = "";
			String thread = "";
			String post = "";
			String counter = "";
			
			try {
				todaythread = JsonMethed.getJsonString(
						jsonObject_foruminfo.get("todaythread"));
				todaypost = JsonMethed.getJsonString(
						jsonObject_foruminfo.get("todaypost"));
				thread = JsonMethed.getJsonString(
						jsonObject_foruminfo.get("thread"));
				post = JsonMethed.getJsonString(
						jsonObject_foruminfo.get("post"));
				counter = JsonMethed.getJsonString(
						jsonObject_foruminfo.get("counter"));					
			} catch (JsonParseException e) {							
			} catch (Exception e) {						
			}
			
			forumStatistics.setTodaythread("今日主题:"+todaythread);
			forumStatistics.setTodaypost("今日回帖:"+todaypost);
			forumStatistics.setThread("累计主题:"+thread);
			forumStatistics.setPost("累计回帖:"+post);
			forumStatistics.setCounter("访问量:"+counter);
		}		
		return forumStatistics;
	}
	
	
	
	
	/**
	 * Posts the mobile number and uid through the shared session to request a verification code,
	 * and returns the raw reply.
	 */
	public static String getConfirmCode(String mobile, String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	       		
		 params.add(new BasicNameValuePair("mobile", mobile));
		 params.add(new BasicNameValuePair("uid", uid));

		/**获取执行结果*/
		String result = getPostResult(MyConfig.getVerifyUrl,params);
		return result;
	}
	
	public static String confirmCode(String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	      		
		 // Sends the code with userHash as formhash and fixed verifytype and checkverify values of
		 // "1", returning the raw reply.
		 params.add(new BasicNameValuePair("formhash", MyConfig.userHash));
		 params.add(new BasicNameValuePair("verifytype", "1"));
		 params.add(new BasicNameValuePair("checkverify", "1"));
		 params.add(new BasicNameValuePair("verifycode", code));

		/**获取执行结果*/
		String result = getPostResult(MyConfig.verifyUrl,params);
		return result;
	}
	
	public static String confirmCode2(String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		 // A second check that identifies the user by MyConfig.uid instead of a formhash.
		 params.add(new BasicNameValuePair("verifycode", code));
		 params.add(new BasicNameValuePair("uid", String.valueOf(MyConfig.uid)));

		/**获取执行结果*/
		String result = getPostResult(MyConfig.verifyUrl2,params);
		return result;
	}
	
	
	/**退出**/
	public static String logout(){
		/**获取执行结果*/
		String jsonString = getJsonString(MyConfig.logoutUrl);

		// Logout is a plain GET through getJsonString, so it carries the shared cookies, returns
		// the empty string on failure and, like any GET there, caches the reply on the SD card.
		return jsonString;
       
	}

}
