/*
 * Shows a school bus on a map in one of two modes: a route track drawn as a red polyline, or the
 * latest bus positions as tappable markers. onCreate reads the intent extras, wires the bottom
 * buttons and opens one mode. Each mode fetches text from WebService on a background thread,
 * parses it into points, and hands drawing back to the UI thread through runOnUiThread or through
 * messages to handleMessage. The lists gpsPoints and gpsPoint carry points from those threads to
 * the drawing code. Every overlay clear is followed by re-adding graphicsOverlay so the polyline
 * layer stays on the map.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

public class SchoolBusLocusActivity extends Activity implements Handler.Callback{

	SysVars sysVars;
	
	BMapManager mBMapMan=null;

	
	private MapView mMapView = null;
	private MapController mMapController;
	private ImageView lastView;
	/**
	 * Track points for the polyline; initGps replaces the whole list and drawLine reads it.
	 */
	private List<GeoPoint> gpsPoints=new ArrayList<GeoPoint>();
	/**
	 * Records filled by getTude, each a three-string list read by index as [id, longitude,
	 * latitude] by location and OverItemT.
	 */
	private List<List<String>> gpsPoint= new ArrayList<List<String>>();

	private AlertDialog.Builder xlDialog,bcDialog;                                    //线路选择对话框、班次选择对话框
	
	private TextView tvTitle;    //标题
	private String date;         //日期
	private String xlId;         //线路id
	private TextView tvBusID;
	private TextView tvXl;
	
	LinearLayout topMenu;//顶部菜单
	LinearLayout menu; //底部菜单
	LinearLayout btn1,btn2,btn3;//班次信息，行车轨迹，实时位置 按钮
	View.OnClickListener btn2OnClickListener,btn3OnClickListener;
	
	/**
	 * The activity opens in position mode only when both this and isLocation are true; otherwise
	 * it opens in track mode.
	 */
	boolean isBc=false;
	boolean isLocation=false;
	
	private ProgressDialog myDialog;
	private Thread bcThread, xlThread ,gpsThread;
	/**
	 * Message codes dispatched in handleMessage on the main thread; the worker threads send them
	 * to show or close the progress dialog, show a toast, or draw markers.
	 */
	private final int MSG_WHAT_FOR_LOAD_XL = 1;
	private final int MSG_WHAT_FOR_LOAD_BC = 2;
	private final int MSG_WHAT_FOR_LOAD_GPS = 3;
	private final int MSG_WHAT_FOR_CLOSE = 4;
	private final int MSG_WHAT_FOR_TOAST = 5;
	private final int MGS_WHAT_FOR_LOCATION = 6;
	
	private Handler handler;
	
	GraphicsOverlay graphicsOverlay;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sysVars = ((SysVars)getApplication());
		
		mBMapMan=sysVars.getBMapManager();
		// The map manager is initialised before setContentView inflates the layout that holds the
		// MapView.
		mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		
		setContentView(R.layout.schoolbus_locus);
		
		isBc=getIntent().getBooleanExtra("isBc", false);
		//是否查看实时位置
		isLocation=getIntent().getBooleanExtra("isLocation", false);
		xlId=getIntent().getStringExtra("xlId");
		date=getIntent().getStringExtra("date");
		
		handler = new Handler(this);
		
		// Must run after isBc is read, because findView hides the top menu and shows the bottom
		// menu only when isBc is true.
		findView();
		
		setListener();
		
		mMapView=(MapView)findViewById(R.id.bmapsView);
		
		mMapController=mMapView.getController();
		 
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
	
		GeoPoint point =new GeoPoint(22548457,114064493);
		
		// Starts from an empty overlay list so that graphicsOverlay is the only layer when the
		// first mode draws.
		if(mMapView.getOverlays()!=null){
			mMapView.getOverlays().clear();
		}
		
		graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		
		mMapController.setCenter(point);//设置地图中心点
		mMapController.setZoom(16);//设置地图zoom级别
		
		// In position mode btn3's own listener is removed and btn2's is set, so only the inactive
		// mode button reacts to taps.
		if(isBc && isLocation){
			tvTitle.setText("校车坐标");
			pressBtn3();
			getTude();
			btn2.setOnClickListener(btn2OnClickListener);
			btn3.setOnClickListener(null);
		}else{
			tvTitle.setText("校车行车轨迹");
			pressBtn2();
			initGps();
		}
		
	}
	
	// 切换到行车轨迹
		private void pressBtn2() {		
			
			btn2.setBackgroundResource(R.drawable.line_down);
			btn3.setBackgroundResource(R.drawable.position_up);
			
		}

		// 切换到车辆位置
		private void pressBtn3() {
			btn2.setBackgroundResource(R.drawable.line_up);
			btn3.setBackgroundResource(R.drawable.position_down);
		}
		
		/**
		 * Looks up the header and menu views; btn1, btn2 and btn3 are LinearLayouts used as
		 * buttons.
		 */
		void findView(){
			 tvXl=(TextView)findViewById(R.id.date);
			 tvBusID=(TextView)findViewById(R.id.bus_id);
			 tvTitle=(TextView)findViewById(R.id.title);
			 
			 topMenu=(LinearLayout)findViewById(R.id.top_menu);
			 menu=(LinearLayout)findViewById(R.id.menu);
			 btn1=(LinearLayout)findViewById(R.id.detail);//班次信息
			 btn2=(LinearLayout)findViewById(R.id.locus);//行车轨迹
			 btn3=(LinearLayout)findViewById(R.id.location);//实时坐标
			 
			 if(isBc){
				 topMenu.setVisibility(View.GONE);
				 menu.setVisibility(View.VISIBLE);				
			 }
		}
		
		void setListener(){
			btn1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SchoolBusLocusActivity.this,
							SchoolBusBcStationActivity.class));
					finish();
				}
			});
			
			// Each mode listener draws its mode, then detaches itself and attaches the other
			// mode's listener, so tapping the active button does not fetch again.
			btn2OnClickListener= new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pressBtn2();
					initGps();
					btn2.setOnClickListener(null);
					btn3.setOnClickListener(btn3OnClickListener);
					tvTitle.setText("校车行车轨迹");
				}
			};
			
			
			
			
			btn3OnClickListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pressBtn3();					
					getTude();
					btn2.setOnClickListener(btn2OnClickListener);
					btn3.setOnClickListener(null);
					tvTitle.setText("校车坐标");
				}
			};
			
			// Default wiring for track mode, the mode onCreate opens unless both flags are true.
			btn3.setOnClickListener(btn3OnClickListener);
			
			

			tvXl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (xlDialog != null) xlDialog.show();
				}
			});
			
			tvBusID.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A route must be chosen (non-empty xlId) before the shift dialog may open.
					if(xlId.equals("")) {
						Toast.makeText(SchoolBusLocusActivity.this, "请选择线路", Toast.LENGTH_LONG).show();
						return;
					}
					if(bcDialog != null)
					bcDialog.show();
				}
			});

		}


		
		/**
		 * Rebuilds the map for position mode: clears the polyline, re-adds graphicsOverlay,
		 * removes the track's end marker, adds one marker per gpsPoint record and pans to the
		 * first record.
		 */
		void location(){
	        if(mMapView.getOverlays()!=null){
	        	graphicsOverlay.removeAll();
	        	mMapView.getOverlays().clear();
	        	mMapView.getOverlays().add(graphicsOverlay);
	        	if(lastView!=null){
	        		mMapView.removeView(lastView);
	        	}	    	
	        	
	        	Drawable marker = getResources().getDrawable(R.drawable.map_red);
				mMapView.getOverlays().add(new OverItemT(marker,mMapView));
				mMapView.refresh();
				GeoPoint p;
				try{
					// Index 2 becomes latitude and index 1 longitude, both in microdegrees; for
					// example ["7","113.5","22.25"] gives GeoPoint(22250000, 113500000). A missing
					// or unparsable first record falls back to a fixed point.
					p=new GeoPoint((int)(Double.parseDouble(gpsPoint.get(0).get(2))* 1E6),(int)(Double.parseDouble(gpsPoint.get(0).get(1))* 1E6));
				}catch(Exception e){
					p=new GeoPoint(22536457,114071620);
				}
				if(p!=null)
				mMapController.animateTo(p);
			}
		}
		
		/**
		 * Builds its items once, in the constructor, from the gpsPoint records present at that
		 * moment.
		 */
		public class OverItemT extends ItemizedOverlay<OverlayItem> {
		    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		    private Context mContext;

		    public OverItemT(Drawable marker,MapView mapView) {
		        super(marker,mapView);
		        //用给定的经纬度构造GeoPoints，单位是微度 (度 * 1E6)
				for(int i=0;i<gpsPoint.size();i++){
					// The record id (index 0) is used as both the title and the snippet of the
					// item.
					GeoPoint p=new GeoPoint((int)(Double.parseDouble(gpsPoint.get(i).get(2))* 1E6),(int)(Double.parseDouble(gpsPoint.get(i).get(1))* 1E6));
                    //构造OverlayItem的三个参数依次为：item的位置，标题文本，文字片段
					GeoList.add(new OverlayItem(p,gpsPoint.get(i).get(0),gpsPoint.get(i).get(0)));
				}
		        //GeoList里面存的是 OverlayItem类型的item
		        addItem(GeoList);
		    }

		    @Override
		    protected OverlayItem createItem(int i) {
		        return GeoList.get(i);
		    }

		    @Override
		    public int size() {
		        return GeoList.size();
		    }

		    @Override
		    protected boolean onTap(int i) {
		    	// Tapping a marker opens the station screen with the tapped item's id passed as
		    	// "xlId", plus assign=true and the current date, then closes this screen.
		    	startActivity(new Intent(SchoolBusLocusActivity.this,
		    			SchoolBusBcStationActivity.class).putExtra("xlId", GeoList.get(i).getSnippet()).putExtra("assign", true).putExtra("date", date));
		    	finish();
		        return true;
		    }
		}
		
		
		//获取坐标
		void getTude(){
			// Cleared on the UI thread before the fetch, so records from an earlier fetch are not
			// mixed into the new ones.
			gpsPoint.clear();
			new Thread(new Runnable() { 
				
				 @Override 
				 public void run() {
					 try{
						 // The progress dialog is requested before the network call; the finally
						 // block sends the close message on every path, including the early
						 // return.
						 handler.sendEmptyMessage(MSG_WHAT_FOR_LOAD_GPS);
						  
						  String result=WebService.get_tude(sysVars.loginUser.getSchoolID(),date);
						  System.err.println(result);
						  // An empty reply, or one without "$", is treated as no data: a toast is
						  // shown and no markers are drawn.
						  if(result.equals("")||!result.contains("$")){
							  handler.sendEmptyMessage(MSG_WHAT_FOR_TOAST);
							  return;
						  }
						  // For example "a!@#1!@#2$%^b!@#3!@#4" yields records [a,1,2] and
						  // [b,3,4]. A segment with fewer than three fields throws, the catch
						  // prints it, and the location message is never sent.
						  String[] temp=result.split("\\$\\%\\^");
						  // 每条记录：标识 !@# 经度 !@# 纬度，记录之间以 $%^ 分隔
						  for(int i=0;i<temp.length;i++){
							  String[] detail=temp[i].split("\\!\\@\\#");
							  List<String> record=new ArrayList<String>();
							  record.add(detail[0]);record.add(detail[1]);record.add(detail[2]);
							  gpsPoint.add(record);
						  }				  

						  // 发送消息并更新UI
						  handler.sendEmptyMessage(MGS_WHAT_FOR_LOCATION); 
					}catch (Exception e) {
						e.printStackTrace();
					} finally {
						handler.sendEmptyMessage(MSG_WHAT_FOR_CLOSE);
					}
				}
	          }).start();
			
		}

	
		
		@Override
	    protected void onDestroy(){	       
	       // Interrupting a worker only sets its flag; initGps's worker checks that flag once,
	       // before its request starts.
	       if( bcThread != null )
				bcThread.interrupt();
			if( xlThread != null )
				xlThread.interrupt();
	       if (gpsThread!=null) {
	    	   gpsThread.interrupt();
		   }
	       mMapView.destroy();
	       super.onDestroy();
	    }
		
		@Override
		protected void onPause() {
			// The MapView's pause, resume and state-saving calls are forwarded in step with the
			// activity lifecycle.
			mMapView.onPause();
			super.onPause();
		}
		
		@Override
		protected void onResume() {
			mMapView.onResume();
			super.onResume();
		}
		@Override
		protected void onSaveInstanceState(Bundle outState){
			super.onSaveInstanceState(outState);
			mMapView.onSaveInstanceState(outState);
		}
		@Override 
		protected void onRestoreInstanceState(Bundle savedInstanceState){
			super.onRestoreInstanceState(savedInstanceState);
			mMapView.onRestoreInstanceState(savedInstanceState);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread, because handler was created in onCreate with this activity
			// as its callback.
			switch (msg.what) {
			case MSG_WHAT_FOR_LOAD_XL:
				myDialog = ProgressDialog.show(this, "", "线路加载中...");
				break;
			case MSG_WHAT_FOR_LOAD_BC:
				myDialog = ProgressDialog.show(this, "", "班次加载中...");
				break;
			case MSG_WHAT_FOR_LOAD_GPS:
				// The GPS dialog can be cancelled with the back key but not by touching outside
				// it.
				myDialog = ProgressDialog.show(this, "", "GPS加载中...", true, true);
				myDialog.setCanceledOnTouchOutside(false);
				break;
			case MSG_WHAT_FOR_CLOSE:
				// Closes the dialog only if it is still showing, so a dialog the user already
				// cancelled is not dismissed twice.
				if(myDialog.isShowing()) myDialog.dismiss();
				break;
			case MSG_WHAT_FOR_TOAST:
				Toast.makeText(this, "该班次没有GPS数据", Toast.LENGTH_LONG).show();
				break;
			case MGS_WHAT_FOR_LOCATION:
				location();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this one.
			return false;
		}
		
		
		/**
		 * Fetches the track for route xlId on date and draws it. The UI-thread runnable replaces
		 * gpsPoints before calling drawLine, which reads that field.
		 */
		void initGps(){
			gpsThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The interrupt flag is checked only here, before the request starts.
					if( Thread.currentThread().isInterrupted() ) 
						return;
					  // GPS Dialog
					  handler.sendEmptyMessage(MSG_WHAT_FOR_LOAD_GPS);
					  
					
						 try{	
							 // xlId must parse as an int; otherwise NumberFormatException is
							 // caught and only the dialog is closed.
							 String result=WebService.getGPSList(Integer.parseInt(xlId),date);
							  System.err.println(result);
							  final List<GeoPoint> points=new ArrayList<GeoPoint>();
							  // When there is no data the map is emptied on the UI thread, leaving
							  // only the cleared polyline layer.
							  if(result.equals("")||!result.contains("$")){
								  handler.sendEmptyMessage(MSG_WHAT_FOR_TOAST);
								  runOnUiThread(new Runnable() {				
										@Override
										public void run() {
											if(mMapView.getOverlays()!=null){
										    	if(lastView!=null){
										    		mMapView.removeView(lastView);
										    	}					
										    	mMapView.getOverlays().clear();
										    	graphicsOverlay.removeAll();
										    	mMapView.getOverlays().add(graphicsOverlay);
										    	gpsPoints.clear();
										    	mMapView.refresh();
										    }				
										}
									});
								  return;
							  }
							  
							  String[] temp=result.split("\\$\\%\\^");
							  // 每条记录：经度 !@# 纬度，记录之间以 $%^ 分隔
							  for(int i=0;i<temp.length;i++){
								  String[] detail=temp[i].split("\\!\\@\\#");
								  // Here index 0 is longitude and index 1 latitude;
								  // "113.5!@#22.25" gives GeoPoint(22250000, 113500000).
								  GeoPoint p=new GeoPoint((int)(Double.parseDouble(detail[1]) * 1E6),(int)(Double.parseDouble(detail[0])* 1E6));
								  points.add(p);
							  }
							  
							  runOnUiThread(new Runnable() {				
								@Override
								public void run() {
									if(mMapView.getOverlays()!=null){
								    	if(lastView!=null){
								    		mMapView.removeView(lastView);
								    	}
										mMapView.getOverlays().clear();
										mMapView.getOverlays().add(graphicsOverlay);
										// Set before drawLine, which builds the polyline from this
										// field.
										gpsPoints=points;
										graphicsOverlay.setData(drawLine());
										mMapController.animateTo(gpsPoints.get(0));
										// A marker anchored at its bottom centre sits on the first
										// track point; it is kept in lastView so the next redraw
										// can remove it.
										MapView.LayoutParams geoLP=new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,gpsPoints.get(0),MapView.LayoutParams. BOTTOM_CENTER);
										lastView= new ImageView(SchoolBusLocusActivity.this);
										lastView.setImageDrawable(getResources().getDrawable(R.drawable.map_red));
										mMapView.addView(lastView, geoLP);
										mMapView.refresh();
								    }				
								}
							});
						}catch (Exception e) {
							e.printStackTrace();
						} finally {
							handler.sendEmptyMessage(MSG_WHAT_FOR_CLOSE);
						}					
				}
			});
			gpsThread.start();
		}
		
	
	    /**
	     * Builds an opaque red polyline, 10 units wide, through gpsPoints in list order; the
	     * caller sets it as graphicsOverlay's data.
	     */
	    public Graphic drawLine() {
	    	// 构建线
	    	Geometry lineGeometry = new Geometry();
	    	// 设置坐标
	    	GeoPoint[] linePoints=gpsPoints.toArray(new GeoPoint[gpsPoints.size()]);
	    	lineGeometry.setPolyLine(linePoints);
	    	// 设置样式
	    	Symbol lineSymbol = new Symbol();
	    	Symbol.Color lineColor = lineSymbol.new Color();
	    	lineColor.red = 255;
	    	lineColor.green = 0;
	    	lineColor.blue = 0;
	    	lineColor.alpha = 255;
	    	lineSymbol.setLineSymbol(lineColor, 10);
	    	// 生成Graphic对象
	    	return new Graphic(lineGeometry, lineSymbol);
	    	}
}
