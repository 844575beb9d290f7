/*
 * Holds one homework or exam task as plain String and int fields with matching getters and
 * setters: dates, course, class, title, scoring settings, question and answer descriptions and
 * image paths, teacher, answer link and check state. Every field is a String or an int, so default
 * Java serialization covers the whole object. No getter or setter validates or converts its value.
 */
package com.melritix.bean;

import java.io.Serializable;

public class HomeWorkBean implements Serializable{
	

	/**
	 * A fixed serialVersionUID lets previously serialized instances still deserialize after the
	 * class is recompiled, as long as field changes stay compatible.
	 */
	private static final long serialVersionUID = 8368785925047000839L;
	
	/**
	 * Dates are kept as text; nothing here enforces a format or checks that the submit date
	 * follows the set date.
	 */
	private String DateSet;//            作业发布时间
	private String DateSubmit;//           作业完成时间
	private String CourID;//             课程号
	private String Title;//              题目标题   
	private String ClassName;//           班级名称
	/**
	 * ZScroes is a String, unlike the int score fields below, so any arithmetic on it needs
	 * parsing by the caller.
	 */
	private String ZScroes; 
	private String examType; 
	private String releaseType; 
	/**
	 * students is one String rather than a list; any separator inside it is defined by whoever
	 * fills it.
	 */
	private String students; 
	private String examPower;
	/**
	 * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
	 * missing value.
	 */
	private int fullscore;
	private int standardscore;
	private int answertostudent;
	private int answertoparent;
	private String qdescribe;
	private String Adescribe;
	/**
	 * The image paths and answer URL are stored exactly as given; nothing here checks what they
	 * point to.
	 */
	private String homeworkImg_path;
	private String answerImg_path;
	
	private String CourName;
	private String TeacherID;
	
	private String classID;
	private String taskID;
	
	private String answerURL;
	/**
	 * answerID and checkState are ints that also start at 0 until a setter runs.
	 */
	private int answerID;
	
	private int checkState;

	public int getAnswerID() {
		return answerID;
	}
	public void setAnswerID(int answerID) {
		this.answerID = answerID;
	}
	public String getAnswerURL() {
		return answerURL;
	}
	public void setAnswerURL(String answerURL) {
		this.answerURL = answerURL;
	}
	public String getReleaseType() {
		return releaseType;
	}
	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}
	public String getExamType() {
		return examType;
	}
	public void setExamType(String examType) {
		this.examType = examType;
	}
	public String getZScroes() {
		return ZScroes;
	}
	public void setZScroes(String zScroes) {
		this.ZScroes = zScroes;
	}
	public String getExamPower() {
		return examPower;
	}
	public void setExamPower(String examPower) {
		this.examPower = examPower;
	}
	public int getFullscore() {
		return fullscore;
	}
	public void setFullscore(int fullscore) {
		this.fullscore = fullscore;
	}
	public int getStandardscore() {
		return standardscore;
	}
	public void setStandardscore(int standardscore) {
		this.standardscore = standardscore;
	}
	public int getAnswertostudent() {
		return answertostudent;
	}
	public void setAnswertostudent(int answertostudent) {
		this.answertostudent = answertostudent;
	}
	public int getAnswertoparent() {
		return answertoparent;
	}
	public void setAnswertoparent(int answertoparent) {
		this.answertoparent = answertoparent;
	}
	public String getQdescribe() {
		return qdescribe;
	}
	public void setQdescribe(String qdescribe) {
		this.qdescribe = qdescribe;
	}
	public String getAdescribe() {
		return Adescribe;
	}
	public void setAdescribe(String adescribe) {
		this.Adescribe = adescribe;
	}
	public String getHomeworkImg_path() {
		return homeworkImg_path;
	}
	public void setHomeworkImg_path(String homeworkImg_path) {
		this.homeworkImg_path = homeworkImg_path;
	}
	public String getAnswerImg_path() {
		return answerImg_path;
	}
	public void setAnswerImg_path(String answerImg_path) {
		this.answerImg_path = answerImg_path;
	}
	public String getCourName() {
		return CourName;
	}
	public void setCourName(String courName) {
		this.CourName = courName;
	}
	public String getTeacherID() {
		return TeacherID;
	}
	public void setTeacherID(String teacherID) {
		this.TeacherID = teacherID;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		this.ClassName = className;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getDateSet() {
		return DateSet;
	}
	public void setDateSet(String dateSet) {
		this.DateSet = dateSet;
	}
	public String getDateSubmit() {
		return DateSubmit;
	}
	public void setDateSubmit(String dateSubmit) {
		this.DateSubmit = dateSubmit;
	}
	public String getCourID() {
		return CourID;
	}
	public void setCourID(String courID) {
		this.CourID = courID;
	}
	public String getStudents() {
		return students;
	}
	public void setStudents(String students) {
		this.students = students;
	}
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	

}
