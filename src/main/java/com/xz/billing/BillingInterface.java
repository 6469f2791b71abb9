/*
 * Billing backend contract: init with the activity before calling doBilling.
 */
package com.xz.billing;

import android.app.Activity;

public interface BillingInterface {
	public void init(Activity actv);
	public void doBilling(int type);
}
