/*
 * Shows a two-page emoticon picker: a ViewPager holds two inflated layouts, each with a GridView
 * filled by a SimpleAdapter from the image lists in getMainData and getSecondData. A row of dot
 * ImageViews tracks the current page. Swiping updates the dots through setCurDot, and tapping a
 * dot moves the pager through setCurView. onCreate must call setupView before setupListener and
 * initDots, because those read the grids and the page list it creates.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every page dot; each dot's Integer tag tells onClick which page
 * to show.
 */
public class ExpressionActivity extends Activity implements View.OnClickListener {

	// 装点点的ImageView数组
	private ImageView[] dots;
	// 当前表情页
	private int currentIndex;

	/**
	 * The page views; their count sets the number of dots and the valid range for setCurView and
	 * setCurDot.
	 */
	private List<View> mListViews;
	private GridView mainGridView, secondGridView;
	private SimpleAdapter mainGridViewAdapter, secondGridViewAdapter;
	private ViewPager mainPage;
	private ViewPagerAdapter viewAdapter;
	private LayoutInflater mInflater;

	public void setupView() {

		mListViews = new ArrayList<View>();

		mainPage = (ViewPager) findViewById(R.id.mainPage);

		// The adapter receives the same list object that the two pages are then added to below.
		viewAdapter = new ViewPagerAdapter(mListViews);
		mainPage.setAdapter(viewAdapter);

		mInflater = getLayoutInflater();

		// Page 0 holds mainGridView and page 1 holds secondGridView, so each grid is looked up in
		// its own page view.
		mListViews.add(mInflater.inflate(R.layout.layout1, null));
		mListViews.add(mInflater.inflate(R.layout.layout2, null));

		View mView = mListViews.get(0);
		View sView = mListViews.get(1);

		mainGridView = (GridView) mView.findViewById(R.id.mainGridView);

		// Each map's "ItemImage" and "ItemText" values are bound to the ItemImage and ItemText
		// views of gridview_item.
		mainGridViewAdapter = new SimpleAdapter(this, getMainData(),
				R.layout.gridview_item,

				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		mainGridView.setAdapter(mainGridViewAdapter);

		secondGridView = (GridView) sView.findViewById(R.id.secondGridView);

		secondGridViewAdapter = new SimpleAdapter(this, getSecondData(),
				R.layout.gridview_item,

				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		secondGridView.setAdapter(secondGridViewAdapter);
	}

	public void setupListener() {
		mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:

					break;
				}
			}
		});

		secondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				switch (arg2) {
				case 0:

					break;
				}
			}
		});

		// Swiping between pages moves the highlighted dot through onPageSelected.
		mainPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {

				setCurDot(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 初始化所有小点
	 */
	private void initDots() {
		LinearLayout dotImg = (LinearLayout) findViewById(R.id.dotImg);

		// One dot per page, taken in order from the children of dotImg, so that layout must
		// contain at least as many ImageView children as there are pages.
		dots = new ImageView[mListViews.size()];

		// 循环取得小点图片
		for (int i = 0; i < mListViews.size(); i++) {
			dots[i] = (ImageView) dotImg.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中状态
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		// A disabled dot marks the selected page, so page 0 starts as the only disabled dot.
		dots[currentIndex].setEnabled(false);// 设为选中状态
	}

	/**
	 * 设置当前view
	 */
	private void setCurView(int position) {
		// Out-of-range positions are ignored, so a bad tag cannot move the pager.
		if (position < 0 || position >= mListViews.size()) {
			return;
		}
		mainPage.setCurrentItem(position);
	}

	/**
	 * 设置当前小点的位置
	 */
	private void setCurDot(int positon) {
		// Also returns when the position is already current, so tapping the selected dot changes
		// nothing. Otherwise the new dot is disabled and the old one is re-enabled.
		if (positon < 0 || positon > mListViews.size() - 1
				|| currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	/**
	 * 实现OnClickListener接口重写的方法 当点小点时触发此事件
	 */
	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in initDots, so the cast holds for every dot.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intent.getExtras();
		setContentView(R.layout.expression);

		// Order matters: setupListener needs the grids and pager built here, and initDots needs
		// mListViews to size the dot array.
		setupView();
		setupListener();
		initDots();

	}

	public ArrayList<HashMap<String, Object>> getMainData() {
		ArrayList<HashMap<String, Object>> mainMemuList = new ArrayList<HashMap<String, Object>>();

		// i runs from 1 to 29, giving 29 entries; grid position p shows case p+1, so position 0 is
		// smile and position 28 is wronged.
		for (int i = 1; i < 30; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 1:
				map.put("ItemImage", R.drawable.smile);
				// Every item's text is empty, so each grid cell shows only its image.
				map.put("ItemText", "");
				break;
			case 2:
				map.put("ItemImage", R.drawable.titter);
				map.put("ItemText", "");
				break;
			case 3:
				map.put("ItemImage", R.drawable.angry);
				map.put("ItemText", "");
				break;
			case 4:
				map.put("ItemImage", R.drawable.awkward);
				map.put("ItemText", "");
				break;
			case 5:
				map.put("ItemImage", R.drawable.bye);
				map.put("ItemText", "");

				break;
			case 6:
				map.put("ItemImage", R.drawable.crazy);
				map.put("ItemText", "");
				break;
			case 7:
				map.put("ItemImage", R.drawable.cry);
				map.put("ItemText", "");
				break;
			case 8:
				map.put("ItemImage", R.drawable.curse);
				map.put("ItemText", "");
				break;
			case 9:
				map.put("ItemImage", R.drawable.cute);
				map.put("ItemText", "");
				break;
			case 10:
				map.put("ItemImage", R.drawable.despise);
				map.put("ItemText", "");
				break;
			case 11:
				map.put("ItemImage", R.drawable.doubt);
				map.put("ItemText", "");
				break;
			case 12:
				map.put("ItemImage", R.drawable.envy);
				map.put("ItemText", "");
				break;
			case 13:
				map.put("ItemImage", R.drawable.fastcry);
				map.put("ItemText", "");
				break;
			case 14:
				map.put("ItemImage", R.drawable.knock);
				map.put("ItemText", "");
				break;
			case 15:
				map.put("ItemImage", R.drawable.laugh);
				map.put("ItemText", "");
				break;
			case 16:
				map.put("ItemImage", R.drawable.mad);
				map.put("ItemText", "");
				break;
			case 17:
				map.put("ItemImage", R.drawable.ohmy);
				map.put("ItemText", "");
				break;
			case 18:
				map.put("ItemImage", R.drawable.panic);
				map.put("ItemText", "");
				break;
			case 19:
				map.put("ItemImage", R.drawable.proud);
				map.put("ItemText", "");
				break;
			case 20:
				map.put("ItemImage", R.drawable.quiet);
				map.put("ItemText", "");
				break;
			case 21:
				map.put("ItemImage", R.drawable.sad);
				map.put("ItemText", "");
				break;
			case 22:
				map.put("ItemImage", R.drawable.shutup);
				map.put("ItemText", "");
				break;
			case 23:
				map.put("ItemImage", R.drawable.shy);
				map.put("ItemText", "");
				break;
			case 24:
				map.put("ItemImage", R.drawable.sleep);
				map.put("ItemText", "");
				break;
			case 25:
				map.put("ItemImage", R.drawable.struggle);
				map.put("ItemText", "");
				break;
			case 26:
				map.put("ItemImage", R.drawable.titter);
				map.put("ItemText", "");
				break;
			case 27:
				map.put("ItemImage", R.drawable.tongue);
				map.put("ItemText", "");
				break;
			case 28:
				map.put("ItemImage", R.drawable.wail);
				map.put("ItemText", "");
				break;
			case 29:
				map.put("ItemImage", R.drawable.wronged);
				map.put("ItemText", "");
				break;

			}
			mainMemuList.add(map);
		}
		return mainMemuList;
	}

	public ArrayList<HashMap<String, Object>> getSecondData() {
		ArrayList<HashMap<String, Object>> sencondMemuList = new ArrayList<HashMap<String, Object>>();

		// i runs from 1 to 6, giving six entries for the second page; position 0 shows sleep and
		// position 5 shows wronged.
		for (int i = 1; i < 7; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {

			case 1:
				map.put("ItemImage", R.drawable.sleep);
				map.put("ItemText", "");
				break;

			case 2:
				map.put("ItemImage", R.drawable.struggle);
				map.put("ItemText", "");
				break;
			case 3:
				map.put("ItemImage", R.drawable.titter);
				map.put("ItemText", "");
				break;
			case 4:
				map.put("ItemImage", R.drawable.tongue);
				map.put("ItemText", "");
				break;
			case 5:
				map.put("ItemImage", R.drawable.wail);
				map.put("ItemText", "");
				break;
			case 6:
				map.put("ItemImage", R.drawable.wronged);
				map.put("ItemText", "");
				break;
			}
			sencondMemuList.add(map);
		}
		return sencondMemuList;
	}
}
