/*
 * Keeps the login session (access token, phone, password and user ID) and an NB value in one
 * private SharedPreferences file. getInstance must run once with a Context before any static
 * getter or setter is used, because only the constructor assigns the static sp they all read. Each
 * write calls commit, which saves synchronously on the calling thread.
 */
package com.meltenia.publiclock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferencesUtils {
	public static final String SAVE_ACCESS_TOKEN = "save_access_token";
	public static final String SAVE_USER_PHONE = "save_user_phone";
	public static final String SAVE_USER_PASSWORD = "save_user_password";
	public static final String ADD_NB_VI = "add_nb_vi";
	// 存放用户帐号密码sharedpreference的名称
	public static final String PREFERENCE_NAME = "public_lock_sp";
	public static final String SAVE_USER_ID = "save_user_id";// 用户ID

	private static SharedPreferences sp = null;
	private static SharepreferencesUtils sUtils = null;
	private SharepreferencesUtils(Context context) {
		sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}


	
	/**
	 * Double-checked locking creates a single instance. Later calls ignore their Context argument.
	 */
	public static SharepreferencesUtils getInstance(Context context) {
		if (sUtils == null) {
			synchronized (SharepreferencesUtils.class) {
				if (sUtils == null) {
					sUtils = new SharepreferencesUtils(context);
					return sUtils;
				} else {
					return sUtils;
				}
			}
		}
		return sUtils;
	}

	public static void setNBvi(String value) {
		sp.edit().putString(ADD_NB_VI, value).commit();
	}

	public static String getNBvi() {
		return sp.getString(ADD_NB_VI,"");
	}

	public static void clearUserInfo() {
		sp.edit().remove(SAVE_USER_PASSWORD).commit();
		sp.edit().remove(SAVE_ACCESS_TOKEN).commit();
		// Only the password, token and user ID are removed, each with its own commit. The phone
		// and the NB value are kept.
		sp.edit().remove(SAVE_USER_ID).commit();
	}

	public static void savePhone(String phone) {
		sp.edit().putString(SAVE_USER_PHONE, phone).commit();
	}
	/**
	 * Missing keys give null for phone, token and password, -1 for the user ID and an empty string
	 * for the NB value.
	 */
	public static String getPhone() {
		return sp.getString(SAVE_USER_PHONE,null);
	}
	public static void saveUserId(int userId) {
		sp.edit().putInt(SAVE_USER_ID, userId).commit();
	}


	public static int getUserId() {
		return sp.getInt(SAVE_USER_ID,-1);
	}

	public static void saveAccessToken(String token) {
		sp.edit().putString(SAVE_ACCESS_TOKEN, token).commit();
	}

	public static String getAccessToken() {
		return sp.getString(SAVE_ACCESS_TOKEN, null);
	}
	
	public static void savePassword(String password){
		sp.edit().putString(SAVE_USER_PASSWORD, password).commit();
	}
	
	public static String getPassword(){
		return sp.getString(SAVE_USER_PASSWORD, null);
	}
	

}
