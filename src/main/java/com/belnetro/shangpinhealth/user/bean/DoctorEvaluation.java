/*
 * Holds one evaluation record: a nickname, three int scores, a date-time kept as a String and free
 * text, plus a totalnum count that is set apart from the others.
 */
package com.belnetro.shangpinhealth.user.bean;

public class DoctorEvaluation {
	private String nickname;
	private int professional_score;
	private int response_speed_score;
	private int service_score;
	private String evaluated_datetime;
	private String content;
	private int totalnum;
	/**
	 * The six-argument constructor does not take totalnum, so it stays 0 until setTotalnum is
	 * called; scores are stored as given with no range check.
	 */
	public DoctorEvaluation(String nickname, int professional_score,
			int response_speed_score, int service_score,
			String evaluated_datetime, String content) {
		super();
		this.nickname = nickname;
		this.professional_score = professional_score;
		this.response_speed_score = response_speed_score;
		this.service_score = service_score;
		this.evaluated_datetime = evaluated_datetime;
		this.content = content;
	}
	/**
	 * The no-argument form leaves the Strings null and every int at 0, to be filled through
	 * setters.
	 */
	public DoctorEvaluation() {
		super();
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getProfessional_score() {
		return professional_score;
	}
	public void setProfessional_score(int professional_score) {
		this.professional_score = professional_score;
	}
	public int getResponse_speed_score() {
		return response_speed_score;
	}
	public void setResponse_speed_score(int response_speed_score) {
		this.response_speed_score = response_speed_score;
	}
	public int getService_score() {
		return service_score;
	}
	public void setService_score(int service_score) {
		this.service_score = service_score;
	}
	/**
	 * The date-time comes back as the raw string; nothing in this class parses or checks its
	 * format.
	 */
	public String getEvaluated_datetime() {
		return evaluated_datetime;
	}
	public void setEvaluated_datetime(String evaluated_datetime) {
		this.evaluated_datetime = evaluated_datetime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	/**
	 * Lists all seven fields in declaration order and prints null for unset Strings, for example
	 * DoctorEvaluation [nickname=null, ..., totalnum=0].
	 */
	@Override
	public String toString() {
		return "DoctorEvaluation [nickname=" + nickname
				+ ", professional_score=" + professional_score
				+ ", response_speed_score=" + response_speed_score
				+ ", service_score=" + service_score + ", evaluated_datetime="
				+ evaluated_datetime + ", content=" + content + ", totalnum="
				+ totalnum + "]";
	}
	
}
