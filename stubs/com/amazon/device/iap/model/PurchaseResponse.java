/*
 * Stand-in for Amazon In-App Purchasing's PurchaseResponse (the Amazon billing service is not
 * reachable here): the outcome of one purchase request.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse {

	public enum RequestStatus {
		SUCCESSFUL, FAILED
	}

	final UserData userData;
	final Receipt receipt;
	final RequestStatus requestStatus;

	public PurchaseResponse(UserData userData, Receipt receipt, RequestStatus requestStatus) {
		this.userData = userData;
		this.receipt = receipt;
		this.requestStatus = requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
