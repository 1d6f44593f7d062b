/*
 * Checks user input with static regexes, and every check returns false for null. The phone, email
 * and ID checks trim the input first, but the name check does not. Several methods are alias names
 * that delegate to isPhone or isIdCard. formatLoginName uses the ID check to decide whether to
 * upper-case a login name.
 */
package com.ixlavik.intelligenceportal.utils;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱、身份证号、昵称
 */
public final class InputValidator {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Accepts a loose email shape: a local part, an @, and a domain with at least one dot and a
	 * letters-only ending of two or more characters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** 身份证号：15 位或 18 位，末位可为字母 */
	private static final Pattern ID_CARD = Pattern
			.compile("^(\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z])$");

	/** 昵称只能输入中文、字母或者数字 */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

	private InputValidator() {
	}

	public static boolean isPhone(String s) {
		// The second digit must be 3 to 9, so a number starting with 12 fails.
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	public static boolean isMobileNumber(String s) {
		return isPhone(s);
	}

	public static boolean isValidPhone(String s) {
		return isPhone(s);
	}

	public static boolean isValidPhoneNumber(String s) {
		return isPhone(s);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	public static boolean isIdCard(String s) {
		return s != null && ID_CARD.matcher(s.trim()).matches();
	}

	public static boolean isValidIdCard(String s) {
		return isIdCard(s);
	}

	public static boolean isValidIdNumber(String s) {
		return isIdCard(s);
	}

	/** 身份证号去掉首尾空格，末位字母转为大写（x -> X） */
	public static String normalizeIdNumber(String s) {
		// Upper-cases the whole string, not only its last character.
		return s == null ? "" : s.trim().toUpperCase();
	}

	public static String encodeIdNumber(String s) {
		return normalizeIdNumber(s);
	}

	/** 登录名：去掉首尾空格；身份证号按统一格式 */
	public static String formatLoginName(String s) {
		if (s == null) {
			return "";
		}
		String name = s.trim();
		// " 12345678901234567x " trims to an 18-character ID and becomes "12345678901234567X"; a
		// phone number only loses its outer spaces.
		return isIdCard(name) ? normalizeIdNumber(name) : name;
	}

	public static boolean isValidName(String s) {
		// The name is not trimmed, so a leading or trailing space fails, and characters outside
		// U+4E00 to U+9FA5 fail as well.
		return s != null && NAME.matcher(s).matches();
	}

	/** 输入框内容去掉空格后不为空 */
	public static boolean isNotEmpty(TextView view) {
		// trim removes only characters up to U+0020, so a full-width space counts as content.
		return view != null && view.getText() != null
				&& view.getText().toString().trim().length() > 0;
	}
}
