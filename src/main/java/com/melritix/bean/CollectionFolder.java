/*
 * Collection folder parsed from JSON. All five keys are required and are read in field order; a
 * missing key stops the copy there, leaving that field and the later ones null after the exception
 * is printed.
 */
package com.melritix.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFolder implements Serializable {
    private static final long serialVersionUID = 1L;
    public String position;
	public String classifyId;
	public String classifyType;
	public String classifyPassword;
	public String classifyName;
	public CollectionFolder(JSONObject jsonObject){
		try {
			this.position = jsonObject.getString("position");
			this.classifyId = jsonObject.getString("classifyId");
			this.classifyType = jsonObject.getString("classifyType");
			this.classifyPassword = jsonObject.getString("classifyPassword");
			this.classifyName = jsonObject.getString("classifyName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
