/*
 * Android Handler bound to an MMBilling object, defining message codes for init, billing, query
 * and unsubscribe results; handleMessage matches none of them, so messages reach only the base
 * Handler.
 */
package com.xz.billing;

import android.os.Handler;
import android.os.Message;

public class IAPHandler extends Handler {
	
	public static final int INIT_FINISH = 10000;
	
	public static final int BILL_FINISH = 10001;
	
	public static final int QUERY_FINISH = 10002;
	
	public static final int UNSUB_FINISH = 10003;
	
	private MMBilling object = null;
    
	public IAPHandler(MMBilling object){
		this.object = object;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }
}
