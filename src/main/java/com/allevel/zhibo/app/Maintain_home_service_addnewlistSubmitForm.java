/*
 * Plain data holder: item name plus integer quantity, price, amount and unit.
 */
package com.allevel.zhibo.app;

// 用来发送服务数据
	class Maintain_home_service_addnewlistSubmitForm {
		String name;
		int quantity;
		int price;
		int amount;
		int unit;
	}
