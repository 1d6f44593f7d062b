/*
 * Holds a list of VoiceNode results read from JSON with Gson. parse replaces any Gson failure with
 * a plain Exception that carries no message or cause.
 */
package com.ixlavik.intelligenceportal.model.pronunciation;

import com.google.gson.Gson;

import java.util.List;

public class VoiceParse {
	List<VoiceNode> resultList;

	public List<VoiceNode> getResultList() {
		return resultList;
	}

	public void setResultList(List<VoiceNode> resultList) {
		this.resultList = resultList;
	}
	
	public static VoiceParse parse(String jsonstr) throws Exception {
		Gson json = new Gson();
		try {
			return json.fromJson(jsonstr, VoiceParse.class);
		} catch (Exception e) {
			throw new Exception();
		}
	}
	
}
