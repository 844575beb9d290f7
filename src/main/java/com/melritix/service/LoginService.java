/*
 * Saves and reads login accounts in the loginUser table of the "tts" database created through
 * TTS_DBOpenHelper. Every data method calls open() itself, runs one insert, query, update or
 * delete, and closes the connection before it returns, so callers never call open() or close()
 * around them. Rows are looked up, updated and deleted by the user column, which holds the login
 * id; loginNumber also matches the otherlogin column.
 */
package com.melritix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melritix.bean.LoginUser;
import com.melritix.db.TTS_DBOpenHelper;

import java.util.ArrayList;

/**
 * 登录数据操作
 */
public class LoginService {
	
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Reassigned on every open(); it stays null until open() first runs, so calling close() before
	 * that throws a NullPointerException.
	 */
	private SQLiteDatabase db;
	private TTS_DBOpenHelper tts_dbOpenHelper;
	
	public LoginService(Context context) {
			tts_dbOpenHelper=new TTS_DBOpenHelper(context,"tts",null,3);
			this.context=context;
	}
	
	public void open(){
		db = tts_dbOpenHelper.getWritableDatabase();
	}
	
	public void close(){
		db.close();
	}
	
	//保存登录信息
	public long insertLoginUser(LoginUser account) throws SQLException{
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("myName",account.getMyName());
		initialValues.put("nickName",account.getNickName());
		initialValues.put("signature",account.getSignature());
		initialValues.put("icon",account.getIcon());
		initialValues.put("reate",account.getReate());
		initialValues.put("user",account.getLoginId());
		initialValues.put("otherlogin", account.getOtherLoginId());
		initialValues.put("password",account.getPassword());
		initialValues.put("type",account.getType());
		// Returns the new row id, or -1 if the insert fails; "id" is only used as the null-column
		// hint when the values would otherwise be empty.
		long i=db.insert("loginUser","id",initialValues);
		close();
		return i;
		
	}

	//根据id查找登录用户信息
	public LoginUser queryLanderInfoById(String id) throws SQLException{
		open();
		// Never returns null: with no matching row the caller gets a LoginUser with default
		// fields, and with several matches the last row read wins.
		LoginUser Lander = new LoginUser();
		Cursor result=db.rawQuery("select * from loginUser where user =?",
				new String[]{id});
		while(result.moveToNext()) {
			String myName=result.getString(result.getColumnIndex("myName"));
			String nickName=result.getString(result.getColumnIndex("nickName"));
			String signature=result.getString(result.getColumnIndex("signature"));
			String icon=result.getString(result.getColumnIndex("icon"));
			Lander.setMyName(myName);
			Lander.setNickName(nickName);
			Lander.setSignature(signature);
			Lander.setIcon(icon);
		}
		close();
		result.close();
		return Lander;
	}
	
	//查找所有登录用户账号
	public ArrayList<LoginUser> queryUsersList() throws SQLException{
		open();
		ArrayList<LoginUser> userAccount = new ArrayList<LoginUser>();
		Cursor result=db.rawQuery("select user,otherlogin,password,reate from loginUser"
				, null);
		while (result.moveToNext()) {
			String user=result.getString(result.getColumnIndex("user"));
			String otherLoginId=result.getString(result.getColumnIndex("otherlogin"));
			String pwd=result.getString(result.getColumnIndex("password"));
			// reate is read as text and parsed, so a null or non-numeric value throws
			// NumberFormatException, which is not an SQLException and escapes to the caller.
			int reate=Integer.parseInt(result.getString(result.getColumnIndex("reate")));
			LoginUser account =new LoginUser();
			account.setLoginId(user);
			account.setOtherLoginId(otherLoginId);
			account.setPassword(pwd);
			account.setReate(reate);
			userAccount.add(account);
		}
		close();
		result.close();
		return userAccount;
	}

	//根据用户Id查询密码及账号类型
	public String[] userAccount(String user) throws SQLException{
		open();
		// Empty-string defaults mean an unknown user yields {"", ""} rather than null.
		String type="";
		String passsword="";
		Cursor result= db.rawQuery("select type,password from loginUser where user=?",
				new String[]{user});
		while (result.moveToNext()) {
			type=result.getString(result.getColumnIndex("type"));
			passsword=result.getString(result.getColumnIndex("password"));
		}
		// Order is password first, then type; callers index the array by position.
		String[] s={passsword,type};
		close();
		result.close();
		return s;
	}
		
	//检查登录账号是否存在
	public long loginNumber(String user) throws SQLException{
		open();
		long s=0;
		// Counts rows where either column equals the argument, e.g. a row with user "a" and
		// otherlogin "b" makes loginNumber("b") return 1; count(user) skips rows whose user is
		// null.
		Cursor cc = db.rawQuery("select count(user) as s from loginUser where user=? or otherlogin=?", 
			    new String[]{user,user});
		// An aggregate query returns exactly one row, so moveToFirst succeeds even with no matches
		// and getLong(0) gives 0.
		cc.moveToFirst();  
		s=cc.getLong(0);
		close();
		cc.close();
		return s;
	}
	
	//根据用户账号修改其登录状态
	public void updateStatus(LoginUser status) throws SQLException{
		open();
		ContentValues values =new ContentValues();
		values.put("reate", status.getReate());
		String user=status.getLoginId();
		// Only the reate column changes, on every row whose user equals the login id.
		db.update("loginUser", values, "user=?", new String []{user});
		db.close();
	}
	
	
	//按用户账号ID删除登录账号信息
	public void deleteLoginById(String id){
	   open();
	   // Removes all rows for that user, not only the first.
	   db.delete("loginUser", "user=?", new String[]{id});
	   close();
	}
}
