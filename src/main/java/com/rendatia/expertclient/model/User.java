/*
 * Holds one user's account, password, name, a path and a department as strings. All five are set
 * by the constructor and can be changed through setters, with no checks, so nulls pass through as
 * given.
 */
package com.rendatia.expertclient.model;

/**
 * 登录的医生
 */
public class User {

    private String account;
    private String pwd;
    private String name;
    private String userPath;
    private String doctorDepart;

    /**
     * Arguments are stored in their declared order. Swapping two strings still compiles but mixes
     * the fields, e.g. passing name where account belongs.
     */
    public User(String account, String pwd, String name, String userPath, String doctorDepart) {
        this.account = account;
        this.pwd = pwd;
        this.name = name;
        this.userPath = userPath;
        this.doctorDepart = doctorDepart;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPath() {
        return userPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public String getDoctorDepart() {
        return doctorDepart;
    }

    public void setDoctorDepart(String doctorDepart) {
        this.doctorDepart = doctorDepart;
    }
}
