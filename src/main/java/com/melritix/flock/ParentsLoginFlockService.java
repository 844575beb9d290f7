/*
 * Loads a parent's related people from the school web service into the SysVars application object.
 * getchildrenIdofparents resolves each child id through ConstantsMethod.getPersonInfoById into
 * children_Map. getTeacher_ByParent returns the raw teacher-lookup reply. initParentLoginInfo
 * parses such a reply, with records separated by "$%^" and fields by "!@#", into children_Map or
 * teachers_Map and, on first login, downloads head images.
 */
package com.melritix.flock;

import android.content.Context;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;

/** 
* @ClassName: ParentsLoginFlockService
* @Description:家长登陆获取群，群profile,群成员
*/
public class ParentsLoginFlockService {
	
	
	public static void getchildrenIdofparents(Context context,ArrayList<String> childreninfo) throws Exception{
		// The context itself is cast, not its application context, so callers must pass the
		// SysVars instance or a ClassCastException follows.
		SysVars sysVars = (SysVars) context;
		for(int i=0;i<childreninfo.size();i++){
			// Each entry needs at least three "!@#" fields; the child id is the third.
			String[] children=childreninfo.get(i).split("\\!\\@\\#");
			UserMessage child_Info = ConstantsMethod.getPersonInfoById(children[2]);
			sysVars.children_Map.put(children[2], child_Info);
		}
		
	}
	/**
	 * 获取家长的老师ID
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static String getTeacher_ByParent(String userId) throws Exception {
		String METHOD_NAME = "read_ParentsID_TeacherID";
		 // Parameters are passed to the service as "name##value" strings.
		 String[] Keys = {"ParentsID##" + userId};
		 return WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
	 }
	
	
	/**
	 * 初始化家长登陆信息存入sysVars
	 * 
	 * @param context
	 * @param res
	 * @param type	同班学生为“学生”，老师为“老师”
	 */
	public static void initParentLoginInfo(Context context, String res, String type,boolean isfirst) {
		SysVars sysVars = (SysVars) context.getApplicationContext();
		
		String[] ChildUserIdRecord = res.split("\\$\\%\\^");
		for (int i = 0; i < ChildUserIdRecord.length; i++) {
			String[] personInfo = ChildUserIdRecord[i].split("\\!\\@\\#");
			/*** 声明要传入sysVars中的类并赋值 */
			UserMessage ub = new UserMessage();
			// Any type other than "学生" or "老师" leaves the record unused; each used record needs
			// five fields.
			if (type.equals("学生")) {
				ub.setFriendID(personInfo[0]);
				ub.setMyName(personInfo[1]);
				ub.setNickName(personInfo[2]);
				ub.setSignature(personInfo[3]);
				ub.setHeadImgUrl(personInfo[4]);
				// The type is the text after the last dot, e.g. "img/a.png" gives "png"; with no
				// dot the whole path is kept.
				ub.setHeadImgType(personInfo[4].substring(personInfo[4].lastIndexOf(".") + 1));
				sysVars.children_Map.put(personInfo[0], ub);
				if (isfirst) {
					// A non-empty path is prefixed with the portal address; an empty one passes
					// the stored head-image URL unchanged.
					if (!personInfo[4].equals("")) {
						ConstantsMethod.downLoadImg(personInfo[0], "http://www.campus-portal.example/"+personInfo[4]);
					}else{
						ConstantsMethod.downLoadImg(personInfo[0], ub.getHeadImgUrl());
					}
				}

			} else if (type.equals("老师")) {
				ub.setFriendID(personInfo[0]);
				ub.setMyName(personInfo[1]);
				ub.setNickName(personInfo[2]);
				ub.setSignature(personInfo[3]);
				ub.setHeadImgUrl(personInfo[4]);
				ub.setHeadImgType(personInfo[4].substring(personInfo[4].lastIndexOf(".") + 1));
				sysVars.teachers_Map.put(personInfo[0], ub);
				if (isfirst) {
					if (!personInfo[4].equals("")) {
						ConstantsMethod.downLoadImg(personInfo[0], "http://www.campus-portal.example/"+personInfo[4]);
					}else{
						ConstantsMethod.downLoadImg(personInfo[0], ub.getHeadImgUrl());
					}
				}
			}
		}
	}
	
	
	
	

}
