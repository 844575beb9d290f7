/*
 * Shows the details of one report row: the extras give xl, cs, date and id, and a worker thread
 * fetches the speed samples for that id and date. The worker computes the time between the first
 * and last samples into runTime and fills speedList and timeList. It then posts a UI runnable that
 * sets the text views and adds a line chart of the speeds to zxt, so the lists and runTime are
 * written before that runnable reads them.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SchoolBusReportDetailActivity extends Activity {

	private String xl;
	private String date;
	private String cs;
	/**
	 * Stays null when the response has no "$"; setText then shows an empty field.
	 */
	private String runTime;
	private String xlId;
	/**
	 * Null until a response is parsed; the chart then shows only its origin point.
	 */
	private List<String> speedList;
	private List<String> timeList;
	private TextView tvBc;
	private TextView tvDate;
	private TextView tvCs;
	private TextView tvRunTime;
	private LinearLayout zxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_report_detail);
		xl = getIntent().getStringExtra("xl");
		cs = getIntent().getStringExtra("cs");
		date = getIntent().getStringExtra("date");
		xlId = getIntent().getStringExtra("id");
		findView();
	    initData();
	}

	void findView() {
		tvBc = (TextView) findViewById(R.id.bc);
		tvDate = (TextView) findViewById(R.id.date);
		tvRunTime = (TextView) findViewById(R.id.run_time);
		tvCs = (TextView) findViewById(R.id.cs);
		zxt = (LinearLayout) findViewById(R.id.zxt);
	}
	
	void initData(){
		//获得线路报告中的详情并设置到对应的控件中
		new Thread(new Runnable() {
			
			public void run() {
				try {
					String result = WebService
							.getOpenCover(xlId,date);
					System.err.println(result);
					if(!result.equals("") && result.contains("$")){
						timeList=new ArrayList<String>();
						speedList=new ArrayList<String>();
						// Samples are split on "!@#$%^", each as "speed,time", with the time as
						// "year-month-day hour:minute:second".
						String[] temp=result.split("\\!\\@\\#\\$\\%\\^");
						for(int i=0;i<temp.length;i++){
							String[] detail=temp[i].split(",");
							speedList.add(detail[0]);
							timeList.add(detail[1]);
							System.err.println("speedList:"+speedList);
						}
						//计算每天开始的时间
						String[] beginDateStr=timeList.get(0).split(" ");
						String[] beginDate=beginDateStr[0].split("-");
						String[] beginTime=beginDateStr[1].split(":");
						
						//计算每天结束的时间
						String[] endDateStr=timeList.get(timeList.size()-1).split(" ");
						String[] endDate=endDateStr[0].split("-");
						String[] endTime = endDateStr[1].split(":");
						
						// The Date constructor takes the year minus 1900 and a zero-based month,
						// and reads the fields in local time.
						Date begin=new Date(Integer.parseInt(beginDate[0])-1900, Integer.parseInt(beginDate[1])-1, 
								Integer.parseInt(beginDate[2]), Integer.parseInt(beginTime[0]), 
								Integer.parseInt(beginTime[1]), Integer.parseInt(beginTime[2]));
						Date end=new Date(Integer.parseInt(endDate[0])-1900, Integer.parseInt(endDate[1])-1, 
								Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), 
								Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
						// For example a gap of 5,400,000 ms gives hour 1 and min 30, so "1小时30分钟";
						// leftover seconds are dropped, so 59,000 ms gives "0小时0分钟".
						long time=end.getTime()-begin.getTime();
						// A zero gap, as with a single sample or equal timestamps, gives "0分钟".
						if(time!=0){
							String hour=new StringBuilder().append(time/(60*60*1000)).toString();
							String min=new StringBuilder().append((time%(60*60*1000))/(60*1000)).toString();
							runTime=new StringBuilder().append(hour).append("小时").append(min).append("分钟").toString();
						}else
							runTime="0分钟";
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					runTime="加载失败";
				}
				
				// This UI update runs even after a failure, which sets runTime to the failure text and
				// possibly leaves speedList null or partly filled.
				runOnUiThread(new Runnable() {
					
					public void run() {
						tvBc.setText(xl);
						tvDate.setText(date);
						tvCs.setText(cs);
						tvRunTime.setText(runTime);
						
						//创建XYSeries
						XYSeries series = new XYSeries("");
						// The origin point starts the line at 0; sample i is plotted at x =
						// (i+1)*6, so the third sample sits at x = 18.
						series.add(0, 0);
						for (int i = 0;speedList!=null && i < speedList.size(); i++) {
							series.add((i + 1)*6, Double.parseDouble(speedList.get(i)));
						}
						XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
						dataset.addSeries(series);
						int[] colors = new int[] { Color.parseColor("#00ACEE") };
						// Only the first style is used, as there is one series.
						PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
						XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
						seriesRenderer.setColor(colors[0]);
						seriesRenderer.setPointStyle(styles[0]);
						seriesRenderer.setFillPoints(true);
						XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
						renderer.addSeriesRenderer(seriesRenderer);
						// All bounds are zero, so both axes start at 0 and the maximums are left
						// to the chart library.
						setChartSettings(renderer, "", "时间", "速度",
								0, 0, 0,0,
								Color.parseColor("#00ACEE"), Color.parseColor("#00ACEE"));
						View chart = ChartFactory.getLineChartView(
								SchoolBusReportDetailActivity.this, dataset, renderer);
						// The chart is added once per run of initData, which onCreate calls once.
						zxt.addView(chart);
						chart.invalidate();
						
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * 各种设定
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		// A zero maximum means no limit is set and the chart library sizes the axis to the data.
		if (xMax != 0) {
			renderer.setXAxisMax(xMax);
		}
		renderer.setYAxisMin(yMin);
		if (yMax != 0) {
			renderer.setYAxisMax(yMax);
		}
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
	}
	
}
