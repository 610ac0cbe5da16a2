/*
 * Wraps two SharedPreferences stores. The private "user" file holds the login id, an encoded
 * password and a tag list. The default preferences hold guide flags, hospital name, list type,
 * consultation-type flags and other settings. Every setter writes with commit, so the write
 * reaches disk before the method returns. Getters return fixed defaults when a key is missing,
 * such as "" for ids, "0" for flags and the image-text key for the list type.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rendatia.expertclient.model.question.NewUser;
import com.rendatia.im.doctor.R;

public class SharedPreferencesUtils {
    /**
     * Purpose codes run from 0 to 4, with -1 meaning none has been chosen.
     */
    public static final int TARGET_PRE_PREG=0;//未孕期
    public static final int TARGET_PREG=1;//孕期
    public static final int TARGET_POST_PREG=2;//产后恢复
    public static final int TARGET_WOMEN=3;//女性健康
    public static final int TARGET_CHILDREN=4;//育儿
    public static final int TARGET_NOT_SELECTED=-1;//目的没有被选择

	
    
    /**
     * 保存用户号码
     * @param context
     * @param id
     * @param pwd
     */
	public static void saveUserInfor(Context context, String id,String pwd) {  
	    SharedPreferences preferences =context.getSharedPreferences("user",  
	            Context.MODE_PRIVATE);
	    //设置Editor模式    
	    SharedPreferences.Editor editor = preferences.edit(); 
	    editor.putString("id", id);  
	    // The password passes through SimpleCrypto.encodePws before storage, so the stored value
	    // is the encoded form, not the raw text.
	    editor.putString("pwd", SimpleCrypto.encodePws(pwd));  
	    editor.commit(); 
	}  
	
	/** 
	 * 得到保存数据的信息 
	 * @param context 
	 * @return 
	 */  
	public static NewUser getUserInfor(Context context) {  
	    // Returns the id and password exactly as stored, with the password still encoded; both are
	    // "" when nothing was saved.
	    NewUser user = new NewUser();  
	    SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);  
	    String id = preferences.getString("id", "");  
	    String pwd = preferences.getString("pwd", "");  
	    user.setId(id);  
	    user.setPwd(pwd);  
	  return user;  
	}  
	
	/** 
	 * 判断是否为用户 
	 * @param context 
	 * @return 
	 */  
	  public static boolean isNewUser(Context context) {  
	      // Returns true only when the saved id and the saved password string both equal the
	      // account and password of the user held by GlobalParams; a mismatch in either gives
	      // false.
	      NewUser user = getUserInfor(context);  
	      String lastLoginId =  GlobalParams.getInstance().getUser().getAccount();  
	      String lastLoginPwd = GlobalParams.getInstance().getUser().getPwd();  
	      boolean flag = false;  
	      if(user.getId().equals(lastLoginId) && user.getPwd().equals(lastLoginPwd)){  
	      flag = true;  
	      }  
	      return flag;  
	  }  


	public static boolean guideCheck(Context mContext,String key) //读取
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// True while the key is missing or holds 0, so a guide shows until hideGuideCheck stores 1
		// for that key; showGuideChecked stores 0 to show it again.
		int guideVer = sp.getInt(key, 0);
		return guideVer == 0;
	}
	public static void hideGuideCheck(Context mContext,String key)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, 1);
		editor.commit();
	}
	public static void showGuideChecked(Context mContext,String key)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, 0);
		editor.commit();
	}
	
	public static void saveTagList(Context context, String taglist) {  
	    SharedPreferences preferences = context.getSharedPreferences("user",  
	            Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit(); 
	    // Stored in the same "user" file as the login data, not in the default preferences.
	    editor.putString("TAGLIST", taglist);
	    editor.commit(); 
	} 
	
	public static String getTagList(Context context) {  
	    SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);  
	    String taglist = preferences.getString("TAGLIST", "");  
	    return taglist;
	} 
	
	public static void setHospitalName(Context context,String name){
		SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharePreferences.edit();
		editor.putString("HospitalName", name);
		editor.commit();
	}
	
	public static String getHospitalName(Context context){
		SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the app_hospitalNames string resource when no name was saved.
		String name=mSharePreferences.getString("HospitalName", context.getResources().getString(R.string.app_hospitalNames));
		return name;
	}

	/**
	 * 获取是否通过母子健康的判断
	 */
	public static boolean getWeek_Month(Context mContext) // 读取
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// WEEK_MONTH and WEEK_MONTH_IM_PT are separate keys with their own getter and setter
		// pairs; both read false until set.
		boolean sign = sp.getBoolean("WEEK_MONTH", false);
		return sign;
	}
	/**
	 * 设置是否通过母子健康的判断
	 */
	public static void setWeek_Month(Context mContext, boolean state)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("WEEK_MONTH", state);
		editor.commit();
	}

	/**
	 * 获取是否通过母子健康的判断
	 */
	public static boolean getWeek_Month_Im_Pt(Context mContext) // 读取
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean sign = sp.getBoolean("WEEK_MONTH_IM_PT", false);
		return sign;
	}
	/**
	 * 设置是否通过母子健康的判断
	 */
	public static void setWeek_Month_Im_Pt(Context mContext, boolean state)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("WEEK_MONTH_IM_PT", state);
		editor.commit();
	}


	public static String getImDoctor_ListType(Context mContext) //读取
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Defaults to the image-text key when no list type has been saved.
		String itype = sp.getString("IMDOCTOR_LISTTYPE",
				ImDoctorUtil.TYPE_KEY_IMAGETEXT);
		return itype;
	}


	public static void setImDoctor_ListType(Context mContext,String listtype)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("IMDOCTOR_LISTTYPE", listtype);
		editor.commit();
	}

    /**
     * 获取是否是电话医生
     * @param mContext
     * @return
     */
	public static String getIsPhone(Context mContext) //读取
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Holds the string "1" or "0" as written by setIsImagetext_Phone, and "0" when unset.
		String value = sp.getString("IMDOCTOR_ISPHONE",
                "0");
		return value;
	}

    /**
     * 获取是否是图文医生
     * @param mContext
     * @return
     */
    public static String getIsImagetext(Context mContext) //读取
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String value = sp.getString("IMDOCTOR_ISIMAGETEXT",
                "0");
        return value;
    }

    public static void setEducationFontSize(Context mContext,int size){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("FontSize", size);
        editor.commit();

    }

    /**
     *  1:代表是图文咨询，0：代表不是图文
     * @param mContext
     * @param isImagetext
     * @param isPhone 1：代表是电话咨询,0：代表不是电话
     */
    public static void setIsImagetext_Phone(Context mContext,String isImagetext,String isPhone)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        // Both flags are written through one editor and one commit, so the two keys change
        // together.
        editor.putString("IMDOCTOR_ISIMAGETEXT", isImagetext);
        editor.putString("IMDOCTOR_ISPHONE", isPhone);
        editor.commit();
    }
}
