package com.melritix.bean;

import java.io.Serializable;

/**
 * A homework the user submitted, kept in the homeWork table of the personal database (created by
 * PersonalDBOpenHelper); question and answer hold the local image paths.
 */
public class HomeWork_Local implements Serializable {
	public static final String FIELD_NAME_taskid = "taskid";
	public static final String FIELD_NAME_question = "question";
	public static final String FIELD_NAME_answer = "answer";
	public static final String FIELD_NAME_lastmodify = "lastmodify";

	private String taskid;
	private String question;
	private String answer;
	private String lastmodify;

	public String getTaskid() {
		return taskid;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getLastmodify() {
		return lastmodify;
	}
}
