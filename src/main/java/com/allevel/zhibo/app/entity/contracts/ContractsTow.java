/*
 * Response wrapper that adds a list of ContractsTowBody entries to what ComBeanData holds; body
 * stays null until setBody is called.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.util.List;

/**
 * 获取老板联系人中间接口
 */
public class ContractsTow extends ComBeanData {

    private static final long serialVersionUID = 1L;

    private List<ContractsTowBody> body;

    public List<ContractsTowBody> getBody() {
        return body;
    }

    public void setBody(List<ContractsTowBody> body) {
        this.body = body;
    }

}
