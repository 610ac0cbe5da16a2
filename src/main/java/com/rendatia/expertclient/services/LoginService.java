/*
 * Keeps the login account in the private SharedPreferences file "pwd": username, display name,
 * encoded password, user path, department, and the logged-in and remember-password flags. login
 * writes them in one commit and puts a User into GlobalParams. loginOut clears the logged-in state
 * and, unless the password was remembered, the password and name. SimpleCrypto encodes the
 * password on write and decodes it on read, and localLogin checks credentials against the stored
 * values.
 */
package com.rendatia.expertclient.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rendatia.expertclient.MyApplication;
import com.rendatia.expertclient.model.User;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SimpleCrypto;

public class LoginService {
	
	//保存用户登录相关信息
	private SharedPreferences prefs;
	
	public LoginService(){ //获取资源
		// All instances read and write the same preferences file.
		this.prefs = MyApplication.getInstance().getContext().getSharedPreferences("pwd", Context.MODE_PRIVATE);
	}
	public String getUsername(){
		String s = prefs.getString("username", "");
		if (s==null) {
			s = "";
		}
		return s;
	}
	public void setUsername(String user){
		try {
			
			Editor editor = prefs.edit();
			editor.putString("username", user.trim());
			editor.commit();

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public String getPwd(){
		String pwd = null;
		try {
			pwd  = prefs.getString("pwd", "");
			// If decoding throws, null is returned instead of the raw stored value.
			pwd = SimpleCrypto.decodePws(pwd);
		} catch (Exception e) {
			e.printStackTrace();
			pwd = null;
		}
		return pwd; 
		
	}
	public String getName() {
		String name = null;
		try {
			// An absent key gives "" after trimming; null comes back only if reading throws.
			name  = prefs.getString("name", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	public void setUserPath(String userPath) {
		try {
			Editor editor = prefs.edit();
			editor.putString("userPath", userPath.trim());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getUserPath() {
		String userPath = null;
		try {
			userPath  = prefs.getString("userPath", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userPath;
	}
	public String getDoctorDepart() {
		String doctorDepart = null;
		try {
			doctorDepart  = prefs.getString("doctorDepart", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doctorDepart;
	}
	
	public void login(String user, String pwd,String name,String userPath,String doctorDepart){
		user = user.trim();
		try {
			// pwd is reassigned here, so the User built below carries the encoded value. If
			// encoding throws, nothing is written and the User gets the raw argument.
			pwd = SimpleCrypto.encodePws(pwd);
			Editor editor = prefs.edit();
			editor.putString("username", user);
			editor.putString("name", name);
			editor.putBoolean("loggedin", true);
			editor.putString("pwd", pwd);
			editor.putString("userPath", userPath);
			editor.putString("doctorDepart",doctorDepart);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		User user1 = new User(user,pwd,name,userPath,doctorDepart);
		GlobalParams.getInstance().setUser(user1);
	}
	public void loginOut(){
		try {
			Editor editor = prefs.edit();
			// The remember flag is read before it is reset in the same commit. A remembered
			// password and name survive this logout, but the flag is false for the next one unless
			// rememberPwd sets it again. The username is kept either way.
			boolean flag = prefs.getBoolean("rememberPwd", false);
			if(!flag){
				editor.putString("pwd", "");
				editor.putString("name", "");
			}
			editor.putBoolean("rememberPwd", false);
			editor.putBoolean("loggedin", false);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean getLoggedInState(){
		boolean b = false;
		try {
			b  = prefs.getBoolean("loggedin", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	public void rememberPwd(boolean flag){
		Editor editor = prefs.edit();
		editor.putBoolean("rememberPwd", flag);
		editor.commit();
		
 	}
	public boolean isRmemberPwd(){
		boolean b = false;
		try {
			b  = prefs.getBoolean("rememberPwd", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
		
	}
	
	public boolean localLogin(String account,String pwd){
		// Compares against the stored username and the decoded password; a null from getPwd never
		// equals pwd.
		return account.equals(getUsername()) && pwd.equals(getPwd());
	}
	
	public boolean isFirstLogin() {
		// Uses null as the default so that only a username that was never written counts as a
		// first login; a stored empty username does not.
		String username = prefs.getString("username", null);
		if (username == null) {
			return true;
		}else{
			return false;
		}
	}
	 
}
