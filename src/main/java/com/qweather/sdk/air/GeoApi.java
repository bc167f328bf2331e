package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.base.Type;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.geo.GeoPoiBean;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.HeConfig;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GeoApi extends BaseRequest {

    public GeoApi(Context context) {
        super(context);
    }

    public void lookupCity(final String location, final String adm, final Range range, final int number, final Lang lang, final QWeather.OnResultGeoListener listener) {
        this.execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("location", location);
                inputs.put("lang", lang.getCode());
                inputs.put("number", String.valueOf(number));
                inputs.put("adm", adm);
                inputs.put("range", range.getCode());
                inputs.put("key", HeConfig.getAppKey());
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/city/lookup", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            String[] datas = strings.get(0).split("\n");
                            GeoBean geoBean = new GeoBean();
                            List<GeoBean.LocationBean> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String s = datas[i];
                                if (i == 0) {
                                    geoBean.setCode(Code.toEnum(s));
                                } else if (s.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else if (s.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else {
                                    String[] split = s.split("\\|");

                                    for(int j = 0; j < split.length; ++j) {
                                        GeoBean.LocationBean locationBean = new GeoBean.LocationBean();
                                        String s1 = split[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 13; ++k) {
                                            if (TextUtils.isEmpty(s1)) {
                                                s1 = "000";
                                            }

                                            int l = Integer.valueOf(s1.substring(0, 3), 16);
                                            String s2;
                                            if (l > 0) {
                                                s2 = s1.substring(3, l + 3);
                                            } else {
                                                s2 = "";
                                            }

                                            if (TextUtils.isEmpty(s2)) {
                                                s2 = null;
                                            }

                                            l += 3;
                                            s1 = s1.substring(l);
                                            switch(k) {
                                                case 0:
                                                    locationBean.setName(s2);
                                                    break;
                                                case 1:
                                                    locationBean.setId(s2);
                                                    break;
                                                case 2:
                                                    locationBean.setLat(s2);
                                                    break;
                                                case 3:
                                                    locationBean.setLon(s2);
                                                    break;
                                                case 4:
                                                    locationBean.setAdm2(s2);
                                                    break;
                                                case 5:
                                                    locationBean.setAdm1(s2);
                                                    break;
                                                case 6:
                                                    locationBean.setCountry(s2);
                                                    break;
                                                case 7:
                                                    locationBean.setTz(s2);
                                                    break;
                                                case 8:
                                                    locationBean.setUtcOffset(s2);
                                                    break;
                                                case 9:
                                                    locationBean.setIsDst(s2);
                                                    break;
                                                case 10:
                                                    locationBean.setType(s2);
                                                    break;
                                                case 11:
                                                    locationBean.setRank(s2);
                                                    break;
                                                case 12:
                                                    locationBean.setFxLink(s2);
                                            }
                                        }

                                        locations.add(locationBean);
                                    }
                                }
                            }

                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoBean.setRefer(refer);
                            geoBean.setLocationBean(locations);
                            if (listener != null) {
                                if (geoBean.getCode() != Code.OK && geoBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean data is empty, " + geoBean.getCode()));
                                } else {
                                    listener.onSuccess(geoBean);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(new RuntimeException("GeoBean data is empty"));
                        }

                    }
                });
            }
        });
    }

    public void topCity(final String number, final Range range, final Lang lang, final QWeather.OnResultGeoListener listener) {
        this.execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                inputs.put("number", number);
                inputs.put("range", range.getCode());
                inputs.put("key", HeConfig.getAppKey());
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/city/top", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            String[] datas = strings.get(0).split("\n");
                            GeoBean geoBean = new GeoBean();
                            List<GeoBean.LocationBean> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String s = datas[i];
                                if (i == 0) {
                                    geoBean.setCode(Code.toEnum(s));
                                } else if (s.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else if (s.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else {
                                    String[] split = s.split("\\|");

                                    for(int j = 0; j < split.length; ++j) {
                                        GeoBean.LocationBean locationBean = new GeoBean.LocationBean();
                                        String s1 = split[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 13; ++k) {
                                            if (TextUtils.isEmpty(s1)) {
                                                s1 = "000";
                                            }

                                            int l = Integer.valueOf(s1.substring(0, 3), 16);
                                            String s2;
                                            if (l > 0) {
                                                s2 = s1.substring(3, l + 3);
                                            } else {
                                                s2 = "";
                                            }

                                            if (TextUtils.isEmpty(s2)) {
                                                s2 = null;
                                            }

                                            l += 3;
                                            s1 = s1.substring(l);
                                            switch(k) {
                                                case 0:
                                                    locationBean.setName(s2);
                                                    break;
                                                case 1:
                                                    locationBean.setId(s2);
                                                    break;
                                                case 2:
                                                    locationBean.setLat(s2);
                                                    break;
                                                case 3:
                                                    locationBean.setLon(s2);
                                                    break;
                                                case 4:
                                                    locationBean.setAdm2(s2);
                                                    break;
                                                case 5:
                                                    locationBean.setAdm1(s2);
                                                    break;
                                                case 6:
                                                    locationBean.setCountry(s2);
                                                    break;
                                                case 7:
                                                    locationBean.setTz(s2);
                                                    break;
                                                case 8:
                                                    locationBean.setUtcOffset(s2);
                                                    break;
                                                case 9:
                                                    locationBean.setIsDst(s2);
                                                    break;
                                                case 10:
                                                    locationBean.setType(s2);
                                                    break;
                                                case 11:
                                                    locationBean.setRank(s2);
                                                    break;
                                                case 12:
                                                    locationBean.setFxLink(s2);
                                            }
                                        }

                                        locations.add(locationBean);
                                    }
                                }
                            }

                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoBean.setRefer(refer);
                            geoBean.setLocationBean(locations);
                            if (listener != null) {
                                if (geoBean.getCode() != Code.OK && geoBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("search data is empty, " + geoBean.getCode()));
                                } else {
                                    listener.onSuccess(geoBean);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(new RuntimeException("search data is empty"));
                        }

                    }
                });
            }
        });
    }

    public void lookupPoi(final String location, final String city, final Type type, final int number, final Lang lang, final QWeather.OnResultGeoPoiListener listener) {
        this.execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                inputs.put("location", location);
                inputs.put("type", type.getCode());
                if (!TextUtils.isEmpty(city)) {
                    inputs.put("city", city);
                }

                inputs.put("number", String.valueOf(number));
                inputs.put("key", HeConfig.getAppKey());
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/poi/lookup", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            String[] datas = strings.get(0).split("\n");
                            GeoPoiBean geoPoiBean = new GeoPoiBean();
                            List<GeoPoiBean.Poi> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String s = datas[i];
                                if (i == 0) {
                                    geoPoiBean.setCode(Code.toEnum(s));
                                } else if (s.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else if (s.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else {
                                    String[] split = s.split("\\|");

                                    for(int j = 0; j < split.length; ++j) {
                                        GeoPoiBean.Poi poi = new GeoPoiBean.Poi();
                                        String s1 = split[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 12; ++k) {
                                            if (TextUtils.isEmpty(s1)) {
                                                s1 = "000";
                                            }

                                            int l = Integer.valueOf(s1.substring(0, 3), 16);
                                            String s2;
                                            if (l > 0) {
                                                s2 = s1.substring(3, l + 3);
                                            } else {
                                                s2 = "";
                                            }

                                            if (TextUtils.isEmpty(s2)) {
                                                s2 = null;
                                            }

                                            l += 3;
                                            s1 = s1.substring(l);
                                            switch(k) {
                                                case 0:
                                                    poi.setName(s2);
                                                    break;
                                                case 1:
                                                    poi.setId(s2);
                                                    break;
                                                case 2:
                                                    poi.setLat(s2);
                                                    break;
                                                case 3:
                                                    poi.setLon(s2);
                                                    break;
                                                case 4:
                                                    poi.setAdm2(s2);
                                                    break;
                                                case 5:
                                                    poi.setAdm1(s2);
                                                    break;
                                                case 6:
                                                    poi.setCountry(s2);
                                                    break;
                                                case 7:
                                                    poi.setTz(s2);
                                                    break;
                                                case 8:
                                                    poi.setUtcOffset(s2);
                                                    break;
                                                case 9:
                                                    poi.setIsDst(s2);
                                                    break;
                                                case 10:
                                                    poi.setType(s2);
                                                    break;
                                                case 11:
                                                    poi.setRank(s2);
                                            }
                                        }

                                        locations.add(poi);
                                    }
                                }
                            }

                            refer.setSourcesList(sourcesList);
                            refer.setLicenseList(licenseList);
                            geoPoiBean.setPoiList(locations);
                            geoPoiBean.setRefer(refer);
                            if (listener != null) {
                                if (geoPoiBean.getCode() != Code.OK && geoPoiBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean poi data is empty, " + geoPoiBean.getCode()));
                                } else {
                                    listener.onSuccess(geoPoiBean);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(new RuntimeException("GeoBean poi data is empty"));
                        }

                    }
                });
            }
        });
    }

    public void lookupPoiInRange(final String location, final int radius, final int number, final Type type, final Lang lang, final QWeather.OnResultGeoPoiListener listener) {
        this.execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                inputs.put("location", location);
                inputs.put("type", type.getCode());
                inputs.put("radius", String.valueOf(radius));
                inputs.put("number", String.valueOf(number));
                inputs.put("key", HeConfig.getAppKey());
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/poi/range", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            String[] datas = strings.get(0).split("\n");
                            GeoPoiBean geoPoiBean = new GeoPoiBean();
                            List<GeoPoiBean.Poi> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String s = datas[i];
                                if (i == 0) {
                                    geoPoiBean.setCode(Code.toEnum(s));
                                } else if (s.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else if (s.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(s.substring(2).split("\\|")));
                                } else {
                                    String[] split = s.split("\\|");

                                    for(int j = 0; j < split.length; ++j) {
                                        GeoPoiBean.Poi poi = new GeoPoiBean.Poi();
                                        String s1 = split[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 12; ++k) {
                                            if (TextUtils.isEmpty(s1)) {
                                                s1 = "000";
                                            }

                                            int l = Integer.valueOf(s1.substring(0, 3), 16);
                                            String s2;
                                            if (l > 0) {
                                                s2 = s1.substring(3, l + 3);
                                            } else {
                                                s2 = "";
                                            }

                                            if (TextUtils.isEmpty(s2)) {
                                                s2 = null;
                                            }

                                            l += 3;
                                            s1 = s1.substring(l);
                                            switch(k) {
                                                case 0:
                                                    poi.setName(s2);
                                                    break;
                                                case 1:
                                                    poi.setId(s2);
                                                    break;
                                                case 2:
                                                    poi.setLat(s2);
                                                    break;
                                                case 3:
                                                    poi.setLon(s2);
                                                    break;
                                                case 4:
                                                    poi.setAdm2(s2);
                                                    break;
                                                case 5:
                                                    poi.setAdm1(s2);
                                                    break;
                                                case 6:
                                                    poi.setCountry(s2);
                                                    break;
                                                case 7:
                                                    poi.setTz(s2);
                                                    break;
                                                case 8:
                                                    poi.setUtcOffset(s2);
                                                    break;
                                                case 9:
                                                    poi.setIsDst(s2);
                                                    break;
                                                case 10:
                                                    poi.setType(s2);
                                                    break;
                                                case 11:
                                                    poi.setRank(s2);
                                            }
                                        }

                                        locations.add(poi);
                                    }
                                }
                            }

                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoPoiBean.setRefer(refer);
                            geoPoiBean.setPoiList(locations);
                            if (listener != null) {
                                if (geoPoiBean.getCode() != Code.OK && geoPoiBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean poi data is empty, " + geoPoiBean.getCode()));
                                } else {
                                    listener.onSuccess(geoPoiBean);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(new RuntimeException("GeoBean poi data is empty"));
                        }

                    }
                });
            }
        });
    }
}
