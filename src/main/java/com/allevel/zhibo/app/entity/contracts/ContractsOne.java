/*
 * Response wrapper that adds a list of ContractsOneBody entries to what ComBeanData holds; body
 * stays null until setBody is called.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.util.List;

/**
 * 获取通讯录联系人接口1
 */
public class ContractsOne extends ComBeanData {

    private static final long serialVersionUID = 1L;

    private List<ContractsOneBody> body;


    public List<ContractsOneBody> getBody() {
        return body;
    }

    public void setBody(List<ContractsOneBody> body) {
        this.body = body;
    }


}
