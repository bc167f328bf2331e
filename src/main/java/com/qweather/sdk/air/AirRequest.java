package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.air.AirDailyBean;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.config.ApiConstants;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields of its own; each request builds fresh local beans and lists inside its callback,
 * so calls do not share parsed state.
 */
public class AirRequest extends BaseRequest {

    public AirRequest(Context context) {
        super(context);
    }

    /**
     * Results reach the listener only through its callbacks, never as a return value. lang must
     * not be null, because its code is read while the parameters are built.
     */
    public void getAirNow(final String location, final Lang lang, final QWeather.OnResultAirNowListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("gzip", "y");
                // Runs after the request-specific entries so the shared parameters from
                // BaseRequest land in the same map that is sent.
                addBaseParams(params);
                HttpClient.getInstance().request(ApiConstants.BASE_URL + "air/now", params, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport failures reported by HttpClient are passed to the listener
                        // unchanged, without any parsing.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> list) {
                        // Only the first string of the list is decoded; a null or empty list is
                        // reported as an error at the end of this method.
                        if (list != null && list.size() > 0) {
                            String data = list.get(0);
                            // String.split drops trailing empty strings, so a reply that ends in a
                            // newline adds no blank line to the loop.
                            String[] datas = data.split("\n");
                            AirNowBean airNowBean = new AirNowBean();
                            Basic basic = new Basic();
                            List<String> sources = new ArrayList<>();
                            List<String> licenses = new ArrayList<>();
                            AirNowBean.NowBean nowBean = new AirNowBean.NowBean();
                            List<AirNowBean.AirNowStationBean> airNowStation = new ArrayList<>();
                            for (int i = 0; i < datas.length; i++) {
                                String airData = datas[i];
                                if (i == 0) {
                                    airNowBean.setCode(Code.toEnum(airData));
                                } else if (airData.startsWith("RS")) {
                                    airData = airData.substring(2);
                                    // split takes a regex, so the pipe is escaped; 'a|b|c' yields
                                    // three sources, and a bare RS line adds one empty string.
                                    sources.addAll(Arrays.asList(airData.split("\\|")));
                                } else if (airData.startsWith("RL")) {
                                    airData = airData.substring(2);
                                    licenses.addAll(Arrays.asList(airData.split("\\|")));
                                } else if (airData.startsWith("B")) {
                                    // Drops the tag so the loop reads exactly two length-prefixed
                                    // fields: update time, then the link.
                                    airData = airData.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        // If the text runs out before every field is read, a zero
                                        // length is substituted, so each missing trailing field
                                        // becomes null instead of causing a read past the end.
                                        if (TextUtils.isEmpty(airData)) {
                                            airData = "000";
                                        }
                                        // Each field is prefixed with its length as three hex digits
                                        int length = Integer.valueOf(airData.substring(0, 3), 16);
                                        String field = "";
                                        if (length > 0) {
                                            // With airData '003abc002xy', length 3 gives 'abc' and
                                            // leaves '002xy', so the next pass reads 'xy'. The
                                            // length is hex, so '00A' covers ten characters.
                                            field = airData.substring(3, length + 3);
                                        }
                                        // Empty values are stored as null, so a '000' field and an
                                        // absent one look the same to callers.
                                        field = TextUtils.isEmpty(field) ? null : field;
                                        // Moves past the prefix and value; only the index j
                                        // decides which setter gets the value, so field order in
                                        // the reply is fixed.
                                        airData = airData.substring(3 + length);
                                        switch (j) {
                                            case 0:
                                                basic.setUpdateTime(field);
                                                break;
                                            case 1:
                                                basic.setFxLink(field);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else if (airData.startsWith("N")) {
                                    // NS is tested before the plain N case because both start with
                                    // N. NS lines carry per-station records separated by pipes.
                                    if (airData.startsWith("NS")) {
                                        String datas2 = airData.substring(2);
                                        // An empty NS line yields no stations rather than one
                                        // blank station. Each record is read as 13 length-prefixed
                                        // fields in turn.
                                        for (String station : TextUtils.isEmpty(datas2) ? new String[0] : datas2.split("\\|")) {
                                            AirNowBean.AirNowStationBean airNowStationBean = new AirNowBean.AirNowStationBean();
                                            // Station fields come in this order: publish time,
                                            // name, id, AQI, level, category and primary
                                            // pollutant, then PM10, PM2.5, NO2, SO2, CO and O3. A
                                            // short record leaves the later ones null.
                                            for (int j = 0; j < 13; j++) {
                                                if (TextUtils.isEmpty(station)) {
                                                    station = "000";
                                                }
                                                int length = Integer.valueOf(station.substring(0, 3), 16);
                                                String field = "";
                                                if (length > 0) {
                                                    field = station.substring(3, length + 3);
                                                }
                                                field = TextUtils.isEmpty(field) ? null : field;
                                                station = station.substring(3 + length);
                                                switch (j) {
                                                    case 0:
                                                        airNowStationBean.setPubTime(field);
                                                        break;
                                                    case 1:
                                                        airNowStationBean.setName(field);
                                                        break;
                                                    case 2:
                                                        airNowStationBean.setId(field);
                                                        break;
                                                    case 3:
                                                        airNowStationBean.setAqi(field);
                                                        break;
                                                    case 4:
                                                        airNowStationBean.setLevel(field);
                                                        break;
                                                    case 5:
                                                        airNowStationBean.setCategory(field);
                                                        break;
                                                    case 6:
                                                        airNowStationBean.setPrimary(field);
                                                        break;
                                                    case 7:
                                                        airNowStationBean.setPm10(field);
                                                        break;
                                                    case 8:
                                                        airNowStationBean.setPm2p5(field);
                                                        break;
                                                    case 9:
                                                        airNowStationBean.setNo2(field);
                                                        break;
                                                    case 10:
                                                        airNowStationBean.setSo2(field);
                                                        break;
                                                    case 11:
                                                        airNowStationBean.setCo(field);
                                                        break;
                                                    case 12:
                                                        airNowStationBean.setO3(field);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            // Every record is added, even one whose fields all
                                            // came out null.
                                            airNowStation.add(airNowStationBean);
                                        }
                                    } else {
                                        // A plain N line holds the single overall reading: the
                                        // station layout without name and id, so 11 fields from
                                        // publish time through O3.
                                        airData = airData.substring(1);
                                        for (int j = 0; j < 11; j++) {
                                            if (TextUtils.isEmpty(airData)) {
                                                airData = "000";
                                            }
                                            int length = Integer.valueOf(airData.substring(0, 3), 16);
                                            String field = "";
                                            if (length > 0) {
                                                field = airData.substring(3, length + 3);
                                            }
                                            field = TextUtils.isEmpty(field) ? null : field;
                                            airData = airData.substring(3 + length);
                                            switch (j) {
                                                case 0:
                                                    nowBean.setPubTime(field);
                                                    break;
                                                case 1:
                                                    nowBean.setAqi(field);
                                                    break;
                                                case 2:
                                                    nowBean.setLevel(field);
                                                    break;
                                                case 3:
                                                    nowBean.setCategory(field);
                                                    break;
                                                case 4:
                                                    nowBean.setPrimary(field);
                                                    break;
                                                case 5:
                                                    nowBean.setPm10(field);
                                                    break;
                                                case 6:
                                                    nowBean.setPm2p5(field);
                                                    break;
                                                case 7:
                                                    nowBean.setNo2(field);
                                                    break;
                                                case 8:
                                                    nowBean.setSo2(field);
                                                    break;
                                                case 9:
                                                    nowBean.setCo(field);
                                                    break;
                                                case 10:
                                                    nowBean.setO3(field);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                }
                            }
                            // Assembled only after all lines are read, so tagged lines may come in
                            // any order. Tags that never appeared leave empty lists or null fields
                            // rather than missing objects.
                            Refer refer = new Refer();
                            refer.setSourcesList(sources);
                            refer.setLicenseList(licenses);
                            airNowBean.setBasic(basic);
                            airNowBean.setRefer(refer);
                            airNowBean.setNow(nowBean);
                            airNowBean.setAirNowStationBean(airNowStation);
                            if (listener != null) {
                                // NO_DATA still counts as success, so listeners must cope with a
                                // bean whose lists are empty and whose fields are null. Any other
                                // code goes to onError, with the code in the message.
                                if (airNowBean.getCode() == Code.OK || airNowBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(airNowBean);
                                } else {
                                    listener.onError(new RuntimeException("Air now data is empty, " + airNowBean.getCode()));
                                }
                            }
                        } else if (listener != null) {
                            // A null or empty reply list is reported as an error rather than as an
                            // empty bean.
                            listener.onError(new RuntimeException("Air now data is empty"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the daily air forecast. The decoding follows getAirNow, but day records arrive
     * under an F tag and N or NS lines are not read.
     */
    public void getAirDaily(final String location, final Lang lang, final int days, final QWeather.OnResultAirDailyListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("gzip", "y");
                addBaseParams(params);
                String url = ApiConstants.BASE_URL + "air/3d";
                // Only exactly 5 selects the five-day endpoint; any other value, such as 3, 7 or
                // 0, uses the three-day one.
                if (days == 5) {
                    url = ApiConstants.BASE_URL + "air/5d";
                }
                // Same callback shape as getAirNow: transport errors go straight to onError, and
                // only a successful reply is parsed.
                HttpClient.getInstance().request(url, params, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> list) {
                        if (list != null && list.size() > 0) {
                            String data = list.get(0);
                            String[] datas = data.split("\n");
                            AirDailyBean airDailyBean = new AirDailyBean();
                            Basic basic = new Basic();
                            List<String> sources = new ArrayList<>();
                            List<String> licenses = new ArrayList<>();
                            List<AirDailyBean.DailyBean> airDailies = new ArrayList<>();
                            // Same dispatch by tag as getAirNow; with no branch for N or NS, those
                            // lines are skipped here.
                            for (int i = 0; i < datas.length; i++) {
                                String airData = datas[i];
                                if (i == 0) {
                                    airDailyBean.setCode(Code.toEnum(airData));
                                } else if (airData.startsWith("RS")) {
                                    airData = airData.substring(2);
                                    sources.addAll(Arrays.asList(airData.split("\\|")));
                                } else if (airData.startsWith("RL")) {
                                    airData = airData.substring(2);
                                    licenses.addAll(Arrays.asList(airData.split("\\|")));
                                } else if (airData.startsWith("B")) {
                                    airData = airData.substring(1);
                                    for (int j = 0; j < 2; j++) {
                                        if (TextUtils.isEmpty(airData)) {
                                            airData = "000";
                                        }
                                        // Each field is prefixed with its length as three hex digits
                                        int length = Integer.valueOf(airData.substring(0, 3), 16);
                                        String field = "";
                                        if (length > 0) {
                                            field = airData.substring(3, length + 3);
                                        }
                                        field = TextUtils.isEmpty(field) ? null : field;
                                        airData = airData.substring(3 + length);
                                        switch (j) {
                                            case 0:
                                                basic.setUpdateTime(field);
                                                break;
                                            case 1:
                                                basic.setFxLink(field);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else if (airData.startsWith("F")) {
                                    // The F line holds one pipe-separated record per day; an empty
                                    // F line adds no days.
                                    String datas2 = airData.substring(1);
                                    for (String daily : TextUtils.isEmpty(datas2) ? new String[0] : datas2.split("\\|")) {
                                        AirDailyBean.DailyBean dailyBean = new AirDailyBean.DailyBean();
                                        // Daily fields come in the order date, AQI, level,
                                        // category, primary pollutant. For example, the record
                                        // '00000242' yields a null date and AQI '42', and level,
                                        // category and primary are left null.
                                        for (int j = 0; j < 5; j++) {
                                            if (TextUtils.isEmpty(daily)) {
                                                daily = "000";
                                            }
                                            int length = Integer.valueOf(daily.substring(0, 3), 16);
                                            String field = "";
                                            if (length > 0) {
                                                field = daily.substring(3, length + 3);
                                            }
                                            field = TextUtils.isEmpty(field) ? null : field;
                                            daily = daily.substring(3 + length);
                                            switch (j) {
                                                case 0:
                                                    dailyBean.setFxDate(field);
                                                    break;
                                                case 1:
                                                    dailyBean.setAqi(field);
                                                    break;
                                                case 2:
                                                    dailyBean.setLevel(field);
                                                    break;
                                                case 3:
                                                    dailyBean.setCategory(field);
                                                    break;
                                                case 4:
                                                    dailyBean.setPrimary(field);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // Each record becomes one day entry, in the order the days
                                        // appear on the line.
                                        airDailies.add(dailyBean);
                                    }
                                }
                            }
                            Refer refer = new Refer();
                            refer.setSourcesList(sources);
                            refer.setLicenseList(licenses);
                            airDailyBean.setBasic(basic);
                            airDailyBean.setRefer(refer);
                            airDailyBean.setAirDaily(airDailies);
                            if (listener != null) {
                                // Same rule as getAirNow: OK and NO_DATA reach onSuccess, and
                                // NO_DATA may carry an empty day list.
                                if (airDailyBean.getCode() == Code.OK || airDailyBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(airDailyBean);
                                } else {
                                    listener.onError(new RuntimeException("Air daily data is empty, " + airDailyBean.getCode()));
                                }
                            }
                        } else if (listener != null) {
                            listener.onError(new RuntimeException("Air daily data is empty"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes every argument straight to getAirDaily, so the same rule for days picks the three- or
     * five-day endpoint.
     */
    public void getAirForecast(final String location, final Lang lang, int days, final QWeather.OnResultAirDailyListener listener) {
        getAirDaily(location, lang, days, listener);
    }
}
