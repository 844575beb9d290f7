/*
 * Bus-information screen made of five tabs, each hosting its own activity. Every tab indicator
 * gets a fixed size in pixels, white title text and a background that marks the selected tab. The
 * first painting uses line_right drawables, and after any tab change the listener repaints every
 * indicator with line_left drawables.
 */
package com.melritix.dyq;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melritix.dyq.util.PlayVoice;

/**
 * 校车信息的标签页
 *
 */
public class SchoolTabActivity extends TabActivity{
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		
		TabHost mTabHost = getTabHost();				 
		TabWidget tabWidget=mTabHost.getTabWidget();
		
		
		/*
         * add的第一个参数就是identifier
         */

		
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab1")
				.setIndicator(("上学路线"))
				.setContent(new Intent(this, SiteStartActivity.class)));

		// The spec strings serve only as tab identifiers; nothing here looks a tab up by them, so
		// gaps in the numbering have no effect.
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab2")
				.setIndicator("放学路线")
				.setContent(new Intent(this,SiteBackActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("Tab4")
				.setIndicator("语音播报")
				.setContent(new Intent(this,PlayVoice.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab5")
				.setIndicator("到站离站")
				.setContent(new Intent(this,Station.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("Tab6")
				.setIndicator("超速查询")
				.setContent(new Intent(this,OverSpeed_Activity.class)));
		/*
		 * 通过add不同标签，就可以显示不同的界面
		 */
		
		
		for(int i=0;i<tabWidget.getChildCount();i++) {

			// tabsHeight and tabsWidth are declared at the bottom of the class, but field
			// initializers run at construction, before onCreate, so the values 55 and 30 are
			// already set here.
			tabWidget.getChildAt(i).getLayoutParams().height = tabsHeight;
			tabWidget.getChildAt(i).getLayoutParams().width = tabsWidth;
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));

			View childView = tabWidget.getChildAt(i);
			if (mTabHost.getCurrentTab() == i) {
				
				
				childView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.line_right_01));
			} else {
				
				childView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.line_right_03));

			}
			
		}	
	
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every indicator is repainted on each change, so exactly the current tab gets
				// line_left_03 and all the others get line_left_01.
				for(int i=0;i<tabWidget.getChildCount();i++) {
					
					View child = tabWidget.getChildAt(i);
			
					if (mTabHost.getCurrentTab() == i) {
			
						child.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.line_left_03));
				
					} else {
						child.setBackgroundDrawable(getResources().getDrawable(
							
								R.drawable.line_left_01));		
					
					}
					
				}
			}
		});
	

    }

	/**
	 * Raw pixel sizes applied to each tab indicator's layout params; they are not scaled by screen
	 * density.
	 */
	private int tabsWidth = 30;
	private int tabsHeight = 55;

}
