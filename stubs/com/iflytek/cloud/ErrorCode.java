// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): result codes.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
