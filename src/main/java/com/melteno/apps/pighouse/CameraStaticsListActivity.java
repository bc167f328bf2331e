/*
 * Shows a Baidu map centred on the device's location and marks nearby shared cameras on it.
 * onCreate sets up the map first and then asks once for the device location. The first fix centres
 * the map at zoom 13 and requests the cameras within distance 10 of that point. The same request
 * is sent for the new centre each time the user finishes moving the map. Each non-empty response
 * replaces all current markers through overlayList, and each marker carries its CameraInfo in its
 * extra bundle under "camera".
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.r0adkll.slidr.Slidr;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CameraStaticsListActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Session id from the launching intent's "sid" extra, sent as a header on every camera
     * request; it becomes null when the extra is absent, because onCreate overwrites the empty
     * default.
     */
    private String sid = "";
    /**
     * Markers added by the last loadMapCamera call, kept so that the next load can remove them
     * before it adds new ones.
     */
    private List<Overlay> overlayList;
    /**
     * Stays null if building the client in initLocation throws, which is why onDestroy checks it
     * before stopping it.
     */
    private LocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_camera_statics_list);
        sid = getIntent().getStringExtra("sid");
        mapView = findViewById(R.id.bmapView);
        // initMap must run before initLocation, because the location listener writes to baiduMap.
        initMap();
        initLocation();
    }

    private void initLocation(){
        try{
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
            option.setScanSpan(0);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            // 5 * 60 * 1000 is 300000 ms, which is five minutes.
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            option.setEnableSimulateGps(false);
            option.setIsNeedAddress(true);
            option.setNeedNewVersionRgc(true);
            mLocationClient.setLocOption(option);
        }catch(Exception e){
            e.printStackTrace();
            // On failure no listener is registered and no fix is requested, so cameras load only
            // after the user moves the map.
            return;
        }
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping on the first callback keeps this to a single fix; after that, further
                // loads come from map moves rather than from location updates.
                mLocationClient.stop();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locData);
                moveToLocation(bdLocation.getLatitude(),bdLocation.getLongitude());
                // The request uses the fix itself rather than the map centre, so it does not wait
                // for the move animation to end.
                getShareCameraListByLoc(bdLocation.getLatitude(),bdLocation.getLongitude());
            }
        });
        mLocationClient.start();
    }

    private void moveToLocation(Double lat,Double lng){
        LatLng point = new LatLng(lat,lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is always 13; only the target comes from the caller.
        builder.target(point).zoom(13.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void initMap(){
        overlayList = new ArrayList<>();
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        //隐藏地图上比例尺
        mapView.showScaleControl(false);
        //隐藏百度地图上的缩放控件
        mapView.showZoomControls(false);
        //隐藏百度logo
        View child = mapView.getChildAt(1);
        // Index 1 is taken as the logo's slot; the type check leaves any other kind of view found
        // there visible.
        if(child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if(mapStatus == null) return;
                // The centre is read from baiduMap's current status rather than from the passed
                // mapStatus; both null checks skip a request that would have no point to send.
                LatLng center = baiduMap.getMapStatus().target;
                if(center == null) return;
                getShareCameraListByLoc(center.latitude,center.longitude);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        if(mLocationClient != null){
            // Stops location in case the activity closes before the first fix arrives.
            mLocationClient.stop();
        }
    }

    private void getShareCameraListByLoc(double latitude,double longitude){
        // Posts the point as decimal strings, with the distance fixed at "10" and the session id
        // as a header.
        OkHttpUtils.post()
                .url("https://www.camera-server.example/mobile/" + "getShareCameraListByLoc.jtml")
                .addHeader("sid",sid)
                .addParams("latitude",String.valueOf(latitude))
                .addParams("longitude",String.valueOf(longitude))
                .addParams("distance","10")
                .build()
                .execute(new StringCallback(CameraStaticsListActivity.this){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so the markers from the previous load stay on
                        // the map.
                        Log.e("MainActivity", "网络异常了:" + e);
                    }
                    @Override
                    public void onResponse(String data, int id) {
                        // An empty body leaves the current markers in place, while a parsed list
                        // that is null or empty clears them in loadMapCamera.
                        if(!TextUtils.isEmpty(data)){
                            List<CameraInfo> cameraInfos = JsonTools.jsonToList(data, CameraInfo.class);
                            loadMapCamera(cameraInfos);
                        }
                    }
                });
    }

    private void loadMapCamera(List<CameraInfo> cameraInfos){
        // Old markers are removed before the empty check, so a null or empty list still clears the
        // map.
        baiduMap.removeOverLays(overlayList);
        overlayList.clear();
        if(cameraInfos==null||cameraInfos.size()==0) return;
        LatLng point;
        Bundle data;
        OverlayOptions option;
        Overlay overlay;
        for (CameraInfo cameraInfo:cameraInfos) {
            // Latitude and longitude arrive as strings and must parse as doubles; otherwise
            // parseDouble throws, the markers already added stay, and no later ones are added.
            point = new LatLng(Double.parseDouble(cameraInfo.getLatitude()), Double.parseDouble(cameraInfo.getLongitude()));
            data = new Bundle();
            // The whole CameraInfo is stored in the marker's extra info under "camera", so it can
            // be read back from the marker itself.
            data.putSerializable("camera", cameraInfo);
            option = new MarkerOptions()
                    .position(point)
                    .icon(getMarkerView(cameraInfo))
                    .draggable(true)
                    .flat(true)
                    .alpha(1.0f)
                    .extraInfo(data);
            overlay = baiduMap.addOverlay(option);
            overlayList.add(overlay);
        }
    }

    /**
     * Builds one marker icon: the inflated layout gets a pin image chosen by type and the camera
     * name as its label, and the view is then turned into a bitmap descriptor. Type 0 and any type
     * not listed share the blue pin; only types 1 and 2 get their own images.
     */
    BitmapDescriptor getMarkerView(CameraInfo info) {
        // Inflated with no parent, because the view is only drawn into a bitmap and never
        // attached.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_marker_item, null);
        TextView textView = view.findViewById(R.id.baidumap_custom_text);
        ImageView imageView = view.findViewById(R.id.baidumap_custom_img);
        switch (info.getType()){
            case 0:
                imageView.setImageResource(R.mipmap.icon_loc_empty_blue);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.icon_loc_empty_1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.icon_loc_empty_2);
                break;
            default:
                imageView.setImageResource(R.mipmap.icon_loc_empty_blue);
        }
        textView.setText(info.getName());
        return BitmapDescriptorFactory.fromView(view);
    }
}
