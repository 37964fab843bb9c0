/*
 * Checks search text against a letters, digits and CJK ideographs rule.
 */
package com.welbefen.anjubao.intelligent.view;

import java.util.regex.Pattern;

public class SearchRule {
	// 正则表达式判断字符串是否符合规则
	public static boolean ruleText(String searchSt) {
		String rule = "([A-Za-z0-9]|[\u4e00-\u9fa5])*";
		Pattern pattern = Pattern.compile(rule);
		// Matches the whole string, so empty input passes and any space or punctuation fails.
		return Pattern.matches(rule, searchSt);
	};
}
