/*
 * Fetches group data from the group web service and turns its delimited text replies into beans
 * and shared app state. Replies hold records separated by "$%^", each with fields separated by
 * "!@#". Group id lists are cached in the passed SharedPreferences and member lists are returned
 * as FlockVip lists. DownLoadFlockInfo fetches a profile and hands its first record to
 * initFlockInfo, which stores it in the SysVars application object.
 */
package com.melritix.flock;

import android.content.Context;
import android.content.SharedPreferences;

import com.melritix.bean.Flock;
import com.melritix.bean.FlockVip;
import com.melritix.bean.UserMessage;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Flock_Chat;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/** 
* @ClassName: Common
* @Description: 群组公共方法
*/
public class Common {

	public static String[] GetAllFlockIdlist(SharedPreferences Preferences_Userinfo, String user_ID) throws IOException, XmlPullParserException {
		// The cached list is used first; only an empty cache triggers a web-service call, where a
		// non-numeric user_ID makes Integer.valueOf throw NumberFormatException.
		String FlockIdlist = Preferences_Userinfo.getString("FlockIdlist_Common", "");
		String[] record = null;
		if (FlockIdlist.equals("")) {
			FlockIdlist = WebService_Flock_Chat.Get_flockIdlist(Integer.valueOf(user_ID));
		}
		// When both cache and service yield "", nothing is stored and null is returned; otherwise
		// the list is written back synchronously with commit() and split into ids.
		if (!FlockIdlist.equals("")) {
			Preferences_Userinfo.edit().putString("FlockIdlist_Common", FlockIdlist).commit();
			record = FlockIdlist.split("\\$\\%\\^");
		}
		return record;
	}
	
    /**
     * 获取群组的群成员信息
     * @param flock_Id 群组id
     * @return 该群组所有用户的信息
     * @throws Exception
     */
	public static ArrayList<FlockVip> getAllFlockVipInfo(String flock_Id) throws Exception{
		ArrayList<FlockVip> alist = new ArrayList<FlockVip>();
    	String FlockNumbers = WebService_Flock_Chat.quary_Flock_user(flock_Id);
    	if (!FlockNumbers.equals("")) {
    		String[] record = FlockNumbers.split("\\$\\%\\^");
    		int recordNum = record.length;
    		for (int j = 0; j < recordNum; j++) {
    			FlockVip flockVip = new FlockVip();
    			String[] field = record[j].split("\\!\\@\\#");
        		String flockID = flock_Id;
        		String userID;
        		String nickName;
     	        // Three or more fields take the nickname from the third, exactly two from the
     	        // second; e.g. "12!@#x!@#Ann" gives user 12, nickname Ann, while a one-field
     	        // record is skipped.
     	        if(field.length>=3){
     	        	userID = field[0];
     	        	nickName=field[2];
     	        }else if(field.length>=2){
     	        	userID = field[0];
     	        	nickName = field[1];
     	        }else{
     	        	continue;
     	        }
     	        flockVip.setUserID(userID);
     	        flockVip.setFlockID(flockID);
     	        flockVip.setNickName(nickName);
     	        alist.add(flockVip);
    		}
    		
    	}
    	return alist;
	}
	

	/**
	 * 下载并初始化群组信息
	 * 
	 * @param context
	 * @param Login_Id
	 * @param flock_Id
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String DownLoadFlockInfo(Context context, String Login_Id, String flock_Id) throws IOException, XmlPullParserException {
		String res = "";
		String FlockProfile = WebService_Flock_Chat.Get_flock_Profile(flock_Id);
		if (!FlockProfile.equals("")) {
			String[] record = FlockProfile.split("\\$\\%\\^");
			// Only the first record is used; an empty reply returns "" and leaves SysVars
			// untouched.
			res = record[0];
			initFlockInfo(context, res);
		}
		return res;

	}
	
	/**
	 * 初始化群组信息
	 */
	public static void initFlockInfo(Context context, String res) {
		SysVars sysVars = (SysVars) context.getApplicationContext();
		Flock flock = new Flock();
		// res needs at least five fields, otherwise the indexing below throws
		// ArrayIndexOutOfBoundsException.
		String[] field = res.split("\\!\\@\\#");
		flock.setFlockID(field[0]);
		flock.setUserID(field[1]);
		flock.setFlockName(field[2]);
		flock.setSlogan(field[3]);
		flock.setDateSet(field[4]);
		sysVars.flocks_Map.put(field[0], flock);
		
		ArrayList<UserMessage> flockuser = new ArrayList<UserMessage>();
		// A new empty list replaces any member list already held for this group id.
		sysVars.flockUsers_Map.put(field[0], flockuser);
		
	}

	

}
