/*
 * Uploads local image, voice and batch files to Qiniu storage through the SDK's UploadManager, and
 * fetches upload tokens from the app server over the request helper. getInstance hands out one
 * shared instance and also installs the static listener that every upload and token callback
 * reports to. A caller normally requests a token with getToken, receives it in the listener's
 * getToken callback, then passes it to one of the upload methods. Each upload names the stored
 * object with a fresh UUID plus an extension and attaches custom x: parameters built by the
 * getParam overloads. A completion with status 200 calls onSucess, any other completion calls
 * onError, and progress is reported as a whole percentage.
 */
package com.garleria.student.support.utils;

import android.util.Log;

import com.garleria.lib.utils.LogUtils;
import com.garleria.lib.volley.RequestQueue;
import com.garleria.lib.volley.Response;
import com.garleria.lib.volley.VolleyError;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.network.RequestUtils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiNiuUploadUtils {
	/**
	 * Built once when the class is initialized, so it holds the secret key YiKaoApplication
	 * returned at that moment, whereas the getToken methods read the key again on every call.
	 */
	public static final String GET_TOKEN_URL = UrlConstants.GET_OTHER_TOKEN  +"&secretkey="+YiKaoApplication.getSecretkey();
	/**
	 * Fixed local path of the cropped image; the single-image overloads always upload this file,
	 * so it must exist before they are called.
	 */
	private static final String tempJpeg = YiKaoApplication.GLOBAL_CROPPED_PATH;
	private static final String TAG="QiNiuUploadUtils";
	/**
	 * Media type codes sent as x:type or x:mediatype; only IMAGE_TYPE and VOICE_TYPE are applied
	 * inside this class, and the others are available to callers of the int type overloads.
	 */
	public static final int HONOR_TYPE=9;
	public static final int AVATAR_TYPE=8;
	public static final int VOICE_TYPE=1;
	public static final int IMAGE_TYPE=2;
	public static final int REPRESENT_TYPE=10;
	/**
	 * Remote key of the latest upload, shared by all methods and read by completion handlers only
	 * when they fire, so a later upload that starts before an earlier one completes changes the
	 * key that the earlier handler reports.
	 */
	private String serverFilePath;
	private UploadManager uploadManager;
	private RequestQueue queue;
	private static QiNiuUploadUtils qiNiuUploadUtils = null;
	/**
	 * Static, so callbacks from every instance and every upload go to whichever listener the most
	 * recent getInstance call installed.
	 */
	private static QiniuUploadUitlsListener listener;

	/**
	 * Creates the instance on the first call, and on every call replaces the listener even when
	 * the instance already exists.
	 */
	public static QiNiuUploadUtils getInstance(QiniuUploadUitlsListener qiniuUploadUitlsListener) {
        if (qiNiuUploadUtils == null) {              
        	qiNiuUploadUtils = new QiNiuUploadUtils();  
        }  
        listener=qiniuUploadUitlsListener;
        return qiNiuUploadUtils;
	}
	
	/**
	 * Still public, so separate instances can be built, but they share the static listener.
	 */
	public QiNiuUploadUtils(){
		queue=YiKaoApplication.getQueueInstance();
		// Both service addresses point at the app's own host over plain HTTP, so uploads go there
		// rather than to the SDK's default zone.
		String url = "http://" + UrlConstants.HOST;
		uploadManager = new UploadManager(new Configuration.Builder()
				.zone(new Zone(new ServiceAddress(url), new ServiceAddress(url))).dns(null).build());
	}
	
	/**
	 * Uploads the cropped image with the user id and secret key as parameters; the key is a new
	 * UUID plus .jpg, so a UUID u gives u.jpg.
	 */
	public void uploadFile(String token){
    	String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID + ".jpg";
    	uploadManager.put(tempJpeg, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					Log.i(TAG, "upload image json = " + response);
    					// Only HTTP 200 counts as success; any other completed upload goes to
    					// onError with the SDK's status code and error text.
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(getParam(), null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					// The SDK reports percent from 0 to 1, and scaling then casting truncates,
    					// so 0.456 becomes 45.
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				// Always false, so an upload started here is never cancelled through this
    				// signal.
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}

    /**
     * Same as uploadFile(String) but adds groupID as x:groupid to the parameters.
     */
    public void uploadFile(String token,String groupID,boolean isNoUse){
		String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID + ".jpg";
    	uploadManager.put(tempJpeg, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					Log.i(TAG, "upload image json = " + response);
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(getParam(groupID), null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}

    /**
     * Uploads every file listed in YiKaoApplication.SDPATH, each under its own UUID key with type
     * as the extension, so passing .png gives u.png; a null listing starts no upload and calls no
     * listener method.
     */
    public void uploadFile(String token,String type){
		File[] files = FileOperate.getFileList(YiKaoApplication.SDPATH);
		System.out.println("上传图片数量 = "+(files!=null?files.length:0));
        if(files!=null){
        	for(int i=0;i<files.length;i++){
    	    	String fileUrlUUID =Util.getUUID();
    	    	serverFilePath =fileUrlUUID + type;
    	    	String filePathString = files[i].getAbsolutePath();
    	    	// onProgress carries no key, so with several files in flight the listener cannot
    	    	// tell which file a percentage belongs to.
    	    	uploadManager.put(filePathString, serverFilePath, token,
    	    			new UpCompletionHandler() {
    	    				@Override
    	    				public void complete(String key, ResponseInfo info, JSONObject response) {
    	    					if (info != null && info.statusCode == 200) {
    	    						// Reports the key the SDK passes back rather than the shared
    	    						// field, so each file's success names its own object even
    	    						// though the loop keeps overwriting serverFilePath.
    	    						listener.onSucess(key,response);
    	    					} else {
    	    						listener.onError(info.statusCode,info.error);
    	    					}
    	    				}
    	    			}, new UploadOptions(getParam(), null, false,
    	    					new UpProgressHandler() {
    	    				public void progress(String key, double percent) {						
    	    					listener.onProgress((int)(100*percent));
    	    				}
    	    			}, new UpCancellationSignal() {
    	    				public boolean isCancelled() {
    	    					return false;
    	    				}
    	    			}));
        	}
        }
	}
    
	/**
	 * Like uploadFile(String, String) but tags each file with getParam(type), which sends
	 * x:mediatype and the teacher flag in place of x:secretkey.
	 */
	public void uploadFile(int type,String token,String fileType){
		File[] files = FileOperate.getFileList(YiKaoApplication.SDPATH);
       if(files!=null){
    	   for(int i=0;i<files.length;i++){
    		   System.out.println("i----------"+i);
    		   String fileUrlUUID =Util.getUUID();
    		   serverFilePath =fileUrlUUID + fileType;
    		   String filePathString = files[i].getAbsolutePath();
    		   uploadManager.put(filePathString, serverFilePath, token,
    				   new UpCompletionHandler() {
    			   @Override
    			   public void complete(String key, ResponseInfo info, JSONObject response) {
    				   Log.i(TAG, "upload image json = " + response);
    				   if (info != null && info.statusCode == 200) {
    					   listener.onSucess(key,response);
    				   } else {
						listener.onError(info.statusCode,info.error);
    				   }
    			   }
    		   }, new UploadOptions(getParam(type), null, false,
    				   new UpProgressHandler() {
    			   public void progress(String key, double percent) {						
    				   listener.onProgress((int)(100*percent));
    			   }
    		   }, new UpCancellationSignal() {
    			   public boolean isCancelled() {
    				   return false;
    			   }
    		   }));
    	   }
       }
	}
    
    /**
     * Uploads the cropped image with the getParam(type) parameters.
     */
    public void uploadFile(int type,String token){
    	String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID + ".jpg";
    	uploadManager.put(tempJpeg, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(getParam(type), null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}
    
    /**
     * Uploads any local file under a .jpg key and adds x:type=2 to the caller's map, so param must
     * be non-null and mutable, and the caller will see the added entry.
     */
    public void uploadImageFile(String filePath,String token,Map<String,String> param){
		String fileUrlUUID =Util.getUUID();
    	// This final local hides the field, so this upload's success reports its own key no matter
    	// what later uploads assign.
    	final String serverFilePath =fileUrlUUID + ".jpg";
    	param.put("x:type",String.valueOf(IMAGE_TYPE));
    	uploadManager.put(filePath, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(param, null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}
    
    /**
     * Uploads the cropped image tagged with type, id and mid, with the asking user's id as x:uid
     * and the current user name.
     */
    public void uploadFile(int type,String token,String mid,int id,String askUserId){
    	String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID + ".jpg";
    	uploadManager.put(tempJpeg, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(getParam(type,id,mid,askUserId), null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}
    
    
    
    /**
     * Same as the three-argument uploadImageFile but always sends the cropped image and stores its
     * key in the shared field.
     */
    public void uploadImageFile(String token,Map<String,String> param){
		String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID + ".jpg";
    	param.put("x:type",String.valueOf(IMAGE_TYPE));
    	uploadManager.put(tempJpeg, serverFilePath, token,
    			new UpCompletionHandler() {
    				@Override
    				public void complete(String key, ResponseInfo info, JSONObject response) {
    					if (info != null && info.statusCode == 200) {
    						listener.onSucess(serverFilePath,response);
    					} else {
    						listener.onError(info.statusCode,info.error);
    					}
    				}
    			}, new UploadOptions(param, null, false,
    					new UpProgressHandler() {
    				public void progress(String key, double percent) {						
    					listener.onProgress((int)(100*percent));
    				}
    			}, new UpCancellationSignal() {
    				public boolean isCancelled() {
    					return false;
    				}
    			}));
	}
    
    /**
     * Uploads the recorded voice file at GLOBAL_VOICE_PATH under an .amr key, adding x:type=1 to
     * the caller's map.
     */
    public void uploadRecoderFile(String token,Map<String,String> param){
		String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID +".amr";
    	String VoiceSite = YiKaoApplication.GLOBAL_VOICE_PATH;
    	param.put("x:type",String.valueOf(VOICE_TYPE));
		uploadManager.put(VoiceSite, serverFilePath, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (info != null && info.statusCode == 200) {
							listener.onSucess(serverFilePath,response);
						} else {
							listener.onError(info.statusCode,info.error);
						}
					}
				}, new UploadOptions(param, null, false,
						new UpProgressHandler() {
					public void progress(String key, double percent) {						
						listener.onProgress((int)(100*percent));
					}
				}, new UpCancellationSignal() {
					public boolean isCancelled() {
						return false;
					}
				}));
	}
    
    /**
     * Voice form of the five-argument uploadFile that also sends the duration string as
     * x:duration.
     */
    public void uploadFile(int type,String token,String mid,int id,String duration,String askUserId){
		String fileUrlUUID =Util.getUUID();
    	serverFilePath =fileUrlUUID +".amr";
    	String VoiceSite = YiKaoApplication.GLOBAL_VOICE_PATH;
    	System.out.println("VoiceSite = "+VoiceSite);
		uploadManager.put(VoiceSite, serverFilePath, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (info != null && info.statusCode == 200) {
							listener.onSucess(serverFilePath,response);
						} else {
							listener.onError(info.statusCode,info.error);
						}
					}
				}, new UploadOptions(getParam(type,duration,id,mid,askUserId), null, false,
						new UpProgressHandler() {
					public void progress(String key, double percent) {						
						listener.onProgress((int)(100*percent));
					}
				}, new UpCancellationSignal() {
					public boolean isCancelled() {
						return false;
					}
				}));
	}
    
    /**
     * Every key has the x: prefix that Qiniu needs for custom variables; x:token1 carries the
     * secret key, and the user name is read from YiKaoApplication at call time.
     */
    private Map<String,String> getParam(int type,String duration,int id,String mid,String askUserId){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("x:type",String.valueOf(type));
    	map.put("x:duration",duration);
    	map.put("x:mid", mid);
    	map.put("x:id", String.valueOf(id));
    	map.put("x:token1", YiKaoApplication.getSecretkey());
    	map.put("x:uid",askUserId);
    	map.put("x:username",YiKaoApplication.getUserName());
    	return map;
    }
    
    private Map<String,String> getParam(int type,int id,String mid,String askUserId){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("x:type",String.valueOf(type));
    	map.put("x:token1", YiKaoApplication.getSecretkey());
    	map.put("x:id", String.valueOf(id));
    	map.put("x:uid",askUserId);
    	map.put("x:username",YiKaoApplication.getUserName());
    	map.put("x:mid", mid);
    	return map;
    }
	
	/**
	 * Sends the type as x:mediatype rather than x:type, and x:isTeacher is "1" for teacher
	 * accounts and "0" otherwise.
	 */
	private Map<String,String> getParam(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("x:mediatype",String.valueOf(type));
		map.put("x:token1", YiKaoApplication.getSecretkey());
		map.put("x:mid", YiKaoApplication.getUserId_2());
		if(YiKaoApplication.isTeacher()){
			map.put("x:isTeacher", "1");
		}else{
			map.put("x:isTeacher","0");
		}
		return map;
	}
	
    /**
     * Base parameters: the user id as x:mid and the secret key as x:secretkey, unlike the typed
     * builders, which send the key as x:token1.
     */
    private Map<String,String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("x:mid", YiKaoApplication.getUserId_2());
		map.put("x:secretkey", YiKaoApplication.getSecretkey());
		return map;
	}
    
    private Map<String,String> getParam(String groupID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("x:mid", YiKaoApplication.getUserId_2());
		map.put("x:secretkey", YiKaoApplication.getSecretkey());
		map.put("x:groupid",groupID);
		return map;
	}
    
    /**
     * Appends secretkey and mid, so url must already hold a query string for the leading & to fit;
     * the JSON reply goes to listener.getToken, and a request failure becomes onError with code 0.
     */
    public  void getToken(String url) {
    	url += "&secretkey="+ YiKaoApplication.getSecretkey() + "&mid=" + YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.showDebugLog("onResponse time = "+System.currentTimeMillis());
				listener.getToken(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(0,error.getMessage());
			}
		});
	}

	/**
	 * 获取voice token
     * @param callBack
     */
	public void getToken(final GetTokenCallBack callBack) {
    	// Uses the same query parameters as getToken(String), but the reply goes to callBack
    	// rather than the shared listener.
    	String url = UrlConstants.GET_VOICE_TOKEN;
		url += "&secretkey="+ YiKaoApplication.getSecretkey() + "&mid=" + YiKaoApplication.getUserId_2();
		RequestUtils.requesGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				callBack.getTokenSuccess(response);
			}
		}, null);
	}
    
	public interface GetTokenCallBack{
		void getTokenSuccess(JSONObject json);
	}
    
	/**
	 * Receives every upload and token event from the shared instance; onSucess gets the remote key
	 * and the server's JSON reply.
	 */
	public interface QiniuUploadUitlsListener{
		void onSucess(String serverFilePath,JSONObject result);
		void onProgress(int progress);
		void getToken(JSONObject result);
		void onCancel();
		void onError(int errorCode, String msg);
	}
    
}
