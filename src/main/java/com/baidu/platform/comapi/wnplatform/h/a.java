package com.baidu.platform.comapi.wnplatform.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.walknavi.b_2;
import com.zentania.yuey.R;

/**
 * Overlay that shows route-guide markers, each drawn as a two-icon layout. There is one shared
 * instance per process, reached through b().
 */
public class a extends ItemizedOverlay {
	
	private Context context;
	
	private View markerView;
	
	private ImageView upIcon;
	
	private ImageView downIcon;
	
	/**
	 * The holder class is initialised on the first call, so the instance is built lazily, and the
	 * JVM's class initialisation keeps that thread-safe.
	 */
	public static a b(){
		return Holder.INSTANCE;
	}
	
	private static class Holder{
		static final a INSTANCE = new a();
	}
	
	private a() {  
	    super(null, b_2.a().I().a());
	}
	
	/***
	 * 添加导航中的普通导航点
	 * @param context  地图的上下文
	 * @param xArray   图标的X坐标
	 * @param yArray   图标的Y坐标
	 * @param resType  图标类型
	 */
	public void a(Context context, int[] xArray, int[] yArray, int[] resType) {
		this.context = context;
		Bundle bundle = new Bundle();
		// Clears the previous markers first, so each call replaces the whole set instead of
		// appending to it.
		removeAll();
		
		// The loop length comes from xArray. yArray and resType must be at least as long, or
		// indexing throws.
		for(int i = 0; i < xArray.length; i++){
			// One Bundle is reused. Every key read later is rewritten before each a(context,
			// bundle) call, so no value carries over from the previous point.
			bundle.putDouble("x", xArray[i]);
			bundle.putDouble("y", yArray[i]);
			
			// Types at or past the enum count are skipped silently. A negative type would throw on
			// values().
			if(resType[i] < RouteGuideKind.values().length ){
				
				// Only the first two entries are used: the up icon and the down icon.
				int[] iconIdArray = com.baidu.platform.comapi.walknavi.g.b.c.a(RouteGuideKind.values()[resType[i]]);
				bundle.putInt("upResId", iconIdArray[0]);
				bundle.putInt("downResId", iconIdArray[1]);
				a(context, bundle);
				
			}
		}
	}
	
	public void a(Context context, Bundle bundle) {
    	double adx = bundle.getDouble("x");
    	double ady = bundle.getDouble("y");
    	
    	int upResId = bundle.getInt("upResId");
    	int downResId = bundle.getInt("downResId");
    	
    	// x is used as longitude and y as latitude, since LatLng takes latitude first.
    	LatLng point = new LatLng(ady, adx);
    	MarkerOptions option = new MarkerOptions();
    	BitmapDescriptor mMarker = createMarker(context, upResId, downResId);
    	
    	// If the icon could not be rendered, the point is dropped rather than added without an
    	// icon.
    	if(null != mMarker){
    		option.icon(mMarker);//图片集,必须设
            option.position(point);//位置,必须设置
            addItem(option);
    	}
    }

	/**
	 * Renders the icon layout to a bitmap. The context must be an Activity. Any failure, including
	 * a failed cast, is swallowed and null is returned.
	 */
	private BitmapDescriptor createMarker(Context context, int upResId, int downResId) {
		BitmapDescriptor mMarker = null;
		try {
			// create the group container and set the properties
			markerView = ((Activity)(context)).getLayoutInflater().inflate(R.layout.mo_calendar_calendar_item, null);
			upIcon = (ImageView)markerView.findViewById(R.id.iconImage01);
			upIcon.setImageResource(upResId);
			
			downIcon = (ImageView)markerView.findViewById(R.id.iconImage02);
			downIcon.setImageResource(downResId);
            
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
