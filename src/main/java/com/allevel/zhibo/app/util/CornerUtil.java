/*
 * Holds only the callback type through which a page sets a badge's count.
 */
package com.allevel.zhibo.app.util;

import com.allevel.zhibo.app.view.BadgeView;

/**
 * 角标
 */
public class CornerUtil {

	public interface OrderNumsHelper {
		/**
		 * 设置角标上的数量
		 * 
		 * @param badgeView
		 */
		void setViewNums(BadgeView badgeView);
	}
}
