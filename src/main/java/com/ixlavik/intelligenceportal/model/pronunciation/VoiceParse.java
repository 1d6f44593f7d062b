package com.ixlavik.intelligenceportal.model.pronunciation;

import com.c.a.j;

import java.util.List;

public class VoiceParse {
	List<VoiceNode> resultList;

	public List<VoiceNode> getResultList() {
		return resultList;
	}

	public void setResultList(List<VoiceNode> resultList) {
		this.resultList = resultList;
	}
	
	/**
	 * Any parse failure is rethrown as a bare Exception, with no message or cause.
	 */
	public static VoiceParse parse(String jsonstr) throws Exception {
		j json = new j();
		try {
			return json.a(jsonstr, VoiceParse.class);
		} catch (Exception e) {
			throw new Exception();
		}
	}
	
}
