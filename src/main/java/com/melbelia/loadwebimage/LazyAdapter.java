/*
 * Binds a list of class members, showing each member's name, student id and mobile, and loads each
 * row's image through ImageLoader from the entry of data at the same position.
 */
package com.melbelia.loadwebimage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.bean.ClassMembers;
import com.melritix.dyq.R;
import com.melritix.loadwebimage.imageutils.ImageLoader;

import java.util.List;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private String[] data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    List<ClassMembers> sList;//今始化数据

    public LazyAdapter(Activity a, String[] d,List<ClassMembers> sList) {
        activity = a;
        data=d;
        this.sList = sList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        // The row count comes from data, while the text comes from sList at the same position, so
        // both need an entry for every index shown.
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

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
            convertView = inflater.inflate(R.layout.person_center_listitem, null);
            // Set view to holder
            holder.Name = (TextView) convertView.findViewById(R.id.con_namecxj);
            holder.TTSID = (TextView) convertView.findViewById(R.id.con_ttsIdcxj);
            holder.Mobile = (TextView) convertView.findViewById(R.id.con_mobilecxj);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.transfer_checkbox1cxj001);
            convertView.setTag(holder);   
            
        }
        else  {
            // reuse the existing row's view holder
            holder = (Holder)convertView.getTag();
        }
        // If sList has no entry at this position or a getter fails, the exception is printed and
        // the texts are left as they were, which on a recycled view are the previous row's.
        try {
			ClassMembers s = sList.get(position);
			Log.i("CXJ",s.toString());
			String conname = s.getMyName();
			String conTTSID = s.getStudentID();
			String conMobile = s.getMobile();
			Log.i("CXJ",conname+conTTSID+conMobile);
			holder.Name.setText(conname);
			Log.i("CXJ", String.valueOf(s.getMyName()));
			Log.i("CXJ", String.valueOf(s.getMobile()));
			holder.TTSID.setText(conTTSID);
			holder.Mobile.setText(conMobile);
            
        } catch (Exception e){
        	e.printStackTrace();
        }
        // The image view is looked up on every bind rather than through the holder, and this runs
        // even when the text binding above failed.
        ImageView image=(ImageView)convertView.findViewById(R.id.pcd_headshow);
        imageLoader.DisplayImage(data[position], image);
        
        return convertView;
    }
    
    /**
     * Caches the row's views on inflate; reuse reads it back from the tag.
     */
    class Holder
    {
        TextView Name;
        TextView TTSID;
        TextView Mobile;
        ImageView headshow;
        public ImageView checkbox;
    }
}
