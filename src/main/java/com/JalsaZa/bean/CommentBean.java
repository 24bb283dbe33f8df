/*
 * Holds one user review as strings: the reviewer's name, its time, its text, its star rating and
 * the reply to it.
 */
package com.JalsaZa.bean;

/**
 * 用户评论
 */
public class CommentBean {

	private String user_name;
	private String evaluate_time;
	private String evaluate_content;
	/**
	 * evaluate_star is text, so a rating bar needs it parsed to a number, and a plain parse of a
	 * null or empty value would fail.
	 */
	private String evaluate_star;
	/**
	 * Keeping the reply in the same object lets a review and its answer travel together.
	 */
	private String reply_content;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEvaluate_time() {
		return evaluate_time;
	}

	public void setEvaluate_time(String evaluate_time) {
		this.evaluate_time = evaluate_time;
	}

	public String getEvaluate_content() {
		return evaluate_content;
	}

	public void setEvaluate_content(String evaluate_content) {
		this.evaluate_content = evaluate_content;
	}

	public String getEvaluate_star() {
		return evaluate_star;
	}

	public void setEvaluate_star(String evaluate_star) {
		this.evaluate_star = evaluate_star;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
}
