/*
 * Stand-in for the Google Play billing helper's IabResult (the billing service is not reachable
 * here): a billing response code, 0 meaning success, with its message.
 */
package com.telveria.mp3ringtones.billing.utility;

public class IabResult {

	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
