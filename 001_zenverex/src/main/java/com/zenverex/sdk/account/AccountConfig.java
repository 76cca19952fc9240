package com.zenverex.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountConfig {

	private SharedPreferences prefs;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());

	public AccountConfig(Context context) {
		prefs = context.getSharedPreferences("Config_Account",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 用于检测用户是否登录
	 * 
	 * @return true:已登录,false:未登录
	 */
	public boolean isLoggedIn() {
		return prefs.getLong("UID", 0) == 0 ? false : true;
	}

	// 是否可修改密码
	public boolean canModifyPassword() {
		return prefs.getBoolean("MODIFY_PASSWORD", true);
	}

	public void setCanModifyPassword(boolean canModifyPassword) {
		prefs.edit().putBoolean("MODIFY_PASSWORD", canModifyPassword).commit();
	}

	// 是否可修改昵称
	public boolean canModifyNickname() {
		return prefs.getBoolean("MODIFY_NICKNAME", true);
	}

	public void setCanModifyNickname(boolean canModifyNickname) {
		prefs.edit().putBoolean("MODIFY_NICKNAME", canModifyNickname).commit();
	}

	/**
	 * 获取当前用户的UID
	 * 
	 * @return 当前用户的UID
	 */
	public long getUid() {
		return prefs.getLong("UID", 0);
	}

	public void setUid(long uid) {
		prefs.edit().putLong("UID", uid).commit();
	}

	/**
	 * 获取当前用户的TICKET
	 * 
	 * @return 当前用户的TICKET
	 */
	public String getTicket() {
		return prefs.getString("TICKET", null);
	}

	public void setTicket(String ticket) {
		prefs.edit().putString("TICKET", ticket).commit();
	}

	/**
	 * 获取当前用户的用户名
	 * 
	 * @return 当前用户的用户名
	 */
	public String getName() {
		return prefs.getString("NAME", "ZenveRex");
	}

	public void setName(String name) {
		prefs.edit().putString("NAME", name).commit();
	}

	/**
	 * 获取当前用户的性别
	 * 
	 * @return 当前用户的性别
	 */
	public String getSex() {
		return prefs.getString("SEX", "0");
	}

	public void setSex(String sex) {
		prefs.edit().putString("SEX", sex).commit();
	}

	/**
	 * 获取当前用户的电话号码
	 * 
	 * @return 当前用户的电话号码
	 */
	public String getTel() {
		return prefs.getString("TEL", "");
	}

	public void setTel(String tel) {
		prefs.edit().putString("TEL", tel).commit();
	}

	/**
	 * 获取当前用户的邮箱
	 * 
	 * @return 当前用户的邮箱
	 */
	public String getMail() {
		return prefs.getString("MAIL", "");
	}

	public void setMail(String mail) {
		prefs.edit().putString("MAIL", mail).commit();
	}

	/**
	 * 获取当前用户的生日
	 * 
	 * @return 当前用户的生日
	 */
	public String getBirthday() {
		return prefs.getString("BIRTHDAY", "");
	}

	public void setBirthday(String birthday) {
		prefs.edit().putString("BIRTHDAY", birthday).commit();
	}

	/**
	 * 设置当前用户的密码(只保存其MD5摘要,即登录时发送的值)
	 * 
	 * @param pwd
	 *            当前用户的密码
	 */
	public void setPassword(String pwd) {
		try {
			prefs.edit().putString("PASSWORD", NetUtil.md5(pwd)).commit();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return 当前用户密码的MD5摘要
	 */
	public String getPassword() {
		return prefs.getString("PASSWORD", null);
	}

	public String getAvatar() {
		return prefs.getString("AVATAR", "");
	}

	public void setAvatar(String avatar) {
		prefs.edit().putString("AVATAR", avatar).commit();
	}
	 public String getGuest() {
	        return prefs.getString("GUEST", "1");
	    }

	    public void setGuest(String guest) {
	        prefs.edit().putString("GUEST", guest).commit();
	    }
}
