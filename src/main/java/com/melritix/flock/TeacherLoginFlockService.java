/*
 * Collects a teacher's classes, school, students and parents from the school web services and
 * stores the class rosters in the SysVars application object. GetLessonsClassId and
 * GetSchoolIdByTeacherId each parse a single reply. getClass_ClassMate and getClass_parents make
 * one call per class id of loginUser and join the replies as "classId$#$reply##" blocks.
 * initClass_Mumber splits such a string back into classes and members. It stores one map per class
 * in class_classmate or class_parents, so the fetching method and the user type passed to it must
 * match.
 */
package com.melritix.flock;

import android.content.Context;

import com.melritix.bean.ClassIdAndName;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/** 
* @ClassName: TeacherLoginFlockService
*/
public class TeacherLoginFlockService {
	
	
	public ArrayList<ClassIdAndName> GetLessonsClassId(String Userid) throws IOException, XmlPullParserException{
	    ArrayList<ClassIdAndName> lessonsClassIdList = new ArrayList<ClassIdAndName>();
	    String  response = WebService.readClassID(Userid);
	    // Each record needs an id and a name field; a reply without "$" gives an empty list.
	    if (response != "" && response.contains("$")) {
	        String records[] = response.split("\\$\\%\\^");
	        String fields[];
	        int recordNum = records.length;
	        for (int i = 0; i < recordNum; i++) {
	            fields = records[i].split("\\!\\@\\#");
	            String  classID = fields[0];
	            String  className = fields[1];
	            ClassIdAndName classIdAndName = new ClassIdAndName();
	            classIdAndName.setClassId(classID);
	            classIdAndName.setClassName(className);
	            lessonsClassIdList.add(classIdAndName);
	        }
	    }
	    return lessonsClassIdList;
	}
	
	

	/** 
	 * 根据老师id获取老师所在学校的id
	 * 
	 * @param Userid
	 * @return 学校id
	 */
	 public String GetSchoolIdByTeacherId(String Userid) throws IOException, XmlPullParserException{
		 String SchoolId = "";
		 String  ReSchoolId = WebService.getschoolid_teacher(Userid);
	        if (!ReSchoolId.equals("")) {
	            String  teacher_schoolId = ReSchoolId.split("\\$\\%\\^")[0];
	            // The school id is the second field of the first record; an empty reply gives "".
	            SchoolId = teacher_schoolId.split("\\!\\@\\#")[1];
	        }
	        return SchoolId;
	    }


	/**
	 * 根据老师的班级id获取老师的班级信息及班级同学信息
	 * 
	 * @param context
	 * @throws Exception
	 */
	public static String getClass_ClassMate(Context context) throws Exception {
		SysVars sysVars = (SysVars) context.getApplicationContext();
		String res = "";
		ArrayList<String> classid_list = sysVars.loginUser.getClassID_list();
		if (classid_list != null) {
			for (int i = 0; i < classid_list.size(); i++) {
				String METHOD_NAME = "read_SchoolID_ClassID_StudentID";
				String[] Keys = new String[] { "SchoolID##" + sysVars.loginUser.getSchoolID(), "ClassID##" + classid_list.get(i) };
				String classmate = WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
				// E.g. class "c1" with reply "s1!@#...$%^" appends "c1$#$s1!@#...$%^##", which
				// initClass_Mumber splits back apart.
				res += classid_list.get(i) + "$#$" + classmate + "##";
			}
		}
		return res;
	}
	/**
	 * 获取班级所有学生的家长
	 * 
	 * @param context
	 * @throws Exception
	 */
	public static String getClass_parents(Context context) throws Exception {
		SysVars sysVars = (SysVars) context.getApplicationContext();
		String res = "";
		ArrayList<String> classid_list = sysVars.loginUser.getClassID_list();
		if (classid_list != null) {
			for (int i = 0; i < classid_list.size(); i++) {
				String METHOD_NAME = "read_ClassID_ParentsID";
				String[] Keys = new String[] { "ClassID##" + classid_list.get(i) };
				String classParents = WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
				res += classid_list.get(i) + "$#$"+classParents+"##";
			}
		}
		return res;
	}
	
	/**
	 * 初始化班级人员信息
	 * 
	 * @param context
	 * @param classMumber_info
	 * @param usertype 同学种类
	 * @param isfirst 是否第一次登陆
	 * @throws Exception 
	 */
	public static String initClass_Mumber(Context context ,String  classMumber_info,String usertype, boolean isfirst) throws Exception {
		SysVars sysVars = (SysVars) context.getApplicationContext();
		String res="";
		// String.split drops trailing empty strings, so the final "##" adds no empty class; an
		// empty input still yields one block with class id "".
		String[] class_mumber = classMumber_info.split("##");
		for (int i = 0; i < class_mumber.length; i++) {
			String[] class_info = class_mumber[i].split("\\$\\#\\$");
			HashMap<String, UserMessage> classmumber_map = new HashMap<String, UserMessage>();
			
			String classID = class_info[0];
			// A class whose reply was empty has nothing after "$#$" and still gets an empty map,
			// replacing any earlier roster for it.
			if (class_info.length > 1) {
				String[] classMumber = class_info[1].split("\\$\\%\\^");
				for (int j = 0; j < classMumber.length; j++) {
					String[] classmumber_info = classMumber[j].split("\\!\\@\\#");
					UserMessage umessage = new UserMessage();
					if ("学生".equals(usertype)) {
						umessage.setFriendID(classmumber_info[0]);
						umessage.setMyName(classmumber_info[1]);
						umessage.setNickName(classmumber_info[2]);
						umessage.setSignature(classmumber_info[3]);
						// Here the stored URL already carries the portal prefix, so with an empty
						// path the else branch passes the portal address itself.
						umessage.setHeadImgUrl("http://www.campus-portal.example/" + classmumber_info[4]);
						umessage.setHeadImgType(classmumber_info[4].substring(classmumber_info[4].lastIndexOf(".") + 1));
						umessage.setUserTypeStr(usertype);
						classmumber_map.put(classmumber_info[0], umessage);
						if (isfirst) {
							if (!classmumber_info[4].equals("")) {
								ConstantsMethod.downLoadImg(classmumber_info[0],"http://www.campus-portal.example/" + classmumber_info[4]);
							}else{
								ConstantsMethod.downLoadImg(classmumber_info[0], umessage.getHeadImgUrl());
							}
						}
					}else if ("家长".equals(usertype)){
						umessage.setFriendID(classmumber_info[0]);
						// Parent records have an extra field after the id, shifting name,
						// nickname, signature and image path one index later.
						umessage.setMyName(classmumber_info[2]);
						umessage.setNickName(classmumber_info[3]);
						umessage.setSignature(classmumber_info[4]);
						umessage.setHeadImgUrl("http://www.campus-portal.example/" + classmumber_info[5]);
						umessage.setHeadImgType(classmumber_info[5].substring(classmumber_info[5].lastIndexOf(".") + 1));
						umessage.setUserTypeStr(usertype);
						classmumber_map.put(classmumber_info[0], umessage);
						if (isfirst) {
							if (!classmumber_info[5].equals("")) {
								ConstantsMethod.downLoadImg(classmumber_info[0], "http://www.campus-portal.example/" + classmumber_info[5]);
							} else {
								ConstantsMethod.downLoadImg(classmumber_info[0], umessage.getHeadImgUrl());
							}
						}
					}
				}
				
				// Any user type other than "家长" or "学生" parses members but stores nothing.
				if ("家长".equals(usertype)) {
					sysVars.class_parents.put(classID, classmumber_map);
				}else if("学生".equals(usertype)){
					sysVars.class_classmate.put(classID, classmumber_map);
				}
				
			}else {
				if ("家长".equals(usertype)) {
					sysVars.class_parents.put(classID, classmumber_map);
				}else if("学生".equals(usertype)){
					sysVars.class_classmate.put(classID, classmumber_map);
				}
			}
		}
		// res is never assigned after its declaration, so "" is returned.
		return res;
	}
	

	


}
