// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): told, on the main thread, when a
// recognizer or synthesizer is ready (code ErrorCode.SUCCESS).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
