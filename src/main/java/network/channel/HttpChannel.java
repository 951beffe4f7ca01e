/*
 * Sends JSON POST requests through the Retrofit service and routes each asynchronous reply back to
 * the AsyncTask that started it. sendRequest stores the task in mTaskMap under its id and sends
 * that id as the TASK_ID header. Retrofit then calls onResponse or onFailure, and handleCallback
 * reads the header back, saves any session cookie, parses the reply envelope and calls
 * notifySuccess or notifyError. Each notify method removes the task from the shared map under its
 * lock before calling it, so a second reply for the same id finds nothing.
 */
package network.channel;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Hashtable;

import network.response.HttpResult;
import network.service.RxService;
import network.task.base.AsyncTask;
import network.util.ConstantUtil;
import network.util.HttpConstant;
import network.util.JsonUtil;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpChannel implements Callback<ResponseBody>{
	private static final String TAG = HttpChannel.class.getSimpleName();
	/**
	 * Keyed by task id and shared by sendRequest and the reply callbacks, which is why every
	 * notify method locks it.
	 */
	Hashtable<Integer, AsyncTask> mTaskMap = new Hashtable<Integer, AsyncTask>();
	/**
	 * Sent when no HTTP response exists at all, as when onFailure fires or a failed call carries
	 * no response.
	 */
	public static final int ERROR_HTTP_CONNECT_FAIL = 6003;//网络连接失败

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		if(response.code() == 200){
			handleCallback(call, true, response, null);
		}else{
			Log.e(TAG,"error "+response.code()+response.message());
			handleCallback(call, false, response, null);
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		Log.e(TAG,"error "+t.getMessage());
		handleCallback(call, false, null, t);
	}
	private void initSession(Response<ResponseBody> response){
		if(response != null){
			// Runs before the task id check, so a cookie is saved even for calls sent without a
			// TASK_ID header.
			String sessionid = response.headers().get("Set-Cookie");
			if(sessionid != null && !sessionid.equals("")){
				// For "SID=abc; Path=/" the first split keeps "SID=abc" and the second returns
				// "abc"; the limit of 2 keeps any later '=' in the value, so "k=a=b" gives "a=b".
				ConstantUtil.setSessionId(sessionid.split(";")[0].split("=", 2)[1]);
			}
		}
	}
	public void sendRequest(HttpConstant request, RequestBody requestBody,
			AsyncTask asyncTask) {
		Call<ResponseBody> call = RxService.getInstance().getGsService().doNormalHttpRequest(request.getTaskMsg(),ConstantUtil.getSessionId(),asyncTask.getId(),requestBody);
        // The task is registered before enqueue so that the reply, however early it comes, finds
        // it in the map.
        mTaskMap.put(asyncTask.getId(), asyncTask);
        call.enqueue(this);
    }

	/**
	 * Class is tested before Type because every Class is also a Type. Any other Type is parsed
	 * from the text between the first '[' and the last ']' inclusive, so {"X":[1,2]} is parsed as
	 * [1,2].
	 */
	private Object getRspMsg(String jsonStr, Object type) {
		Object rspmsg = null ;
		if(type == null){
			rspmsg = jsonStr;
		}else if(type instanceof Class){
			rspmsg = JsonUtil.fromJson(jsonStr, (Class)type);
		}else if(type instanceof Type){
			int firstindex = jsonStr.indexOf("[");
			int lastindex = jsonStr.lastIndexOf("]") + 1;
			jsonStr  = jsonStr.substring(firstindex, lastindex);
			rspmsg = JsonUtil.fromJson(jsonStr,(Type)type);
		}else{
			rspmsg = jsonStr;
		}
		return rspmsg;
	}

	public void notifySuccess(int taskid, String rspMsg) {
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(taskid)) {
            	AsyncTask asyncTask = mTaskMap.get(taskid);
            	Object rsp = rspMsg;
            	// Without a response bean, or with a null message, the task receives the raw
            	// string unchanged.
            	if(rspMsg != null && asyncTask.getRspBean() != null){
            		rsp = getRspMsg(rspMsg, asyncTask.getRspBean());
            	}
            	mTaskMap.remove(taskid);
            	asyncTask.onResponseSuccess(rsp);
            }
        }
    }

    public void notifyError(int taskid, int errCode, String errMsg) {
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(taskid)) {
            	AsyncTask asyncTask = mTaskMap.remove(taskid);
            	asyncTask.onResponseError(errCode, errMsg);
            }
        }
    }

    public void notifyError(int taskid, int errCode, String errMsg, String data) {
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(taskid)) {
            	AsyncTask asyncTask = mTaskMap.remove(taskid);
            	asyncTask.onResponseError(errCode, errMsg, data);
            }
        }
    }
	private void handleCallback(Call<ResponseBody> call, boolean success,
			Response<ResponseBody> response,Throwable t){
		if(call!=null){
			// The TASK_ID header set in sendRequest comes back on the request, and it is the only
			// link between this reply and its task.
			String staskid = call.request().header("TASK_ID");
			initSession(response);
			if(staskid!=null){
				// Stays -1 if the header does not parse, so the error sent by the catch block
				// reaches a task only if one is registered under -1.
				int taskid = -1;
				try {
					taskid = Integer.parseInt(staskid);
					if(success){
						int statusCode = response.code();
						String sresult = response.body().string();
						if(sresult!=null){
							Log.e(TAG,"recieved: "+statusCode+" body:"+sresult+" message:"+response.message());
							//每次请求返回信息中携带的header信息
							HttpResult rdresult = new Gson().fromJson(sresult,HttpResult.class);

							//用于保存 返回结果中包含的JSONArray数据
							String bodyString = null;
							if(sresult!=null){
								// For {"RSPCD":"000000","BODY":[1,2]} the text after BODY is
								// [1,2]. This raw text takes precedence over the parsed BODY bean
								// below.
								int sindex = sresult.indexOf("BODY");
								if(sindex > 0){
									//字符串长度-1 去除尾部的“}”，sindex + 6 跳过“BODY\":”。
									bodyString = sresult.substring(sindex + 6, sresult.length() - 1);
									Log.e(TAG," bodyString:"+bodyString);
								}
							}
							if(statusCode == 200){
								if(!rdresult.getRSPCD().equals("000000")){
									// Uses the four-argument overload: the server's RSPCD is
									// passed as the error message and its RSPMSG as the data.
									notifyError(taskid, -1, rdresult.getRSPCD(), rdresult.getRSPMSG());
								}else{
									//bodyString不为空，说明存在数据Array，->需要处理
									if(bodyString != null){
										notifySuccess(taskid, bodyString);
									}else{
										//如果bodybean 字段为空，则返回最外层的 msg
                                        if(rdresult.getBODY() == null) notifySuccess(taskid,rdresult.getRSPMSG());
                                        else notifySuccess(taskid, rdresult.getBODY().getBODYSTRING());
									}
								}
							}else{
								notifyError(taskid, statusCode, rdresult.getRSPMSG());
							}
						}
					}else{
						// A failed call with a response carries a non-200 status from onResponse;
						// without a response it came from onFailure.
						if(response != null){
							notifyError(taskid, response.code(), response.message());
						}else{
							if(t != null){
								notifyError(taskid, ERROR_HTTP_CONNECT_FAIL, t.getMessage());
							}else{
								notifyError(taskid, ERROR_HTTP_CONNECT_FAIL, null);
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					// An unreadable reply still ends the task, with an error.
					notifyError(taskid, -1, e.toString());
				}
			}
		}
	}
}
