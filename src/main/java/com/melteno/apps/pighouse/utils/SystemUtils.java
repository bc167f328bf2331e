/*
 * Static helpers around Android platform services: reading this package's version name and code,
 * opening a market details page for the package, checking whether a given activity class handles a
 * VIEW intent for a Uri, converting between Base64 text and bitmaps or image files, reading an
 * asset file as text, and rounding a float to two decimals. The methods share no state and each
 * call stands alone. Several catch their own exceptions, print the stack trace and fall back to an
 * empty string, zero, null or a no-op instead of throwing.
 */
package com.melteno.apps.pighouse.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SystemUtils {

    /**
     * 获取软件的版本名称
     */
    public static String getVerName(Context context) {
        // Stays empty when the package manager throws NameNotFoundException for this package name.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获取软件的版本号
     */
    public static int getVerCode(Context context) {
        // Zero is the fallback when the package info lookup fails.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 跳到含有本App的market
     */
    public static void goToMarket(Context context) {
        try {
            Uri uri=Uri.parse("market://details?id="+context.getPackageName());
            Intent intent =new Intent(Intent.ACTION_VIEW,uri);
            // Android requires NEW_TASK when startActivity is called from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断某一Uri是否可以被指定的Activity接收（是否在Manifest中配置）
     * @param context
     * @param uri
     * @param activityClass 要检查的Activity类
     * @return 是否有效
     */
    public static boolean isSchemeValid(Context context, Uri uri,Class activityClass) {
        //  获取所有能够处理该Uri的Activity列表
        PackageManager packageManager = context.getPackageManager();
        // A VIEW intent carrying the uri makes queryIntentActivities return every activity whose
        // manifest intent filter matches that scheme, host and path.
        Intent intentToResolve = new Intent(Intent.ACTION_VIEW);
        intentToResolve.setData(uri);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intentToResolve,
                PackageManager.GET_RESOLVED_FILTER);
        //  遍历这些Activity，检查有木有指定的Activity
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // The manifest entry's fully qualified class name is compared with
                // activityClass.getName(); the first match returns true, and an empty or null list
                // falls through to false.
                if (activityInfo.name.equals(activityClass.getName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, which is not caught
        // here, and decodeByteArray returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Loads the whole file at path into memory and returns its Base64 text, or null for an empty
     * path or any exception while opening or reading.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        byte[] data = null;
        String encode = null;
        // 读取图片字节数组
        try {
            in = new FileInputStream(path);
            // The buffer size comes from available() on the freshly opened stream and is filled by
            // a single read call.
            data = new byte[in.available()];
            in.read(data);
            // With the DEFAULT flag the encoded text is wrapped with line breaks, so callers that
            // need one unbroken string must strip them.
            encode = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the file handle on both the success and the failure
            // path.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encode;
    }

    /**
     * 读取Assets目录下的文件内容
     *
     * @param context
     * @param path
     * @return
     */
    public static String readContentFromAssets(Context context, String path) {
        AssetManager assets = context.getResources().getAssets();
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            // The path is relative to the assets root, for example a file inside a subfolder of
            // assets.
            InputStream is = assets.open(path);
            sb = new StringBuilder();
            String nextLine;
            // No charset is passed, so bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((nextLine = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets '\n' back: content "a\r\nb"
                // becomes "a\nb\n", always ending with a newline when the file is not empty.
                sb.append(nextLine).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Null signals any failure, such as a missing asset, so callers must check for it.
            return null;
        } finally {
            // Closing the reader also closes the underlying asset stream; errors from close are
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }



    public static float converFloat(float f) {
        // Scales by 100, rounds to the nearest integer, then divides back: 3.14159f becomes
        // 314.159, rounds to 314 and returns 3.14.
        return (float) Math.round(f * 100) / 100;
    }
}
