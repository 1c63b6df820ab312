/*
 * Sends each BaseRequest on its own AsyncTask. In the background the task fetches the body as a
 * string through HttpWrapper, strips escape characters and brackets unless the request is one of
 * the four bus types, and parses it. Keyword and nearby POI searches use a positional parser;
 * other requests use Gson with the caller's response class. On the main thread the task then calls
 * one of onError, onSuccess or onOther. Tasks sit in a static map keyed by request, so
 * cancelRequest can stop both the HTTP call and the task.
 */
package com.telnolix.api.services.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telnolix.api.services.busline.buspoi.BusPoiOption;
import com.telnolix.api.services.busline.search.BusReverseOption;
import com.telnolix.api.services.busline.search.BusSearchOption;
import com.telnolix.api.services.poi.search.PoiKeywordSearchOption;
import com.telnolix.api.services.poi.search.PoiNearbySearchOption;
import com.telnolix.api.services.poi.search.core.KeywordSearchResult;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.route.BusRouteOption;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求管理类
 */
public class NetUtil {
	/**
	 * Set only by init and null until then, so init must run before checkNet reads it.
	 */
	private static ConnectivityManager mConnectivityManager;
	/**
	 * Keyed by request object. Sending the same request again replaces the earlier entry, so
	 * cancelRequest reaches only the latest task. Entries are removed in cancelRequest or when
	 * their task completes.
	 */
	private static Map<BaseRequest, NetTask> mRequestTaskMap = new HashMap<BaseRequest, NetTask>();

	public static void init(Context mcontext) {
		mConnectivityManager = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void sendRequest(BaseRequest request,
			Class<? extends BaseResponse> responseClass, Callback callback) {
		NetTask netTask = new NetTask();
		// execute runs before the put; when this is called on the main thread, onPostExecute
		// cannot run until this method returns, so it finds the entry to remove.
		netTask.execute(new NetBean(request, responseClass, callback));
		// 缓存对应task
		mRequestTaskMap.put(request, netTask);
	}

	/**
	 * 检测网络
	 * 
	 * @return
	 */
	private static boolean checkNet() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;

	}
	
	/**
	 * 解析POI搜索返回的json数据
	 * 
	 * @param jsonResult
	 * @return
	 */
	public static KeywordSearchResult parseKeywordSearchResult(String jsonResult) {  
		Gson gson = new Gson();		
		// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds
		// nested maps and lists and reads every JSON number as a Double.
		Type type = new TypeToken<Map<Object, Object>>(){}.getType(); //通过反射的方式，建立了一个具体的类型作为gson的解析依据。 
		Map<Object, Object> map = gson.fromJson(jsonResult, type);
		
		Object version = map.get("version");
		// success must be a JSON boolean; if the key is absent, unboxing the null throws.
		boolean success = (Boolean) map.get("success");
		Map<String,Object> messageMap = (Map<String,Object>) map.get("message");
		
		// At runtime the list holds Gson maps rather than Features objects, which is why each
		// element is cast to a Map below.
		List<KeywordSearchResult.Features> featuresList = (List<KeywordSearchResult.Features>) messageMap.get("features");
		List columns = (List) messageMap.get("columns");
		//得到poiInfo信息
		List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
        for(int i=0;i<featuresList.size();i++){
        	
        	Map<String,Object> fmap = (Map<String,Object>) featuresList.get(i);
        	ArrayList<Object> values = (ArrayList<Object>) fmap.get("attributes");
        	// A feature whose attributes list is empty adds no PoiInfo.
        	if(!values.isEmpty()){
        		PoiInfo temp = new PoiInfo();
        		 for (int j=0;j<values.size();j++) {
        			 Object obj = values.get(j);
		                // Attributes are read by position: 0 is id, 1 is y, 2 is x, 3 through 8
		                // are name to address, 9 is datafrom and 10 is imgUrl; any position past
		                // 10 is logged but not stored. The numeric fields are cast to Double
		                // because Gson parsed every number that way.
		                switch (j) {
		                case 0:
		                	temp.id = (Double) obj;
		                    break;
		                case 1:
		                	temp.y = (Double) obj;
		                    break;
		                case 2:
		                	temp.x = (Double) obj;
		                    break;
		                case 3:
		                	temp.name = (String) obj;
		                    break;
		                case 4:
		                	temp.type = (String) obj;
		                    break;
		                case 5:
		                	temp.diQu = (String) obj;
		                    break;
		                case 6:
		                	temp.quXian = (String) obj;
		                    break;
		                case 7:
		                	temp.number = (String) obj;
		                    break;
		                case 8:
		                	temp.address = (String) obj;
		                    break;
		                case 9:
		                	temp.datafrom = (Double) obj;
		                    break;
		                case 10:
		                	temp.imgUrl = (String) obj;
		                    break;
	                }
		                Log.i("poi", obj+"");
        		 }
		                poiInfos.add(temp);
	                
	                
	               
	            }
        	
        }
        KeywordSearchResult kResult = new KeywordSearchResult();
        kResult.version = (String) version;
        kResult.success = success;
        kResult.poiInfos = poiInfos;
        Log.i("poi", "message: "+kResult.poiInfos.size());
		return kResult;  
	}

	/**
	 * Carries one request through its task: the request, callback and target class go in, and the
	 * task fills either baseReponse or exception for onPostExecute to read.
	 */
	private static class NetBean {
		BaseRequest request;
		BaseResponse baseReponse;
		Class<? extends BaseResponse> responseClass;
		Callback callback;
		Exception exception;

		public NetBean(BaseRequest request,
				Class<? extends BaseResponse> responseClass, Callback callback) {
			super();
			this.request = request;
			this.responseClass = responseClass;
			this.callback = callback;
		}

	}
	

	private static class NetTask extends AsyncTask<NetBean, Void, NetBean> {
		@Override
		protected NetBean doInBackground(NetBean... params) {
			// 如果已经被取消
			if (isCancelled()) {
				return null;
			}
			NetBean netBean = params[0];

			try {
				HttpWrapper httpWrapper = HttpWrapper.getInstance();

				// 是否取消
				if (isCancelled()) {
					return null;
				}
				
				String jsonString = httpWrapper.getStringResponse(netBean.request);
				Log.i("poi","result before response: "+jsonString);
				
				if (isCancelled()) {
					return null;
				}
			
				// Responses to route, bus POI, bus search and bus reverse requests keep their text
				// as received; all other responses pass through checkResponse.
				if((!(netBean.request instanceof BusRouteOption))&&
						(!(netBean.request instanceof BusPoiOption))&&
						(!(netBean.request instanceof BusSearchOption))&&
						(!(netBean.request instanceof BusReverseOption))){
                    jsonString = checkResponse(jsonString);
                    
                }
				
				if (isCancelled()) {
					return null;
				}
				Log.i("poi","result after response: "+jsonString);
				//对POI做特殊处理
				if((netBean.request instanceof PoiKeywordSearchOption)||
						(netBean.request instanceof PoiNearbySearchOption)){
					// Keyword and nearby POI searches ignore responseClass and always yield a
					// KeywordSearchResult.
					netBean.baseReponse = parseKeywordSearchResult(jsonString);
				}else{
					// 解析json数据
					netBean.baseReponse = new Gson().fromJson(jsonString,
							netBean.responseClass);
				}
				
				if (isCancelled()) {
					return null;
				}
			} catch (ConnectException e) {
				// 无法连接指定的网络
				e.printStackTrace();
				// ConnectException and SocketTimeoutException are subclasses of IOException, so
				// they must be caught before it. Each exception is stored instead of rethrown, so
				// onPostExecute can pass it to onError.
				netBean.exception = e;
			} catch (SocketTimeoutException e) {
				// 超时
				e.printStackTrace();
				netBean.exception = e;
			} catch (IOException e) {
				// 读写异常
				e.printStackTrace();
				netBean.exception = e;
			} catch (JsonParseException e) {
				// Json解析异常
				e.printStackTrace();
				netBean.exception = e;
			} catch (Exception e) {
				// 其他异常
				e.printStackTrace();
				netBean.exception = e;
			}
			// 是否取消
			if (isCancelled()) {
				return null;
			}
			return netBean;
		}

		@Override
		protected void onPostExecute(NetBean result) {
			// The entry is removed only while it still maps to this task, so a newer task sent
			// with the same request object stays cancellable.
			if (mRequestTaskMap.get(result.request) == this) {
				mRequestTaskMap.remove(result.request);
			}
			// 返回数据回调
			if (result.exception != null) {
				// 有异常
				result.callback.onError(result.request, result.exception);
			} else {
				// A stored exception wins over any parsed response. Otherwise a non-null response
				// goes to onSuccess, and a null one, as Gson returns for an empty body, goes to
				// onOther.
				if (result != null && result.baseReponse != null) {
					// 返回数据成功
					result.callback.onSuccess(result.request,
							result.baseReponse);
				} else {
					// 返回结果错误
					result.callback.onOther(result.request, result.baseReponse);
				}
			}
		}
		
		
		// 去掉返回内容中的转义符、括号和分号
		public  String checkResponse(String jsonString){
            // Strips every backslash, then every "(", ")" and ";" anywhere in the text, string
            // values included, so ({\"a\":1}); becomes {"a":1}.
            jsonString = jsonString.replace("\\", "");
            if(jsonString.contains("(") || jsonString.contains("") || jsonString.contains(";")){
                jsonString = jsonString.replace("(", "").replace(")", "").replace(";", "");

            }
            if(jsonString.contains("attributes")){}
			return jsonString;
		}
	}
	
	public boolean isSearching() {
		return false;
	}

	public static void cancelRequest(BaseRequest request) {
		// cancel http request
		HttpWrapper httpWrapper = HttpWrapper.getInstance();
		httpWrapper.cancelCall(request);

		// cancel task
		NetTask netTask = mRequestTaskMap.get(request);
		// cancel(true) also interrupts the task's background thread; the map entry is removed
		// whether or not a task was found.
		cancelAsyncTask(netTask);
		mRequestTaskMap.remove(request);
	}
	
	/**
	 * Cancels only a task in RUNNING status that is not yet cancelled; a null, pending or finished
	 * task is left alone.
	 */
	private static void cancelAsyncTask(NetTask netTask) {
		if (netTask != null && !netTask.isCancelled()
				&& netTask.getStatus() == AsyncTask.Status.RUNNING) {
			netTask.cancel(true);
		}
	}

}
