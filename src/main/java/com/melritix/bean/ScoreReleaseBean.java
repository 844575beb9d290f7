package com.melritix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's score sheet, passed between ScoreReleaseActivity, AddScoreReleaseActivity and
 * ScoreReleaseDetailActivity as the extra "scoreBean". courses and scores are parallel lists,
 * score and attachments are the strings exchanged with the server: score is the JSON object of
 * course name to score, in course order ({"语文":"90","数学":"85"}), attachments the urls joined
 * by ",". A sheet read from the server has only the strings; its lists are read from them.
 */
public class ScoreReleaseBean implements Serializable {
	private int id;
	private int classId;
	private int studentId;
	private int status;
	private String name;
	private String title;
	private String beginDate;
	private String endDate;
	private String remark;
	private String score;
	private String totalScore;
	private String attachments;
	private String examId;
	private ArrayList<String> courses;
	private ArrayList<String> scores;
	private ArrayList<String> urls;
	private boolean hint;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClassName(String className) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		// A score string that could not be read is returned as it came.
		if (courses != null && scores != null && (score == null || !courses.isEmpty())) {
			JSONObject o = new JSONObject();
			try {
				for (int i = 0; i < courses.size() && i < scores.size(); i++)
					o.put(String.valueOf(courses.get(i)), scores.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return o.toString();
		}
		return score;
	}

	public void setScore(String score) {
		this.score = score;
		courses = null;
		scores = null;
	}

	/** Reads the lists from the score string when only the string is set. */
	private void readScore() {
		if (courses != null || score == null)
			return;
		courses = new ArrayList<String>();
		scores = new ArrayList<String>();
		try {
			JSONObject o = new JSONObject(score);
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String course = i.next();
				courses.add(course);
				scores.add(o.getString(course));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getAttachments() {
		if (attachments == null && urls != null) {
			String s = "";
			for (int i = 0; i < urls.size(); i++)
				s += (i > 0 ? "," : "") + urls.get(i);
			return s;
		}
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public void setTeacherId(String teacherId) {
	}

	public void setTeacherName(String teacherName) {
	}

	public String getExamId() {
		return examId;
	}

	public ArrayList<String> getCourses() {
		readScore();
		return courses;
	}

	public void setCourses(ArrayList<String> courses) {
		this.courses = courses;
	}

	public ArrayList<String> getScores() {
		readScore();
		return scores;
	}

	public void setScores(ArrayList<String> scores) {
		this.scores = scores;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public boolean isHint() {
		return hint;
	}

	public void setHint(boolean hint) {
		this.hint = hint;
	}
}
