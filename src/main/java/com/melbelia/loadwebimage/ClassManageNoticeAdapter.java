/*
 * Shows a list of JSON notices and lets the user refuse or accept each one. getView binds the
 * sender's name and id and a label chosen by msgType. Refusing only shows a toast, while accepting
 * opens a confirm dialog whose yes handler calls one of three request methods by type. Those
 * methods read the shared field currentMsg instead of taking a parameter, so the yes handler must
 * set it to its own row first; each sends a map through WebServiceJava.getAllResponse, reads
 * Status from the JSON reply and toasts the outcome.
 */
package com.melbelia.loadwebimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.loadwebimage.imageutils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassManageNoticeAdapter extends BaseAdapter
{
	private SysVars sysVars;
    private Activity activity;
    private String[] data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    /**
     * Shared by every row: getView overwrites it on each bind and the accept methods read it, so
     * it names the right notice only after the yes handler restores it.
     */
    JSONObject currentMsg;
    /**
     * Holds one notice per row, and getCount uses its size. getView expects the keys userName,
     * sendUserId and msgType, and the accept methods also read msg.
     */
    ArrayList<JSONObject> sList;//今始化数据
    private String msgType;

    public ClassManageNoticeAdapter(Activity a, String[] d,ArrayList<JSONObject> sList) {
        activity = a;
        data=d;
        this.sList = sList;
        sysVars=(SysVars) activity.getApplication();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }


    @Override
    public int getCount() {
        return sList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Holder holder;
        // Check if a view can be reused. If not inflate the layout
        if(convertView == null)
        {
        	holder = new Holder();
            convertView = inflater.inflate(R.layout.person_center_system_msg_item, null);
            // Set view to holder
            holder.Name = (TextView) convertView.findViewById(R.id.con_namecxj);
            holder.TTSID = (TextView) convertView.findViewById(R.id.con_ttsIdcxj);
            holder.Mobile = (TextView) convertView.findViewById(R.id.con_mobilecxj);
            holder.btnRefusal=(Button) convertView.findViewById(R.id.btnRefusal);
            holder.btnAgree=(Button) convertView.findViewById(R.id.btnAgree);
            holder.PCenter_Msg_Type=(TextView) convertView.findViewById(R.id.PCenter_Msg_Type);
            
            convertView.setTag(holder);   
            
        }else  {
            // reuse the existing row's view holder
            holder = (Holder)convertView.getTag();
        }
        // A missing key throws JSONException, which is caught below; the row then keeps only the
        // fields set before the failure, so a recycled view may still show the previous row's text
        // and handlers.
        try {
			currentMsg = sList.get(position);
			Log.i("CXJ",currentMsg.toString());
			String conname = currentMsg.getString("userName");
			String conTTSID = currentMsg.getString("sendUserId")+"";
			
			msgType=currentMsg.getString("msgType");
			// Mobile is always cleared, since no mobile key is read from the notice.
			String conMobile = null;
			holder.Name.setText(conname);
			holder.TTSID.setText(conTTSID);
			holder.Mobile.setText(conMobile);
			// These are reset because the view may be recycled from a row of another type; a type
			// matching none of the checks below then gets an empty label and a refusal button that
			// does nothing.
			holder.PCenter_Msg_Type.setText("");
			holder.btnRefusal.setOnClickListener(null);
			
			// The three type checks are separate ifs, each setting a label and a refusal handler
			// that only shows a toast, with no server call.
			if(msgType.equalsIgnoreCase(ConstantsMember.MSG_CHANGE_CLASS_ADMIN)){ 
	    	    holder.PCenter_Msg_Type.setText("班级转让消息");
	    	    holder.btnRefusal.setOnClickListener(new View.OnClickListener() {
				     
	                 public void onClick(View arg0) {
	                	 Toast.makeText(activity, "已拒绝接收管理员", Toast.LENGTH_SHORT).show();
	                     
	                 }
	             });
	    	 }
			if(msgType.equalsIgnoreCase("43")){
				 holder.PCenter_Msg_Type.setText("关联小孩消息");
				 holder.btnRefusal.setOnClickListener(new View.OnClickListener() {
				     
	                 public void onClick(View arg0) {
	                	 Toast.makeText(activity, "已拒绝关联请求", Toast.LENGTH_SHORT).show();
	                     
	                 }
	             });
			}
			  if(msgType.equalsIgnoreCase(ConstantsMember.MSG_RALEX_CLASS)){
				  holder.PCenter_Msg_Type.setText("关联班级消息"	);
				  holder.btnRefusal.setOnClickListener(new View.OnClickListener() {
				     
	                 public void onClick(View arg0) {
	                	 Toast.makeText(activity, "已拒绝关联班级请求", Toast.LENGTH_SHORT).show();
	                     
	                 }
	             });
			  }
		  // the message of this row, so the accept actions do not use the last bound row
		  final JSONObject rowMsg = currentMsg;
		  final String rowType = msgType;
		  // The agree handler is set for every row whatever its type; for a type matching none of
		  // the checks, confirming only closes the dialog.
		  holder.btnAgree.setOnClickListener(new View.OnClickListener() {
			     
	            @SuppressWarnings("deprecation")
				public void onClick(View arg0) {
	            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		   			
		   			// Setting Dialog Title
		   			alertDialog.setTitle("消息审核...");
		   	 
		   			// Setting Dialog Message
		   			alertDialog.setMessage("确认审核通过？");
		   			
		   			// Setting Positive "Yes" Btn
		   			alertDialog.setPositiveButton("是",
		   	                new DialogInterface.OnClickListener() {
		   	                    public void onClick(DialogInterface dialog, int which) {
		   	                    	// Restores this row's notice into the shared fields, because
		   	                    	// by the time the user confirms, later getView calls may have
		   	                    	// overwritten them with another row.
		   	                    	currentMsg = rowMsg;
		   	                    	msgType = rowType;
		   	                    	if(msgType.equalsIgnoreCase("43")){
		   	                    		Toast.makeText(activity, "接受关联孩子请求，请稍后...", Toast.LENGTH_SHORT).show();	 
		   	                    		answerOfStudent();
		   	                    	}
		   	                    	if(msgType.equalsIgnoreCase(ConstantsMember.MSG_CHANGE_CLASS_ADMIN)){
		   	                    		Toast.makeText(activity, "接收管理员，请稍后...", Toast.LENGTH_SHORT).show();
		   	                    		acceptAdmin();
		   	                    	}
		   	                    	if(msgType.equalsIgnoreCase(ConstantsMember.MSG_RALEX_CLASS)){
		   	                    		Toast.makeText(activity, "接受关联班级请求，请稍后...", Toast.LENGTH_SHORT).show();
		   	                    		acceptLinktoClass();
		   	                    	}
		   	                    }
		   	          
		   	                });
		   			 
		   			 
		   			// Setting Negative "NO" Btn
		   			alertDialog.setNegativeButton("否",
		   	                new DialogInterface.OnClickListener() {
		   	                    public void onClick(DialogInterface dialog, int which) {
		   	                    	Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
		   	                        dialog.cancel();
		   	                    }
		   	                });
		   			alertDialog.show();
	            }
			  });
			  

            
        } catch (Exception e){
        	e.printStackTrace();
        }
        
        return convertView;
    }
    /**
     * Accepts an admin transfer, sending the logged-in user's id, the sender as changeID, and a
     * class id taken from msg: "12,7" gives 12, and "12" also gives 12. A missing key is only
     * printed and the request goes out without it, while a non-numeric id throws
     * NumberFormatException out of this method.
     */
    public  void acceptAdmin(){
    	JSONObject jsonObject=null;
		String jsonObjectName = "updateClassAdminChange";
		Map<String, Object> map = new HashMap<String, Object>();
		 map.put("userID", Integer.parseInt(sysVars.loginUser.getLoginId()));
		try {
			map.put("changeID", currentMsg.getInt("sendUserId"));
			String strMsg=currentMsg.getString("msg");
			if(strMsg.indexOf(",") >=0){
				map.put("classID", Integer.parseInt(strMsg.split(",")[0]));
			}else{
				map.put("classID", Integer.parseInt(currentMsg.getString("msg")));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        map.put("isAccept", 1);

		String result= WebServiceJava.getAllResponse(map, "updateClassAdminChange");
		Log.i("CXJ0415AM",result);
		System.err.println("==接受管理员========>"+result);
		try {
			jsonObject = new JSONObject(result);
			// The array fetched here is discarded; if the reply lacks it, the exception is
			// printed, but jsonObject is already assigned, so Status is still read.
			jsonObject.getJSONArray(jsonObjectName);
		}catch(JSONException exception) {
			exception.printStackTrace();
		} 
		if(jsonObject != null) {
			String status=null;
			try {
				status=jsonObject.getString("Status");
						
			}catch(JSONException exception) {
				exception.printStackTrace();
			}
			// A missing Status leaves status null, which matches neither code and falls to the
			// failure toast; if the reply did not parse, no toast is shown at all.
			if("0".equalsIgnoreCase(status)){
				Toast.makeText(activity, "接收管理员成功", Toast.LENGTH_SHORT).show();
				}else if("2".equalsIgnoreCase(status)){
					Toast.makeText(activity, "管理员已转让给其他成员", Toast.LENGTH_SHORT).show();
				}
				else{
				Toast.makeText(activity, "接收管理员失败...", Toast.LENGTH_SHORT).show();
				}
				
		}
    }
    /**
     * Accepts a class-join request whose msg holds class id, school id and student flag, separated
     * by commas: "12,5,1" sends classId 12, schoolId 5 and isStudent 1. Fewer fields, a
     * non-numeric field or a null msg throws out of this method, since only JSONException is
     * caught.
     */
    public  void acceptLinktoClass(){
    	String msg = null;
		try {
			msg = currentMsg.getString("msg");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		String msges[] = msg.split(",");
		String classID = msges[0];
		String schoolID = msges[1];//id不是name
		String isStudent = msges[2]; //学生身份
    	JSONObject jsonObject=null;
		String jsonObjectName = "answerOfAdmin";
		Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", Integer.parseInt(classID));
        map.put("schoolId", Integer.parseInt(schoolID));
        try {
			map.put("userId", currentMsg.getString("sendUserId"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
        map.put("isAgree", null);
        map.put("isStudent", Integer.parseInt(isStudent));
        map.put("userName", null);
        Log.i("CXJ0415AM",map.toString());
		String result= WebServiceJava.getAllResponse(map, jsonObjectName);
		Log.i("CXJ0415AM",result);
		System.err.println("==添加成员审核通过========>"+result);
		try {
			jsonObject = new JSONObject(result);
		}catch(JSONException exception) {
			exception.printStackTrace();
		} 
		// Only Status 0 gives a toast and any other status shows nothing; the failure toast
		// appears only when the reply is not JSON.
		if(jsonObject != null) {
			try {
				String status=jsonObject.getString("Status");
				if(status.equalsIgnoreCase("0")){
					Toast.makeText(activity, "已审核通过", Toast.LENGTH_SHORT).show();
					}
			}catch(JSONException exception) {
				exception.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "审核成员失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
    }
    
	/**
	 * Accepts a child-link request, sending the sender as parentId, msg as parentName and the
	 * logged-in user as childId, with fixed classId, part and isAgree values. Everything sits in
	 * one try, so any failure, including a bad login id, is printed and no toast is shown.
	 */
	private void answerOfStudent() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classId", 0);
			map.put("parentId",  currentMsg.getString("sendUserId"));
			map.put("childId",  Integer.parseInt(sysVars.loginUser.getLoginId()));
			map.put("part", 2501);
			map.put("isAgree", 1);
			map.put("parentName", currentMsg.getString("msg"));
			
			String result = WebServiceJava.getAllResponse(map, "answerOfStudent");
			System.err.println("==绑定孩子========>" + result);
			// This parse sits outside the inner try, so a reply that is not JSON goes straight to
			// the outer catch; the inner parse runs only after this one succeeded.
			JSONObject jsonObject2 = new JSONObject(result);
			try {
				jsonObject2 = new JSONObject(result);
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
			if (jsonObject2 != null) {
				int status2 = jsonObject2.getInt("Status");
				if(status2==0){
					Toast.makeText(activity, "关联小孩成功！", Toast.LENGTH_SHORT).show();
						} else if(status2==2){
							Toast.makeText(activity, "已关联，无需重复关联！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "关联小孩失败！", Toast.LENGTH_SHORT).show();
						}
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	
	/**
	 * Holds the row's views, looked up once when the row is inflated and read back from the view's
	 * tag on reuse.
	 */
	class Holder
    {
        TextView Name;
        TextView TTSID;
        TextView Mobile;
        TextView PCenter_Msg_Type;
        ImageView headshow;
        Button   btnRefusal,btnAgree;
    }
}
