/*
 * Process-wide store of contact lists, one static list per directory page, read and replaced by
 * whichever screen loads them. Each list starts empty rather than null and, being static, lives
 * until the process ends.
 */
package com.allevel.zhibo.app.util;

import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 各联系人页面共用的联系人数据（ArrayList，可放入Bundle）
 */
public class ContractsDataUtils {
	public static List<ContractsOneBody> centreCompanyContract = new ArrayList<ContractsOneBody>();
	public static List<ContractsOneBody> centreRepaireContract = new ArrayList<ContractsOneBody>();
	public static List<ContractsOneBody> maintainContract = new ArrayList<ContractsOneBody>();
	public static List<ContractsOneBody> supplerCompanyContract = new ArrayList<ContractsOneBody>();
	public static List<ContractsOneBody> supplerManagerContract = new ArrayList<ContractsOneBody>();
	/**
	 * The grouped lists hold organisations, each with its own nested contacts.
	 */
	public static List<ContractsTowBody> centreGasContract = new ArrayList<ContractsTowBody>();
	public static List<ContractsTowBody> centreSupplerContract = new ArrayList<ContractsTowBody>();
	public static List<ContractsTowBody> supplerGasContract = new ArrayList<ContractsTowBody>();
}
