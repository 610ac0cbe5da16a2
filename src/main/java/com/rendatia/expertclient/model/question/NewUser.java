/*
 * Holds an id and a password as plain Strings, stored and returned exactly as given; no encoding
 * happens here.
 */
package com.rendatia.expertclient.model.question;

/**
 * 用户号码与密码
 */
public class NewUser {

    private String id;
    private String pwd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
