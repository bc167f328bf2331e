/*
 * Requests historical weather and historical air-quality records for one location and date, and
 * turns the service's line-based text reply into bean objects handed to a listener. Each public
 * method fills a parameter map, lets addBaseParams add shared entries, and wraps the HTTP call in
 * an Action passed to execute from BaseRequest. The ResultCallback2 splits the first response
 * string on newlines and reads a status code from the first line. It then routes later lines by
 * their leading tag into Basic, Refer and the daily or hourly beans. The finished bean reaches
 * listener.onSuccess for OK or NO_DATA status, otherwise onError; transport failures are forwarded
 * to onError as received.
 */
package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.history.HistoricalAirBean;
import com.qweather.sdk.bean.history.HistoryWeatherBean;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Request helper bound to an Android Context; both query methods share the same request, decode
 * and delivery steps and differ only in endpoint, line tags and target bean.
 */
public class HistoryRequest extends BaseRequest {

    /**
     * The Context is handed straight to BaseRequest; nothing else is kept here.
     */
    public HistoryRequest(Context context) {
        super(context);
    }

    /**
     * Fetches historical weather for location on date; lang and unit are sent by their getCode
     * values, so both must be non-null when the Action runs. Results arrive only through listener;
     * if it is null, the reply is still parsed but never delivered.
     */
    public void getHistoricalWeather(final String location, final String date, final Lang lang, final Unit unit, final QWeather.OnResultWeatherHistoricalBeanListener listener) {
        // The request and all parsing run inside this Action, so when they run is decided by
        // execute in BaseRequest, not by the caller.
        execute(new Action() {
            @Override
            public void run() {
                // A fresh map per call; addBaseParams receives this same map only after the five
                // request keys are in place.
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("date", date);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                params.put("gzip", "y");
                addBaseParams(params);
                // The reply is consumed as a list of strings; only the first element is decoded
                // below and any further elements are ignored.
                HttpClient.getInstance().request("https://datasetapi.qweather.net/v7/sdk/historical/weather", params, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(List<String> responses) {
                        // With a null or empty list nothing is built and neither listener method
                        // is called.
                        if(responses!=null&&responses.size()>0){
                            String response = responses.get(0);
                            // One record per line; a trailing newline does not yield an empty last
                            // line because String.split drops trailing empty strings.
                            String[] items = response.split("\n");
                            // Every part starts out empty, so tags absent from the reply leave
                            // empty lists and a DailyBean no setter has touched, rather than null
                            // references on the result.
                            HistoryWeatherBean historyWeatherBean = new HistoryWeatherBean();
                            Basic basic = new Basic();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourceList = new ArrayList<>();
                            HistoryWeatherBean.DailyBean dailyBean = new HistoryWeatherBean.DailyBean();
                            List<HistoryWeatherBean.HourlyBean> hourlyList = new ArrayList<>();
                            // first line is the status code; each field of a tagged line starts with its length as three hex digits
                            for (int i = 0; i < items.length; i++) {

                                String itemString = items[i];
                                // Code.toEnum maps the whole first line to a status; no other line
                                // sets the code.
                                if (i == 0) {
                                    historyWeatherBean.setCode(Code.toEnum(itemString));
                                }
                                // Basic line: the tag "B" followed by a single length-prefixed
                                // field, stored with setFxLink.
                                if (itemString.startsWith("B")) {
                                    itemString = itemString.substring(1);
                                    // Single-pass loop keeps the same field-reading shape as the
                                    // multi-field tags; j is only ever 0 here.
                                    for (int j = 0; j < 1; j++) {
                                        // A line used up before all fields are read is padded with
                                        // "000", which reads as a zero-length field, so missing
                                        // trailing fields become null instead of throwing.
                                        if(TextUtils.isEmpty(itemString)){
                                            itemString = "000";
                                        }
                                        // The length is parsed base 16 from the first three
                                        // characters, so one field holds at most 0xFFF = 4095
                                        // characters; for "005Sunny003abc" the length is 5. A
                                        // non-hex prefix makes Integer.valueOf throw
                                        // NumberFormatException.
                                        int length = Integer.valueOf(itemString.substring(0, 3), 16);
                                        String temp = "";
                                        // When the length is 0 the substring is skipped and temp
                                        // stays "", which the next check turns into null.
                                        if (length > 0) {
                                            // Continuing the example, characters 3 to 8 give
                                            // "Sunny"; a declared length running past the end of
                                            // the line makes substring throw
                                            // StringIndexOutOfBoundsException.
                                            temp = itemString.substring(3, length + 3);
                                        }
                                        // Zero-length values are stored as null, so callers see
                                        // null rather than "" for absent fields.
                                        if (TextUtils.isEmpty(temp)) {
                                            temp = null;
                                        }
                                        // Drops the prefix and value so the next pass starts at
                                        // the following field's length; "005Sunny003abc" leaves
                                        // "003abc".
                                        itemString = itemString.substring(3 + length);
                                        if (j == 0) {
                                            basic.setFxLink(temp);
                                        }
                                    }
                                }

                                // Reference sources line: after the "RS" tag the values are plain
                                // text separated by '|', with no length prefixes, and every value
                                // is appended to sourceList.
                                if (itemString.startsWith("RS")) {
                                    itemString = itemString.substring(2);
                                    // split takes a regex, hence the escaped pipe; "a|b|" yields
                                    // two entries because trailing empty strings are dropped,
                                    // while "a||b" keeps an empty middle entry.
                                    sourceList.addAll(Arrays.asList(itemString.split("\\|")));
                                }

                                // Licence line, read the same way as "RS" but appended to
                                // licenseList.
                                if (itemString.startsWith("RL")) {
                                    itemString = itemString.substring(2);
                                    licenseList.addAll(Arrays.asList(itemString.split("\\|")));
                                }

                                // Daily line: tag "D" then eleven length-prefixed fields in fixed
                                // order, written into the single dailyBean; a second "D" line
                                // would overwrite the values from the first.
                                if (itemString.startsWith("D")) {
                                    itemString = itemString.substring(1);
                                    // The field position j alone decides which setter receives the
                                    // value, so the switch order must match the order the service
                                    // sends.
                                    for (int j = 0; j < 11; j++) {
                                        if(TextUtils.isEmpty(itemString)){
                                            itemString = "000";
                                        }
                                        int length = Integer.valueOf(itemString.substring(0, 3), 16);
                                        String temp = "";
                                        if (length > 0) {
                                            temp = itemString.substring(3, length + 3);
                                        }
                                        if (TextUtils.isEmpty(temp)) {
                                            temp = null;
                                        }
                                        itemString = itemString.substring(3 + length);
                                        switch (j) {
                                            case 0:
                                                dailyBean.setDate(temp);
                                                break;
                                            case 1:
                                                dailyBean.setSunrise(temp);
                                                break;
                                            case 2:
                                                dailyBean.setSunset(temp);
                                                break;
                                            case 3:
                                                dailyBean.setMoonRise(temp);
                                                break;
                                            case 4:
                                                dailyBean.setMoonSet(temp);
                                                break;
                                            case 5:
                                                dailyBean.setMoonPhase(temp);
                                                break;
                                            case 6:
                                                dailyBean.setTempMax(temp);
                                                break;
                                            case 7:
                                                dailyBean.setTempMin(temp);
                                                break;
                                            case 8:
                                                dailyBean.setHumidity(temp);
                                                break;
                                            case 9:
                                                dailyBean.setPrecip(temp);
                                                break;
                                            case 10:
                                                dailyBean.setPressure(temp);
                                                break;
                                        }


                                    }

                                }

                                // Hourly line: tag "H" then one entry per hour separated by '|',
                                // each entry holding eleven length-prefixed fields.
                                if (itemString.startsWith("H")) {
                                    String[] h_items = itemString.substring(1).split("\\|");
                                    for (int k = 0; k < h_items.length; k++) {
                                        HistoryWeatherBean.HourlyBean hourlyBean = new HistoryWeatherBean.HourlyBean();
                                        String temp_item = h_items[k];
                                        // Same field decoding as the daily line, applied to one
                                        // entry; an empty middle entry is padded on every pass and
                                        // yields an HourlyBean whose eleven fields are all null.
                                        for (int j = 0; j < 11; j++) {
                                            if(TextUtils.isEmpty(temp_item)){
                                                temp_item = "000";
                                            }
                                            int length = Integer.valueOf(temp_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = temp_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            temp_item = temp_item.substring(3 + length);
                                            // As with the daily fields, position j picks the
                                            // setter, so reordering these cases shifts every value
                                            // into the wrong property.
                                            switch (j) {
                                                case 0:
                                                    hourlyBean.setTime(temp);
                                                    break;
                                                case 1:
                                                    hourlyBean.setTemp(temp);
                                                    break;
                                                case 2:
                                                    hourlyBean.setIcon(temp);
                                                    break;
                                                case 3:
                                                    hourlyBean.setText(temp);
                                                    break;
                                                case 4:
                                                    hourlyBean.setPrecip(temp);
                                                    break;
                                                case 5:
                                                    hourlyBean.setWind360(temp);
                                                    break;
                                                case 6:
                                                    hourlyBean.setWindDir(temp);
                                                    break;
                                                case 7:
                                                    hourlyBean.setWindScale(temp);
                                                    break;
                                                case 8:
                                                    hourlyBean.setWindSpeed(temp);
                                                    break;
                                                case 9:
                                                    hourlyBean.setHumidity(temp);
                                                    break;
                                                case 10:
                                                    hourlyBean.setPressure(temp);
                                                    break;
                                            }
                                        }
                                        // One bean per '|' entry, kept in line order; every "H"
                                        // line adds to this same list, so several lines
                                        // concatenate.
                                        hourlyList.add(hourlyBean);

                                    }

                                }
                            }
                            // The lists are attached only after the loop, so "RS" and "RL" lines
                            // are collected wherever they appear in the reply.
                            refer.setSourcesList(sourceList);
                            refer.setLicenseList(licenseList);
                            historyWeatherBean.setBasic(basic);
                            historyWeatherBean.setRefer(refer);
                            historyWeatherBean.setDailyBean(dailyBean);
                            historyWeatherBean.setHourlyBeans(hourlyList);
                            // A null listener just discards the parsed result.
                            if (listener != null) {
                                // NO_DATA counts as success, so a listener may get a bean whose
                                // daily and hourly parts are empty; any other status goes to
                                // onError with the status in the exception message.
                                if (historyWeatherBean.getCode() == Code.OK || historyWeatherBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(historyWeatherBean);
                                } else {
                                    listener.onError(new RuntimeException(" History Weather data is empty, "+ historyWeatherBean.getCode()));
                                }
                            }
                        }
                    }

                    // Failures reported by HttpClient bypass parsing and reach the listener
                    // unchanged.
                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }
                });
            }
        });


    }

    /**
     * Fetches historical air-quality readings for location on date; parameters and delivery rules
     * match getHistoricalWeather, but the reply has no daily line and its hourly tag is "AH".
     */
    public void getHistoricalAir(final String location, final String date, final Lang lang, final Unit unit, final QWeather.OnResultAirHistoricalBeanListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                // Same five keys as the weather request, including unit, before addBaseParams adds
                // its entries.
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("date", date);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                params.put("gzip", "y");
                addBaseParams(params);
                HttpClient.getInstance().request("https://datasetapi.qweather.net/v7/sdk/historical/air", params, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(List<String> responses) {
                        // As in the weather request, a null or empty response list produces no
                        // listener call.
                        if (responses != null && responses.size() > 0) {
                            String response = responses.get(0);
                            String[] items = response.split("\n");
                            HistoricalAirBean historicalAirBean = new HistoricalAirBean();
                            Basic basic = new Basic();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourceList = new ArrayList<>();
                            // Collects the decoded "AH" entries; stays empty if no such line
                            // arrives.
                            List<HistoricalAirBean.AirHourlyBean> hourlyList = new ArrayList<>();
                            // first line is the status code; each field of a tagged line starts with its length as three hex digits
                            for (int i = 0; i < items.length; i++) {

                                String itemString = items[i];
                                if (i == 0) {
                                    historicalAirBean.setCode(Code.toEnum(itemString));
                                }

                                // Basic line read exactly as in the weather reply: one
                                // length-prefixed field, the link.
                                if (itemString.startsWith("B")) {
                                    itemString = itemString.substring(1);
                                    for (int j = 0; j < 1; j++) {
                                        if(TextUtils.isEmpty(itemString)){
                                            itemString = "000";
                                        }
                                        int length = Integer.valueOf(itemString.substring(0, 3), 16);
                                        String temp = "";
                                        if (length > 0) {
                                            temp = itemString.substring(3, length + 3);
                                        }
                                        if (TextUtils.isEmpty(temp)) {
                                            temp = null;
                                        }
                                        itemString = itemString.substring(3 + length);
                                        if (j == 0) {
                                            basic.setFxLink(temp);
                                        }
                                    }
                                }

                                // Sources and licences are plain '|'-separated text after a
                                // two-letter tag, appended to their lists.
                                if (itemString.startsWith("RS")) {
                                    itemString = itemString.substring(2);
                                    sourceList.addAll(Arrays.asList(itemString.split("\\|")));
                                }

                                if (itemString.startsWith("RL")) {
                                    itemString = itemString.substring(2);
                                    licenseList.addAll(Arrays.asList(itemString.split("\\|")));
                                }

                                // Hourly air line: tag "AH" then entries separated by '|', each
                                // with eleven length-prefixed fields running from pubTime to o3.
                                if (itemString.startsWith("AH")) {
                                    itemString = itemString.substring(2);
                                    String[] h_items = itemString.split("\\|");
                                    for (int k = 0; k < h_items.length; k++) {
                                        HistoricalAirBean.AirHourlyBean airHourlyBean = new HistoricalAirBean.AirHourlyBean();
                                        String temp_item = h_items[k];
                                        // An entry shorter than eleven fields is padded with "000"
                                        // for each missing field, leaving the remaining readings
                                        // null.
                                        for (int j = 0; j < 11; j++) {
                                            if(TextUtils.isEmpty(temp_item)){
                                                temp_item = "000";
                                            }
                                            int length = Integer.valueOf(temp_item.substring(0, 3), 16);
                                            String temp = "";
                                            if (length > 0) {
                                                temp = temp_item.substring(3, length + 3);
                                            }
                                            if (TextUtils.isEmpty(temp)) {
                                                temp = null;
                                            }
                                            temp_item = temp_item.substring(3 + length);
                                            // Position j picks the setter, so this order must
                                            // follow the service's field order exactly.
                                            switch (j) {
                                                case 0:
                                                    airHourlyBean.setPubTime(temp);
                                                    break;
                                                case 1:
                                                    airHourlyBean.setAqi(temp);
                                                    break;
                                                case 2:
                                                    airHourlyBean.setLevel(temp);
                                                    break;
                                                case 3:
                                                    airHourlyBean.setCategory(temp);
                                                    break;
                                                case 4:
                                                    airHourlyBean.setPrimary(temp);
                                                    break;
                                                case 5:
                                                    airHourlyBean.setPm10(temp);
                                                    break;
                                                case 6:
                                                    airHourlyBean.setPm2p5(temp);
                                                    break;
                                                case 7:
                                                    airHourlyBean.setNo2(temp);
                                                    break;
                                                case 8:
                                                    airHourlyBean.setSo2(temp);
                                                    break;
                                                case 9:
                                                    airHourlyBean.setCo(temp);
                                                    break;
                                                case 10:
                                                    airHourlyBean.setO3(temp);
                                                    break;
                                            }
                                        }
                                        // Entries from every "AH" line go into this one list in
                                        // the order read.
                                        hourlyList.add(airHourlyBean);

                                    }
                                }
                            }
                            // Sources and licences gathered from any line position are attached
                            // once parsing is done.
                            refer.setSourcesList(sourceList);
                            refer.setLicenseList(licenseList);
                            historicalAirBean.setBasic(basic);
                            historicalAirBean.setRefer(refer);
                            historicalAirBean.setAirHourlyBeans(hourlyList);
                            // Same delivery rule as the weather request: OK or NO_DATA goes to
                            // onSuccess, and any other status becomes a RuntimeException carrying
                            // it.
                            if (listener != null) {
                                if (historicalAirBean.getCode() == Code.OK || historicalAirBean.getCode() == Code.NO_DATA) {
                                    listener.onSuccess(historicalAirBean);
                                } else {
                                    listener.onError(new RuntimeException(" History Weather data is empty, "+ historicalAirBean.getCode()));
                                }
                            }
                        }
                    }

                    // Transport failures are passed on without a bean.
                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                    }
                });
            }
        });


    }


}
