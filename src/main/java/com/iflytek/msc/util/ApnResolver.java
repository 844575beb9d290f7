/*
 * Classifies the current data connection by reading the preferred APN row from the telephony
 * content provider and checking its apn and user values against the carrier found when the object
 * is built. The constructor asks CarrierDetector for the carrier once and keeps it, so every
 * detectNetworkType call uses that stored value. queryPreferredApn copies the first row of the
 * provider's cursor into an ApnInfo. detectNetworkType then picks a wap or net constant from the
 * carrier and the APN prefix, and falls back to wifi on any exception, a missing row or an Unknown
 * carrier.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ApnResolver {
    /** 网络类型包括WAP/NET */
    public  enum NetworkType{
    	/** wifi */
    	wifi,
    	/** 移动wap */
        cmwap,
        /** 电信wap */
        ctwap,
        /** 联通wap */
        uniwap,
        /** 移动net */
        cmnet, 
        /** 联通net */
        uninet, 
        /** 电信net */
        ctnet
    }
    /**
     * Content URI of the provider's preferred-APN table; it is queried with no projection or
     * selection, so every column of the row comes back.
     */
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private Context context;
    private CarrierDetector.CarrierType carrierType;

    public ApnResolver(Context context) throws Exception {
        this.context = context;
        // The carrier is detected only here, so a later SIM change is not seen by this instance.
        this.carrierType = new CarrierDetector(this.context).detectCarrierType();
    }

    /**
     * Returns null when the provider gives no cursor or an empty one; otherwise only the first row
     * is read.
     */
    private ApnInfo queryPreferredApn() throws Exception {

        ApnInfo info = null;
        Cursor c = this.context.getContentResolver().query(preferApnUri, null, null, null, null);
        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();
            // getColumnIndex returns -1 for an absent column, and the guarded setter below is then
            // skipped, so that field keeps the ApnInfo default: null, or -1 for the type.
            int columnApnTypeIndex = c.getColumnIndex("");
            int columnNameIndex = c.getColumnIndex("name");
            int columnApnIndex = c.getColumnIndex("");
            int columnProxyIndex = c.getColumnIndex("proxy");
            int columnPortIndex = c.getColumnIndex("port");
            int columnUsernameIndex = c.getColumnIndex("user");
            int columnPasswordIndex = c.getColumnIndex("password");
            
            info = new ApnInfo();
            if (columnApnTypeIndex != -1) {
                // The type column is read as a short and widened into the int field.
                info.setApnType(c.getShort(columnApnTypeIndex));
            }
            if (columnNameIndex != -1) {
                info.setApnName(c.getString(columnNameIndex));
            }
            if (columnApnIndex != -1) {
                info.setApn(c.getString(columnApnIndex));
            }
            if (columnProxyIndex != -1) {
                info.setProxy(c.getString(columnProxyIndex));
            }
            if (columnPortIndex != -1) {
                info.setPort(c.getString(columnPortIndex));
            }
            if (columnUsernameIndex != -1) {
                info.setUser(c.getString(columnUsernameIndex));
            }
            if (columnPasswordIndex != -1) {
                info.setPassword(c.getString(columnPasswordIndex));
            }

            c.close();
        }
        return info;
    }

    public NetworkType detectNetworkType() throws Exception {
    	try{
	        // If the row has no apn value, the startsWith calls below throw, and the catch turns
	        // that into the wifi result.
	        ApnInfo info = queryPreferredApn();
	        if (info != null) {
	            String apn = info.getApn();
	            String username = info.getUser();
	            // Unknown matches no case, so it falls through to the wifi return.
	            switch (carrierType) {
	                case China_Mobile:
	                    if (apn.startsWith("")) {
	                        return NetworkType.cmwap;
	                    } else {
	                        return NetworkType.cmnet;
	                    }
	                case China_Unicom:
	                    if (apn.startsWith("uniwap") || apn.startsWith("") || apn.startsWith("")) {
	                        return NetworkType.uniwap;
	                    } else {
	                        return NetworkType.uninet;
	                    }
	                case China_Telecom:
	                    // For this carrier the wap constant is also chosen when only the user name
	                    // carries the prefix; the null check stops a missing user column from
	                    // throwing.
	                    if (apn.startsWith("ctwap") || ((null!=username) && username.startsWith("ctwap"))) {
	                        return NetworkType.ctwap;
	                    } else {
	                        return NetworkType.ctnet;
	                    }
	            }
	        }
    	} catch (Exception e) {
    		System.out.print("");
    	}
    	
        // Reached on a null ApnInfo, an Unknown carrier or any exception.
        return NetworkType.wifi;
    }

    /**
     * 首选APN的内容
     */
    public class ApnInfo {

    	/**
    	 * Defaults used when a column is missing: every string null and the type -1.
    	 */
    	public ApnInfo() {
            this(null, null, -1, null, null, null, null, null);
        }
        
        public ApnInfo(String apnName, String apn, int type, String proxy, String port, String user, String password, String mmsc) {
            this.apnName = apnName;
            this.apn = apn;
            this.apnType = type;
            this.proxy = proxy;
            this.port = port;
            this.user = user;
            this.password = password;
            this.mmsc = mmsc;
        }

    	private String apnName;
        private String apn;
        private int apnType;
        private String proxy;
        private String port;
        private String user;
        private String password;
        private String mmsc;
		
        public String getApn() {
			return apn;
		}
		public void setApnType(int type) {
			this.apnType = type;
		}
		public void setApnName(String apnName) {
			this.apnName = apnName;
		}
		
		public String getUser() {
			return user;
		}
		
		public void setApn(String apn) {
			this.apn = apn;
		}
		public void setProxy(String proxy) {
			this.proxy = proxy;
		}
		public void setPort(String port) {
			this.port = port;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public void setPassword(String password) {
			this.password = password;
		}
    }

}
