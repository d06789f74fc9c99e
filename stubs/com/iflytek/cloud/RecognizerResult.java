// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a piece of recognized speech as
// the service's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
