/*
 * Plain holder for one student's score on one exam, with every value kept as a string. Unlike the
 * other beans, it does not implement Serializable. It can be built empty and filled with the
 * setters, or built in one call with the full constructor.
 */
package com.melritix.bean;

public class StudentScore {
	private String studentId;
	private String examId;
	private String studentName;
	private String score;
	/**
	 * score and standerScore are separate strings; no comparison or numeric parsing happens here.
	 */
	private String standerScore;
	private String pingYu;
	private String num;
	private String answerId;
	
	public StudentScore(){
		
	}
	/**
	 * Arguments are assigned in declaration order, from studentId through answerId. Because all
	 * eight are strings, swapping two of them at a call site still compiles without error.
	 */
	public StudentScore(String studentId, String examId, String studentName,
			String score, String standerScore, String pingYu, String num,
			String answerId) {
		super();
		this.studentId = studentId;
		this.examId = examId;
		this.studentName = studentName;
		this.score = score;
		this.standerScore = standerScore;
		this.pingYu = pingYu;
		this.num = num;
		this.answerId = answerId;
	}

	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getStanderScore() {
		return standerScore;
	}
	public void setStanderScore(String standerScore) {
		this.standerScore = standerScore;
	}
	public String getPingYu() {
		return pingYu;
	}
	public void setPingYu(String pingYu) {
		this.pingYu = pingYu;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getAnswerId() {
		return answerId;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
	
	
	
}
