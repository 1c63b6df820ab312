/*
 * Converts Chinese text to pinyin one character at a time through pinyin4j, and keeps any
 * character without a reading as it is. Both public methods share toPinyin, which takes the first
 * reading of a character that has several.
 */
package com.midavia.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，非汉字字符原样保留
 */
public class PinYinUtil {

	/**
	 * 拼音首字母（大写），例如 "北京" 为 "BJ"
	 */
	public static String toJP(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String pinyin = toPinyin(c);
			// A character with no reading is appended as it is. The final upper-casing affects
			// those characters too, so "a北" gives "AB".
			sb.append(pinyin == null ? c : pinyin.charAt(0));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 全拼（小写），例如 "黑夜" 为 "heiye"
	 */
	public static String getPinyinString(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String pinyin = toPinyin(c);
			// Unlike toJP, this keeps the case of characters that have no reading.
			sb.append(pinyin == null ? String.valueOf(c) : pinyin);
		}
		return sb.toString();
	}

	private static String toPinyin(char c) {
		// Output is lowercase without tone marks, with ü written as v, so each reading is plain
		// ASCII letters.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] array = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings uses only the first. No reading, or a format
			// error, gives null.
			return array == null || array.length == 0 ? null : array[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
