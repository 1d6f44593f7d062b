/*
 * Turns Messages posted to this Handler into DataManager callbacks, and msg.what decides how the
 * payload is unpacked and which callback gets it. Negative codes pass the raw object through.
 * Listed codes expect a ParseResponse1 whose header status decides success. Other codes first go
 * through BaseParseResponse.parseResponse. handleMessage runs on the thread of the Looper this
 * Handler is bound to, so the callbacks run there too.
 */
package com.ixlavik.intelligenceportal.utils.data;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.utils.CrashReporter;
import com.ixlavik.intelligenceportal.utils.LogUtil;

final class ResultHandler extends Handler
{
	/**
	 * Receives every result; it is set once in the constructor.
	 */
	final DataManager callback;
	ResultHandler(DataManager listener) {
		callback =  listener;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		try{
			// 当what < 0 时，直接返回原始对象，以其是否为空作为结果标志
			if (msg.what < 0)
			{
				// 通过接口返回状态码
				if (msg.obj != null)
				{
					callback.handleResponse(msg.what,msg.obj,true);
				}else
				{
					callback.handleResponse(msg.what,msg.obj,false);
				}
			} else
			{
				// 当what >= 0 时，解析数据
				switch (msg.what)
				{
				case 1:
				case 4:
				case 12:
				case 15:
				case 308:
				case 512:
				case 1024:
				case 2821:
				case 4097:
				case 4098:
				case 4099:
				case 4102:
				case 4103:
				case 4104:
				case 4105:
				case 4112:
				case 4113:
				case 4114:
				case 4352:
				case 4353:
				case 7777:
				case 7778:
				case 65539:
					// These codes carry an already parsed ParseResponse1; success needs header
					// retStatus 0, and a null payload is reported as failure with an empty string
					// body.
					if (msg.obj != null)
					{
						ParseResponse1 pr = (ParseResponse1) msg.obj;
						if(pr.getHeader().getRetStatus() == 0){
							callback.handleResponse(msg.what,pr.getBody(),true);
						}else{
							callback.handleResponse(msg.what,pr.getBody(),false);
						}

					}else{
						callback.handleResponse(msg.what,"",false);
					}

				break;
				// Same status check as above, but results go to handleModuleResponse.
				case 1500:
				case 1501:
				case 2609:
				case 2623:
				case 1000004:
				case 1000005:
					if (msg.obj != null)
					{
						ParseResponse1 pr = (ParseResponse1) msg.obj;
						int retStatus = pr.getHeader().getRetStatus();
						pr.getHeader().getRetMessage();
						if(retStatus == 0)
						{
							callback.handleModuleResponse(msg.what,pr.getBody(),true);
						}else
						{
							callback.handleModuleResponse(msg.what,pr.getBody(),false);
						}

					}else{
						callback.handleModuleResponse(msg.what,"",false);
					}
					break;

				// The raw payload is parsed here; any parse or header failure is caught and
				// reported as failure with an empty body.
				case 1000006:
				case 1000007:
					BaseParseResponse parseResponse_ = new BaseParseResponse();
					try
					{
						LogUtil.log("sdfsf", "mHandler msg.obj=" + msg.obj);
						ParseResponse resp = parseResponse_.parseResponse(msg.obj);
						//从 entity对象中获得 通用信息
						int retStatus = resp.getHeader().getRetStatus();
						String retMessage = resp.getHeader().getRetMessage();
						if (retStatus == 0) {
							callback.handleModuleResponse(msg.what,resp.getBody(),true);
						} else{
							callback.handleModuleResponse(msg.what,resp.getBody(),false);
						}
					}catch (Exception e) //有异常证明 失败
					{
						e.printStackTrace();
						callback.handleResponse(msg.what,"",false);
					}
					break;
				// Any other non-negative code is parsed the same way; e.g. what 3 with status 0
				// gives handleResponse(3, body, true).
				default:
					BaseParseResponse parseResponse = new BaseParseResponse();
					try
					{
						LogUtil.log("sdfsf", "mHandler msg.obj=" + msg.obj);
						ParseResponse resp = parseResponse.parseResponse(msg.obj);
						//从 entity对象中获得 通用信息
						int retStatus = resp.getHeader().getRetStatus();
						if (retStatus == 0) {
							callback.handleResponse(msg.what,resp.getBody(),true);
						} else{
							callback.handleResponse(msg.what,resp.getBody(),false);
						}
					}catch (Exception e) //有异常证明 失败
					{
						e.printStackTrace();
						callback.handleResponse(msg.what,"",false);
					}
					break;
				}
			}
		}catch(Exception e){
			// Errors not caught above, such as a payload of the wrong type for its code, end here:
			// they are reported with the payload's text and no callback is made.
			CrashReporter.report(e, IpApplication.getInstance(), "BaseActivity Parse OBJ:" + msg.obj);
		}


	}
}
