/*
 * Runs one server request off the UI thread and reports the result to an OnAsyncTaskEventListener.
 * doInBackground removes null-valued arguments, packs the request with ApiUtils, and calls
 * TransServer.request with a handler that writes either an error or the raw response text into one
 * shared ResponsePacket. The packet is read after request returns, so it holds a result only if
 * the handler ran by then. The listener gets onDoneInBackground on the worker thread, then
 * OnPostExecute on the UI thread, and onCancelled on cancellation; set it before execute.
 */
package com.dalrotia.goddess.library;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskRequestAPI extends AsyncTask<RequestPacket, Void, ResponsePacket> {
	
	private OnAsyncTaskEventListener onAsyncTaskListener=null;
	private Context context=null;
	private String serverHost=null;
	public OnAsyncTaskEventListener getOnAsyncTaskListener() {
		return onAsyncTaskListener;
	}
	public void setOnAsyncTaskListener(OnAsyncTaskEventListener onAsyncTaskListener) {
		this.onAsyncTaskListener = onAsyncTaskListener;
	}
	public AsyncTaskRequestAPI(Context context,String serverHost){
		this.context=context;
		this.serverHost=serverHost;
	}
	
	
	@Override
	protected ResponsePacket doInBackground(RequestPacket... args) {
			// Only the first packet passed to execute is used; calling with none throws
			// ArrayIndexOutOfBoundsException.
			RequestPacket request=args[0];
			final ResponsePacket response=new ResponsePacket();
			TransServer server=new TransServer(serverHost);
			
			// Keys are collected first and removed afterward, because removing inside the loop
			// over keySet would change the map mid-iteration.
			List<String> nullargs=new ArrayList<String>();
			for(String key:request.arguments.keySet()){
				if(request.getArgument(key)==null){
					nullargs.add(key);
				}
			}
			for(String key:nullargs){
				request.arguments.remove(key);
			}
		
			ApiUtils.packagingArgument(request);
			server.request(request,new ResponseHandler() {
					
					@Override
					public void onError(Object source, RequestPacket request, Exception e) {
						response.Error=new ResponseError();
						// Only the exact ServerException class counts as a server error;
						// subclasses and all other exceptions become network errors. The string
						// resource id doubles as the error Code.
						if(e.getClass().equals(ServerException.class)){
							response.Error.Code=R.string.error_ServerErr;
							response.Error.Message=context.getString(R.string.error_ServerErr);
						}else {
							if(response!=null && response.Error!=null && context!=null){
								response.Error.Code=R.string.error_NetWorkErr;
								response.Error.Message=context.getString(R.string.error_NetWorkErr);
							}
						}
					}
					
					@Override
					public void onReceive(Object source, RequestPacket request,String responseHtml) {
						// A body that parses as a ResponseError counts as failure, and
						// ResponseHTML then stays unset.
						response.Error=ResponseError.parseJson(responseHtml);
						if(response.Error==null){
							response.ResponseHTML=responseHtml;
						}
					}
				});
			if(onAsyncTaskListener!=null){
				onAsyncTaskListener.onDoneInBackground(response);
			}
			return response;
		
	}
	
	@Override  
    protected void onPostExecute(ResponsePacket result) {  
        if(onAsyncTaskListener!=null){
			onAsyncTaskListener.OnPostExecute(result); 
		}
    }
	
	@Override
	protected void onCancelled() {
		if(onAsyncTaskListener!=null){
			onAsyncTaskListener.onCancelled();
		}
	}

}
