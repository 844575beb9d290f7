/*
 * Serializable exam report summary, built either empty for use with the setters or directly from a
 * JSONObject. The JSON constructor reads fourteen keys in a fixed order and trims the two date
 * values to the text before the first space. It stops at the first key that is missing or has the
 * wrong type.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBean implements Serializable{

		private String reportID;	//报告ID
		private String gradeID;   //年级ID
		private String classID;  //班级ID
		private int schoolID ;  //学校ID
		private String beginDate;   //考试开始时间
		private String endDate	;//考试结束时间
		private String title ;    //标题
		private String author;	 //管理员
		private String ahthorDate ; //考试得分时的系统时间
		private int status ;	//状态
		private String courseList;	 //考试科目列表
		private String ClassName;	 //班级名称
		private String GradeStr;   //年级名称
		private String ExamCycleStr; //考试周期
		public String getExamCycleStr() {
			return ExamCycleStr;
		}
		public void setExamCycleStr(String examCycleStr) {
			ExamCycleStr = examCycleStr;
		}
		/**
		 * The no-arg constructor leaves strings null and ints 0 until the setters fill them.
		 */
		public ScoreBean(){
			
		}
		/**
		 * Each key is read with getString or getInt, which throw JSONException when the key is
		 * absent or cannot be coerced. The catch only prints the trace, so fields assigned before
		 * the failing key keep their values, later ones stay null or 0, and the object is still
		 * returned.
		 */
		public ScoreBean(JSONObject jsonObject) {
			
			try {
				reportID = jsonObject.getString("reportID");
				gradeID = jsonObject.getString("gradeID");
				classID = jsonObject.getString("classID");
				schoolID = jsonObject.getInt("schoolID");
				// Splitting on a single space keeps the first piece: a value "A B" becomes "A", a
				// value with no space stays whole, and an empty string stays empty.
				beginDate = jsonObject.getString("beginDate").split(" ")[0];
				endDate = jsonObject.getString("endDate").split(" ")[0];
				title = jsonObject.getString("title");
				author = jsonObject.getString("author");
				// The key and the field both use the spelling ahthorDate, so the JSON must carry
				// that exact key.
				ahthorDate = jsonObject.getString("ahthorDate");
				status = jsonObject.getInt("status");
				courseList = jsonObject.getString("courseList");
				ClassName = jsonObject.getString("ClassName");
				GradeStr = jsonObject.getString("GradeStr");
				ExamCycleStr = jsonObject.getString("ExamCycleStr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	}
		public String getReportID() {
			return reportID;
		}
		public void setReportID(String reportID) {
			this.reportID = reportID;
		}
		public String getGradeID() {
			return gradeID;
		}
		public void setGradeID(String gradeID) {
			this.gradeID = gradeID;
		}
		public String getClassID() {
			return classID;
		}
		public void setClassID(String classID) {
			this.classID = classID;
		}
		public int getSchoolID() {
			return schoolID;
		}
		public void setSchoolID(int schoolID) {
			this.schoolID = schoolID;
		}
		public String getBeginDate() {
			return beginDate;
		}
		public void setBeginDate(String beginDate) {
			this.beginDate = beginDate;
		}
		public String getEndDate() {
			return endDate;
		}
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public String getAhthorDate() {
			return ahthorDate;
		}
		public void setAhthorDate(String ahthorDate) {
			this.ahthorDate = ahthorDate;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getCourseList() {
			return courseList;
		}
		public void setCourseList(String courseList) {
			this.courseList = courseList;
		}
		public String getClassName() {
			return ClassName;
		}
		public void setClassName(String className) {
			ClassName = className;
		}
		public String getGradeStr() {
			return GradeStr;
		}
		public void setGradeStr(String gradeStr) {
			GradeStr = gradeStr;
		}
		
		
	}
