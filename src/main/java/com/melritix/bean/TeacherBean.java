/*
 * Plain holder of a teacher id, a school id and a list of Classs, all in public fields.
 */
package com.melritix.bean;

import java.util.List;

public class TeacherBean {
	public int teacherId;
	public int schooldId;
	public List<Classs> classList;
}
