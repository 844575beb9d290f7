/*
 * Gathers a student's school, class, classmates, teachers and parents from the school web services
 * and stores them in the SysVars application object. The quary* methods return raw replies, with
 * records separated by "$%^" and fields by "!@#". initStudentLoginInfo parses such a reply into
 * classMate_Map, teachers_Map or parents_Map according to the given user type.
 * insert_All_ClassTeacher and GetClassmate_Parents_Id fetch ids and resolve each one through
 * ConstantsMethod.getPersonInfoById. quaryClassmate reads loginUser's school and class ids, so
 * loginUser must be filled before it is called.
 */
package com.melritix.flock;

import android.content.Context;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebService_Flock_Chat;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/** 
* @ClassName: StudentLoginFlockService
*/
public class StudentLoginFlockService {
	
	
	/** 
     * 获取学生的学校id 班级id信息
     * 
     * @param StudentId
     * @return 学校id,班级id
     */
    public String[] GetSchoolIdAndClassId(String StudentId) throws IOException, XmlPullParserException  {
    	 
    	// A 30-slot array of nulls is returned when the reply is "" or "anyType{}"; otherwise only
    	// the first record's fields come back.
    	String[] Field = new String[30];
    	String student_schoolIdAndClassId = WebService.getSchoolIdAndClassIdOfstudent(StudentId);
    		if(!student_schoolIdAndClassId.equals("") && !student_schoolIdAndClassId.equals("anyType{}")){
                String[] records = student_schoolIdAndClassId.split("\\$\\%\\^");
                Field = records[0].split("\\!\\@\\#");
    		}
    	return Field;
    }
    
    
    /**
     * 根据班级id,学校id获取班级同学id
     * @param context
     * @param schoolid
     * @param classid
     * @return
     * @throws Exception
     */
    public static String quaryClassmate(Context context, String schoolid, String classid) throws Exception{
    	SysVars sysVars = (SysVars) context.getApplicationContext();
		String All_Classmate = "";
		// One service call is made per class id of loginUser, and a null class list gives "".
		ArrayList<String> classid_list = sysVars.loginUser.getClassID_list();
		if (classid_list != null) {
			for (int i = 0; i < classid_list.size(); i++) {
				String METHOD_NAME = "read_SchoolID_ClassID_StudentID";
				String[] Keys = new String[]{ "SchoolID##"+sysVars.loginUser.getSchoolID(),"ClassID##"+classid_list.get(i)};
				// Each reply's records already end in "$%^", so the replies are simply joined.
				All_Classmate += WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
			}
		}
		return All_Classmate;
    }
    /**
    * 初始化班级同学(包括老师，同学，家长)的信息
    * @param context
    * @param res
    * @param userType 同学种类
    * @param isfirst 是否第一次登陆
    * @throws Exception 
    */
	public static void initStudentLoginInfo(Context context,String res,String userType,boolean isfirst) throws Exception {
		SysVars sysVars=(SysVars) context.getApplicationContext();
		// Each record needs five fields, six for "家长"; an empty res still yields one empty record
		// whose missing fields throw.
		String[] resInfo=res.split("\\$\\%\\^");
		for(int i=0;i<resInfo.length;i++){
			String[] person_info=resInfo[i].split("\\!\\@\\#");
			/***** 声明要传入sysVars中的类并赋值 **********/
			UserMessage ub=new UserMessage();
			// The logged-in user's own record is skipped so it is not listed among classmates,
			// teachers or parents.
			if(!person_info[0].equals(sysVars.loginUser.getLoginId())){
				if(userType.equals("同学")){
					ub.setMyName(person_info[1]);
					ub.setFriendID(person_info[0]);
					ub.setNickName(person_info[2]);
			    	ub.setSignature(person_info[3]);
			    	ub.setHeadImgUrl(person_info[4]);
			    	// Keeps the text after the last dot of the image path, e.g. "head/7.jpg" gives
			    	// "jpg".
			    	ub.setHeadImgType(person_info[4].substring(person_info[4].lastIndexOf(".")+1));
			    	// On first login a non-empty path is fetched under the portal address; an
			    	// empty one passes the stored head-image URL unchanged.
			    	if(isfirst){
			    		if (!person_info[4].equals("")) {
			    			ConstantsMethod.downLoadImg(person_info[0], "http://www.campus-portal.example/" + person_info[4]);
			    		}else{
			    			ConstantsMethod.downLoadImg(person_info[0], ub.getHeadImgUrl());
			    		}
			    	}
			    	sysVars.classMate_Map.put(person_info[0], ub);
				}else if(userType.equals("老师")){
					ub.setMyName(person_info[1]);
					ub.setFriendID(person_info[0]);
					ub.setNickName(person_info[2]);
			    	ub.setSignature(person_info[3]);
			    	ub.setHeadImgUrl(person_info[4]);
			    	ub.setHeadImgType(person_info[4].substring(person_info[4].lastIndexOf(".")+1));
			    	if(isfirst){
			    		if (!person_info[4].equals("")) {
			    			ConstantsMethod.downLoadImg(person_info[0], "http://www.campus-portal.example/" + person_info[4]);
			    		}else{
			    			ConstantsMethod.downLoadImg(person_info[0], ub.getHeadImgUrl());
			    		}
			    	}
					sysVars.teachers_Map.put(person_info[0], ub);
				}else if(userType.equals("家长")){
					// Parent records carry one extra field after the id, so name, nickname,
					// signature and image path sit one index later than for classmates and
					// teachers.
					ub.setMyName(person_info[2]);
					ub.setFriendID(person_info[0]);
					ub.setNickName(person_info[3]);
			    	ub.setSignature(person_info[4]);
			    	ub.setHeadImgUrl(person_info[5]);
			    	ub.setHeadImgType(person_info[5].substring(person_info[5].lastIndexOf(".")+1));
				    	if(isfirst){
				    		if (!person_info[5].equals("")) {
				    			ConstantsMethod.downLoadImg(person_info[0], "http://www.campus-portal.example/" + person_info[5]);
				    		}else{
				    			ConstantsMethod.downLoadImg(person_info[0], ub.getHeadImgUrl());
				    		}
				    	}
					sysVars.parents_Map.put(person_info[0], ub);
				}
			}

			
		}
	}
	
	/**
	 * Returns the raw reply for the student's teachers, keyed as "StudentID##id".
	 */
	public static String quaryTeacher(String loginID) throws Exception{
		String[] Keys = new String[]{ "StudentID##" + loginID};
		String METHOD_NAME = "read_StudentID_TeacherID";
		String teacher = WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
		return teacher;
	}
	
	public static String quaryParent(String loginID) throws Exception{
		String[] Keys = new String[]{ "StudentID##" + loginID};
		String METHOD_NAME = "read_StudentID_ParentsID";
		String parent = WebService.callWS("http://soap-ns.example/", METHOD_NAME, Keys);
		return parent;
	}
	
	public static void insert_All_ClassTeacher(Context context, String classid) throws Exception{
		SysVars sysVars = (SysVars) context.getApplicationContext();
		String All_ClassTeacher = WebService_Flock_Chat.GetAllClassTeacherID(classid);
		if (!All_ClassTeacher.equals("")) {
			String[] record = All_ClassTeacher.split("\\$\\%\\^");
			int recordNum = record.length;
			for (int j = 0; j < recordNum; j++) {
				// Each record's third field is the teacher id; an entry already in teachers_Map
				// under that id is replaced.
				String[] field = record[j].split("\\!\\@\\#");
				UserMessage teacherinfo = ConstantsMethod.getPersonInfoById(field[2]);
				sysVars.teachers_Map.put(field[2], teacherinfo);
			}
		}
	}


	
	/**
	 * 获取班级同学的家长id
	 * @param context
	 * @param studentID
	 * @throws Exception
	 */
	public static void GetClassmate_Parents_Id(Context context, String studentID) throws Exception{
		SysVars sysVars = (SysVars) context.getApplicationContext();
		String ParentIdsofClassmate = WebService_Flock_Chat.Get_ParentsofClassmate_Id(studentID);
		if (!ParentIdsofClassmate.equals("")) {
			String[] record = ParentIdsofClassmate.split("\\$\\%\\^");
			int recordNum = record.length;
			ArrayList<String> parentsID = new ArrayList<String>();
			for (int j = 0; j < recordNum; j++) {
				// The parent id is the first field of each record.
				String parentID = record[j].split("\\!\\@\\#")[0];
				parentsID.add(parentID);
			    UserMessage parentinfo = ConstantsMethod.getPersonInfoById(parentID);
			    sysVars.parents_Map.put(parentID, parentinfo);
			}
			// The parent id list is replaced only when the reply is non-empty; an empty reply
			// keeps the previous list and map entries.
			sysVars.loginUser.setParentsID_list(parentsID);
		}
	}

}
