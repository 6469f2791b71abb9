/*
 * Implements the billing contract with the SMS purchase SDK. init registers the app id and key and
 * starts SDK initialisation with this object as listener. doBilling maps item ids 1 to 6 to
 * paycodes and places an SMS order, and onBillingFinish receives the result. On success it reads
 * the Paycode from the result map and passes it to payOK, which tells TowerDefence which item was
 * bought and calls back into the activity. The activity stored by init must be a TowerDefence,
 * since payOK casts it.
 */
package com.xz.billing;

import android.app.Activity;

import com.xz.TowerDefence;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MMBilling implements BillingInterface,OnSMSPurchaseListener {
	private static final String APPID = "YOUR_APP_ID";				// set APPID
	private static final String APPKEY = "YOUR_APP_KEY";				// set APPKEY
	
	public static final String PAYCODE_MM_200 = "YOUR_PAYCODE_01";
	public static final String PAYCODE_MM_800 = "YOUR_PAYCODE_02";
	public static final String PAYCODE_MM_1600 = "YOUR_PAYCODE_03";
	public static final String PAYCODE_MM_3000 = "YOUR_PAYCODE_04";
	public static final String PAYCODE_MM_6000 = "YOUR_PAYCODE_05";
	public static final String PAYCODE_MM_LB = "YOUR_PAYCODE_06";

	private Activity activity;
	public SMSPurchase purchase;
	
	public void init(Activity activity)
	{
		
		this.activity = activity;
		// Each SDK step is wrapped separately so that a failing setAppInfo still lets smsInit run.
		purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.smsInit(activity, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInitFinish(int code)
	{
	}
	
	@Override
	public void doBilling(int iapId)
	{
		switch(iapId)
		{
		case 1:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_200, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_800, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_1600, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_3000, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_6000, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 6:
			try {
				purchase.smsOrder(activity, PAYCODE_MM_LB, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Ids outside 1 to 6 place no order and so produce no callback.
		default:
			break;
		
		}
	}

	public void onBillingFinish(int code, HashMap returnObject)
	{
		String message = "订购结果：订购成功";
		// Only code 1001 is treated as success; any other code is printed with the SDK's reason
		// text.
		if (code == 1001)
		{
			if(returnObject != null)
			{
				String paycode = (String)returnObject.get("Paycode");
				
				if (paycode != null && paycode.trim().length() != 0)
				{
					message += ",Paycode:" + paycode;
					// Without a non-blank Paycode, payOK is not called, so the game is not
					// credited even on success.
					payOK(paycode);
				}
				String tradeid = (String)returnObject.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0)
				{
					message += ",tradeid:" + tradeid;//交易流水
				}
			}
		}
		else
		{
			message = "订购结果：" + SMSPurchase.getReason(code);
		}
		System.out.println(message);
	}
	
	public void payOK(String orderCode)
	{
		// These literals must stay equal to the PAYCODE_MM constants; for example, PAYCODE_MM_800
		// credits item "2".
		if(orderCode.equals("YOUR_PAYCODE_01")){
			TowerDefence.buyToolSuccess("1");
		}else if(orderCode.equals("YOUR_PAYCODE_02")){
			TowerDefence.buyToolSuccess("2");
		}else if(orderCode.equals("YOUR_PAYCODE_03")){
			TowerDefence.buyToolSuccess("3");
		}else if(orderCode.equals("YOUR_PAYCODE_04")){
			TowerDefence.buyToolSuccess("4");
		}else if(orderCode.equals("YOUR_PAYCODE_05")){
			TowerDefence.buyToolSuccess("5");
		}else if(orderCode.equals("YOUR_PAYCODE_06")){
			TowerDefence.buyToolSuccess("6");
		}
		
		// Item 6 runs the exchange callback; every other paycode, even one not matched above, runs
		// the all-pay callback and, in the buy-by-game state, the gold callback.
		if(orderCode.equals("YOUR_PAYCODE_06"))
			((TowerDefence) activity).data_gameExchange_callback();
		else {
			((TowerDefence) activity).data_allpay_callback();
			if(TowerDefence.topState == TowerDefence.STATE_BUYTOOLBYGAME)
				((TowerDefence) activity).data_gameGold_callback();
		}
		 ((TowerDefence) activity).setIsBilling();
		
	}
	
}
