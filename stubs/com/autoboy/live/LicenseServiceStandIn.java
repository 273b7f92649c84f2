// Plain stand-in for the pro app's licence service, for the host runner and tests to answer the app's
// bind to "com.autoboy.live.LicenseService": it never grants a licence.
package com.autoboy.live;

public class LicenseServiceStandIn extends IAutoBoyLicenseService.Stub {

	@Override
	public boolean isLicensed(String publicKey) {
		return false;
	}
}
