/*
 * Holds carrier and billing-type constants, IMSI prefix checks and the one billing backend the
 * game uses. initTelOperatorType always creates and initialises an MMBilling, and doBilling
 * forwards to it only after that; before init, doBilling does nothing. getBillingType maps
 * telOperatorType, which starts at TELECOM_CHINAMOBILE, to a billing type.
 */
package com.xz.billing;

import android.app.Activity;

public class BillingManager {
	public static final String GAME_NAME = "杀戮前线";//游戏名称
	public static final String COMPANY_NAME = "示例互娱";//公司名称
	public static final String COMPANY_TEL = "4001234567";//公司电话
	
	/**
	 * 中国电信
	 */
	public static final int TELECOM_CHINATELECOM = 2;
	/**
	 * 中国联通
	 */
	public static final int TELECOM_CHINAUNICOM = 3;
	/**
	 * 中国移动
	 */
	public static final int TELECOM_CHINAMOBILE = 1;
	/**
	 * 未知
	 */
	public static final int TELECOM_UNKNOW = 0;
	
	/**
	 * 电信使用E拿游戏
	 */
	public static final int BILLINGTYPE_EGAME = 0;
	/**
	 * 移动使用MM
	 */
	public static final int BILLINGTYPE_MASTERCP = 1;
	/**
	 * 联通使用沃商店 
	 */
	public static final int BILLINGTYPE_WOOSTORE = 2;
	
	public int telOperatorType = TELECOM_CHINAMOBILE;
	
	/**
	 * Each entry is a five-digit IMSI prefix (country plus network code), matched with startsWith.
	 */
	private static final String[] imsiMobile = new String[] { "46000", "46002", "46007" };
    private static final String[] imsiTelecom = new String[] { "46003", "46005" };
    private static final String[] imsiUnicom = new String[] { "46001", "46006" };  
    
    private BillingInterface billingObject;
	/**
	 *
	 * 中国移动:
	 *	46000, 46002, 46007 
	 *
	 *  中国电信:
	 *	46003, 46005 
	 *
	 *  中国联通:
	 *	46001,46006 
	 */	

	public static boolean isMobile(String imsi) {//移动imsi  
        for (String tem : imsiMobile) {  
            if (imsi.startsWith(tem)) {  
                return true;  
            }  
        }  
        return false;  
    }  
  
    public static boolean isTelecom(String imsi) {// 电信imsi  
        for (String tem : imsiTelecom) {  
            if (imsi.startsWith(tem)) {  
                return true;  
            }  
        }  
        return false;  
    }  
  
    public static boolean isUnicom(String imsi) {// 联通imsi  
        for (String tem : imsiUnicom) {  
            if (imsi.startsWith(tem)) {  
                return true;  
            } 
        }  
        return false;  
    }  
	
	public void initTelOperatorType(Activity actv)
	{
			// Ignores the carrier and always installs MMBilling.
			initBillingObject(actv);	
	}
	
	private void initBillingObject(Activity actv)
	{
			billingObject = new MMBilling();
			billingObject.init(actv);
	}
	
	public int getBillingType()
	{
			switch (telOperatorType)
			{
				case TELECOM_CHINATELECOM:
					return BILLINGTYPE_EGAME;
				case TELECOM_CHINAMOBILE:
					return BILLINGTYPE_MASTERCP;
				case TELECOM_CHINAUNICOM:
					return BILLINGTYPE_WOOSTORE;
			}
		
		// Unknown or other values fall back to the MM billing type, the same as the mobile case.
		return BILLINGTYPE_MASTERCP;
	}
	
	public void doBilling(int type)
	{
		if (billingObject != null)
			billingObject.doBilling(type);
	}

}
