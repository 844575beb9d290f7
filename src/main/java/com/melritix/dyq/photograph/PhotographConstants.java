package com.melritix.dyq.photograph;

/**
 * Shared request, mode and result codes for the photo and homework screens. Each value is unique
 * within this class.
 */
public class PhotographConstants {

	/**
	 * PhotographActivity declares TAKE_PIC with this same value, so the two must be kept equal.
	 */
	public static final int TAKE_PIC = 489;// 直接拍照
	public static final int CHOSE_PIC = 490;// 本地选图
	public static final int ADD_PIC = 491;// 添加图片

	/**
	 * These mode values are passed as fileType to pick the calling screen's behaviour.
	 */
	public static final int QUESTION = 1;// 发表新作业
	public static final int ANSWER = 2;// 批改新作业
	
	public static final int TAKE_PIC_QUE = 3;// 发表作业拍照
	public static final int TAKE_PIC_ANS = 4;// 批改作业拍照
	
	public static final int CHOSE_PIC_QUE = 5;// 发表作业选图
	public static final int CHOSE_PIC_ANS = 6;// 批改作业选图
	
	/**
	 * Result codes 7 to 16 report the outcome of homework operations.
	 */
	public static final int RELEASE_SUCESS = 7;// 发布作业成功
	public static final int RELEASE_FAIL = 8;// 发布作业失败
	
	public static final int DELETE_SUCESS = 9;// 删除作业成功
	public static final int DELETE_FAIL = 10;// 删除作业失败

	public static final int UPLOAD_SUCESS = 11;// 上传作业成功
	public static final int UPLOAD_FAIL = 12;// 上传作业失败
	
	public static final int EDIT_SECESS = 13;// 编辑作业成功
	public static final int EDIT_FAIL = 14;// 编辑作业失败
	
	public static final int RELEASE_FINISH = 15;// 发布作业成功 后 结束界面
	public static final int UPLOAD_FILE_FAIL = 16;// 上传作业文件失败
	
}
