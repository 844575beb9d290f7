/*
 * Maps the SIM operator code from TelephonyManager to a CarrierType by looking at the two
 * characters after the three-digit country code, with Unknown as the fallback.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierDetector {
	/** 运营商类型 */
    public  enum CarrierType {
    	/** 中国移动*/
        China_Mobile,
    	/** 中国联通 */
        China_Unicom,
    	/** 中国电信 */
        China_Telecom,
    	/**未知 */
        Unknown
    }
    
    private TelephonyManager telephonyManager;
    
    public CarrierDetector(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

	public String getSimOperatorCode() {
		return telephonyManager.getSimOperator();  
	}
	
	/**
	 * Returns null when the operator code is null or shorter than five characters; otherwise
	 * returns characters 3 and 4, e.g. "12345" gives "45".
	 */
	public String getMncCode() {
		String simOperatorCode = getSimOperatorCode();
        if (simOperatorCode==null||simOperatorCode.length()<5) {
        	return null;
        }
        
        return simOperatorCode.substring(3, 5);
	}
    
    public CarrierType detectCarrierType() {
    	String code = getMncCode();
    	if(code != null){
	    	if (code.equals("00") || code.equals("02"))
	            return CarrierType.China_Mobile;
	    	if (code.equals("01"))
	    		return CarrierType.China_Unicom;
	    	if (code.equals("03") || code.equals("05"))
	        	return CarrierType.China_Telecom;
    	}
    	// Also returned for a null code and for any two-character value not listed above.
    	return CarrierType.Unknown;
    }
}
