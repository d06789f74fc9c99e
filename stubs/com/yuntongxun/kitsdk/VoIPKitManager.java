// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk), in the project's own form:
// places voice and video calls with the callee's name, IM id or phone, the caller's name, the
// time limit in minutes and the paid order number. The stand-in keeps each call (getCalls) and
// shows that it is calling.
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.core.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

public class VoIPKitManager {

	public static class Call {
		public final ECVoIPCallManager.CallType callType;
		public final String nickName;
		public final String called;
		public final String callerName;
		public final int maxTime;
		public final String orderNo;

		Call(ECVoIPCallManager.CallType callType, String nickName, String called, String callerName, int maxTime, String orderNo) {
			this.callType = callType;
			this.nickName = nickName;
			this.called = called;
			this.callerName = callerName;
			this.maxTime = maxTime;
			this.orderNo = orderNo;
		}
	}

	private List<Call> calls = new ArrayList<Call>();

	public void makeVoiceCall(String nickName, String called, String callerName, int maxTime, String orderNo, ECVoIPCallManager.CallType callType) {
		call(new Call(callType, nickName, called, callerName, maxTime, orderNo));
	}

	public void makeVideoCall(String nickName, String called, String callerName, int maxTime, String orderNo) {
		call(new Call(ECVoIPCallManager.CallType.VIDEO, nickName, called, callerName, maxTime, orderNo));
	}

	private void call(Call call) {
		calls.add(call);
		Context context = CCPAppManager.getContext();
		Toast.makeText(context, "正在呼叫" + call.nickName, Toast.LENGTH_SHORT).show();
	}

	public List<Call> getCalls() {
		return new ArrayList<Call>(calls);
	}
}
