/*
 * Stand-in for Amazon In-App Purchasing's RequestId (the Amazon billing service is not reachable
 * here): a unique id for each request.
 */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {

	final String id = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return id;
	}
}
