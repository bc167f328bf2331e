/*
 * Tries two ACTION_VIEW intents in order, a marker URI pinned to BAIDU_MAP_PACKAGE and then a
 * generic geo: URI, starting the first one that resolves and showing a toast only when both throw
 * ActivityNotFoundException.
 */
package com.melteno.apps.pighouse.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.model.LocationModel;

/**
 * 用手机上的地图应用打开一个位置：优先百度地图（坐标是百度坐标），否则任一能处理 geo: 的地图应用
 */
public class MapOpenHelper {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void openMap(Context context, LocationModel location) {
        // The name is URI-encoded once and reused as title, content and geo label; a null name
        // becomes empty so no "null" text appears.
        String name = Uri.encode(location.getName() == null ? "" : location.getName());
        Intent baidu = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/marker?location="
                + location.getLat() + "," + location.getLng() + "&title=" + name + "&content=" + name
                + "&coord_type=bd09ll&src=" + context.getPackageName()));
        // setPackage restricts the first intent to that one app, so the geo: fallback is reached
        // when it is not installed.
        baidu.setPackage(BAIDU_MAP_PACKAGE);
        // E.g. lat 31.2, lng 121.5 and name A give geo:31.2,121.5?q=31.2,121.5(A).
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + location.getLat() + "," + location.getLng()
                + "?q=" + location.getLat() + "," + location.getLng() + "(" + name + ")"));
        for (Intent intent : new Intent[]{baidu, geo}) {
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // 试下一个
            }
        }
        ToastUtils.showShort("请先安装地图应用");
    }
}
