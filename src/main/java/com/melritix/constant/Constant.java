/*
 * Holds the string keys and integer codes that other classes share, so that a value written under
 * one key can be read back under the same constant. The groups cover version-list and forwarding
 * data, the JSON field names of a homework task (the KEY_ group), the RELEASE_HOMEWORK_ keys,
 * background image size codes, homework and exam list mode codes, and first-login keys. Every
 * String constant outside the KEY_ group has a value identical to its own name. The KEY_ values
 * are lowercase camelCase field names instead. Renaming a KEY_ value changes which field is read
 * or written.
 */
package com.melritix.constant;

public class Constant {
	/**切换版本列表中的全局变量*/
	public static final String VERSION_LIST_DEFAULT_MENU = "VERSION_LIST_DEFAULT_MENU";
	public static final String VERSION_LIST_PREVIEW_MENU = "VERSION_LIST_PREVIEW_MENU";
	public static final String VERSION_TYPE = "VERSION_TYPE";
	public static final String VERSION_TYPE_FROM_INTENT = "VERSION_TYPE_FROM_INTENT";
	public static final String VERSION_USER = "VERSION_USER";
	public static final String QUANZI_DATA = "QUANZI_DATA";

	/**转发功能中的全局变量*/
	public static final String FORWORD_CONTENT = "FORWORD_CONTENT";//转发内容
	/**
	 * The forwarding keys keep the misspelling FORWORD in both their names and their values, so
	 * lookups must use these constants and not a retyped string.
	 */
	public static final String FORWORD_CONTENT_PIC_PATH = "FORWORD_CONTENT_PIC_PATH";
	public static final String FORWORD_CONTENT_TIME = "FORWORD_CONTENT_TIME";
	public static final String FORWORD_RSHUOSHUO_ID = "FORWORD_RSHUOSHUO_ID";

	public static final String FORWORD_USER_ID = "FORWORD_USER_ID";

	/**
	 * 作业任务内容对应的key值
	 */
	public static final String KEY_TASK_ID = "taskId";					//任务id
	public static final String KEY_TEACHER_ID = "teacherId"; 			//教师id
	public static final String KEY_COURSE_NAME = "courseName";			//课程名
	public static final String KEY_CLASS_NAME = "className";			//班级名
	public static final String KEY_TITLE = "title";						//标题
	public static final String KEY_SUBMITTIM = "dateSubmit";			//提交时间
	public static final String KEY_QUE_ATT = "questions"; 				//问题图片
	public static final String KEY_QUE_DIR = "questionDescribe"; 		//问题描述
	public static final String KEY_ANS_TO_STU = "answerToStudent";		//给学生的答复
	public static final String KEY_ANS_TO_PARENT = "answerToParent";	//给家长的答复
	public static final String KEY_STANDER_SCORE = "standardScore";		//评分标准
	public static final String KEY_TOTAL_SCORE = "fullScore"; 			//总分
	public static final String KEY_ANS_DIR = "answerDescribe"; 			//答案描述
	public static final String KEY_ANS_ATT = "answer"; 					//答案所带的图片
	/** 手机相册上传文件尺寸最大支持 */
	public static final int MAX_FILE_SIZE = 1024;
	
	/**
	 * Value equals its name, like the other upper-case keys here, so it cannot clash with any
	 * lowercase KEY_ value.
	 */
	public static final String HOMEWORK_EDIT_OBJECT = "HOMEWORK_EDIT_OBJECT";
	
	/**
	 * These keys mirror most of the KEY_ task fields (answers, attachments, descriptions, scores,
	 * title, submit time). EXAM_TYPE has no KEY_ counterpart, and CLASS and COURSE stand where
	 * KEY_ has CLASS_NAME and COURSE_NAME. TASK_ID and TEACHER_ID have no RELEASE_HOMEWORK_ form.
	 */
	public static final String RELEASE_HOMEWORK_ANS_TO_STU = "RELEASE_HOMEWORK_ANS_TO_STU";
	public static final String RELEASE_HOMEWORK_ANS_TO_PARENT = "RELEASE_HOMEWORK_ANS_TO_PARENT";
	public static final String RELEASE_HOMEWORK_ANS_ATT = "RELEASE_HOMEWORK_ANS_ATT";
	public static final String RELEASE_HOMEWORK_ANS_DIR = "RELEASE_HOMEWORK_ANS_DIR";
	public static final String RELEASE_HOMEWORK_SUBMITTIM = "RELEASE_HOMEWORK_SUBMITTIM";
	public static final String RELEASE_HOMEWORK_TOTAL_SCORE = "RELEASE_HOMEWORK_TOTAL_SCORE";
	public static final String RELEASE_HOMEWORK_STANDER_SCORE = "RELEASE_HOMEWORK_STANDER_SCORE";
	public static final String RELEASE_HOMEWORK_QUE_ATT = "RELEASE_HOMEWORK_QUE_ATT";
	public static final String RELEASE_HOMEWORK_QUE_DIR = "RELEASE_HOMEWORK_QUE_DIR";
	public static final String RELEASE_HOMEWORK_TITLE = "RELEASE_HOMEWORK_TITLE";
	public static final String RELEASE_HOMEWORK_EXAM_TYPE = "RELEASE_HOMEWORK_EXAM_TYPE";
	public static final String RELEASE_HOMEWORK_CLASS = "RELEASE_HOMEWORK_CLASS";
	public static final String RELEASE_HOMEWORK_COURSE = "RELEASE_HOMEWORK_COURSE";

	//背景图片尺寸类型
	public static final int BG_IMG_100 = 4;
	public static final int BG_IMG_120 = 5;
	public static final int BG_IMG_80 = 3;
	public static final int BG_IMG_60 = 2;
	public static final int BG_IMG_40 = 1;
	public static final int BG_IMG_30 = 0;
	/**
	 * ORIGINAL takes 6, after the largest size code 5. The codes 0 to 5 rise with the size in
	 * their names (30 gets 0, 120 gets 5), so no two codes collide even though they are declared
	 * out of order.
	 */
	public static final int BG_IMG_ORIGINAL = 6;
	
	//习题列表的常量
	public static final int HOMEWORK_EDIT = 1;
	/**
	 * Codes run 1 to 5 and are all distinct. An int field left at its default 0 therefore matches
	 * none of these modes.
	 */
	public static final int HOMEWORK_RELEASE = 2;
	public static final int HOMEWORK_LIST = 3;
	public static final int EXAM_LIST = 4;
	public static final int EXAM_RELEASE = 5;
	
	/**
	 * Both first-login keys use their own names as values, like the version and forwarding keys
	 * above.
	 */
	public static final String FIRST_LOGIN = "FIRST_LOGIN";
	public static final String FIRST_LOGIN_USER = "FIRST_LOGIN_USER";
	
	public static final String COLLECTION_KINDS_DATA = "COLLECTION_KINDS_DATA";


}
