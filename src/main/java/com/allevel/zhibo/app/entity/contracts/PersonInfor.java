/*
 * Response wrapper holding a single PersonInfoDetail as its body on top of ComBeanData; body is
 * null until setBody is called.
 */
package com.allevel.zhibo.app.entity.contracts;

/**
 * 获取联系人信息
 */
public class PersonInfor extends ComBeanData {

    private static final long serialVersionUID = 1L;

    private PersonInfoDetail body;


    public PersonInfoDetail getBody() {
        return body;
    }

    public void setBody(PersonInfoDetail body) {
        this.body = body;
    }


}
