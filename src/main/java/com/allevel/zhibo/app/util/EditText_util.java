/*
 * Restricts what can be typed into an edit text by installing a single InputFilter, which replaces
 * any filters already set; the input type is left unchanged.
 */
package com.allevel.zhibo.app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框的输入限制（用InputFilter，不改变输入框原有的输入类型，如密码）
 */
public class EditText_util {

	/**
	 * 只允许输入数字和字母
	 */
	public static void setedittext_type_numberletters(EditText editText) {
		editText.setFilters(new InputFilter[] { new CharFilter(false) });
	}

	/**
	 * 过滤特殊字符（只保留汉字、字母和数字）
	 */
	public static void seteidttext_astrictcharacter(EditText editText) {
		editText.setFilters(new InputFilter[] { new CharFilter(true) });
	}

	private static class CharFilter implements InputFilter {
		// true: 字母、数字和汉字等文字；false: 只有ASCII字母和数字
		private boolean anyletter;

		CharFilter(boolean anyletter) {
			this.anyletter = anyletter;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			StringBuilder sb = new StringBuilder();
			// Only the inserted range start..end is checked; text already in dest is never
			// filtered again.
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (anyletter ? Character.isLetterOrDigit(c)
						: (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
								|| (c >= 'A' && c <= 'Z')) {
					sb.append(c);
				}
			}
			// Null tells the framework to accept the input unchanged and keep its spans; pasting
			// ab-1 in letters-and-digits mode instead returns ab1.
			if (sb.length() == end - start) {
				return null;
			}
			return sb.toString();
		}
	}
}
