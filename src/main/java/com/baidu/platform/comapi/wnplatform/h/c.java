package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.zentania.yuey.R;

/**
 * Overlay of numbered or labelled waypoint markers. There is one shared instance per process,
 * built lazily by the holder class on the first b() call.
 */
public class c extends ItemizedOverlay {
	
	private Context context;
	
	private View markerView;
	
	private ImageView flag;
	
	private TextView label;
	
	public static c b(){
		return Holder.INSTANCE;
	}
	
	private static class Holder{
		static final c INSTANCE = new c();
	}
	
	private c() {  
	    super(null, b_2.a().I().a());
	}
	
	
	/***
	 * 添加导航中的普通导航点
	 * @param context  地图的上下文
	 * @param xArray   图标的X坐标
	 * @param yArray   图标的Y坐标
	 * @param indexArray  图标的index
	 */
	public void a(Context context, int[] xArray, int[] yArray, int[] indexArray) {
		this.context = context;
		Bundle bundle = new Bundle();
		// Replaces all existing markers on every call.
		removeAll();
		
		// indexArray and yArray must be at least as long as xArray.
		for(int i = 0; i < xArray.length; i++){
			bundle.putDouble("x", xArray[i]);
			bundle.putDouble("y", yArray[i]);
			// The index is rewritten for each point, so the reused bundle never shows the previous
			// point's label.
			bundle.putInt("index", indexArray[i]);
            addPoint(context,bundle);
		}
	}
	
	private void addPoint(Context context,Bundle bundle) {
    	double adx = bundle.getDouble("x");
    	double ady = bundle.getDouble("y");
    	int index = bundle.getInt("index");
    	com.baidu.platform.comapi.wnplatform.d.a.a("tag", "addItem:lng:"+ adx + "lat:" + ady + "index:" + index);
    	// x is longitude and y is latitude, matching the log line above.
    	LatLng point = new LatLng(ady, adx);
    	MarkerOptions option = new MarkerOptions();
    	BitmapDescriptor mMarker = createMarker(context, index);
    	// A point whose icon failed to render is left off the overlay.
    	if(null != mMarker){
    		option.icon(mMarker);// 图片集,必须设
            option.position(point);// 位置,必须设置
            // 将点添加到图层中
            addItem(option);
    	}
    }

	/**
	 * 用于创建Marker图标
	 */
	private BitmapDescriptor createMarker(Context context, int index) {
		BitmapDescriptor mMarker = null;
		try {
			// create the group container and set the properties
			markerView = ((Activity) (context)).getLayoutInflater().inflate(R.layout.menu_item_layout,null);
			label = (TextView) markerView.findViewById(R.id.txtTile01);
			flag = (ImageView) markerView.findViewById(R.id.flag);
			// The label shows the numeric index only when h() returns 2. Otherwise every marker
			// gets the same fixed character.
			if (a_2.a().h() == 2) {
				label.setText(index + "");
			}else{
				label.setText("途");
			}

			// Call setDrawingCacheEnabled
	        markerView.setDrawingCacheEnabled(true);
	
	        // Measure the view and its content to determine the measured width and
	        // height
	        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	        // Pay attention to the measured width and height
	        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
	        // As we want to go from merely "measuring" size to truly
	        // constructing(建造) it, we tell the marker to build the drawing
	        // cache.
	        markerView.buildDrawingCache();
	        Bitmap bitmap = markerView.getDrawingCache();
	
	        // With view turned to bitmap
	        mMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
		} catch (Exception e) {
		}
        return mMarker;
    }
	
}
