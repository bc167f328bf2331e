/*
 * Fetches current weather and the 3-day forecast as compact text and turns each reply into the
 * SDK's beans. Both public methods go through request, which builds the location, lang, gzip and
 * key parameters and hands them to HttpClient inside execute; the callback then feeds the first
 * reply to read, which fills code, basic data and references and returns the remaining lines for
 * the caller to split with fields. Listeners get onSuccess only when the code is OK or NO_DATA,
 * while other codes and transport errors go to onError.
 */
package com.qweather.sdk.air;

import android.content.Context;
import android.text.TextUtils;

import com.qweather.sdk.bean.BaseBean;
import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.Refer;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.config.ApiConstants;
import com.qweather.sdk.net.HttpClient;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Weather now and the 3-day forecast. Their replies read like the air requests'. */
public class WeatherRequest extends BaseRequest {

    public WeatherRequest(Context context) {
        super(context);
    }

    /**
     * Parses every line starting with F as records split on "|", each holding date, max, min and
     * day text in that order; records from several F lines are all appended to one list.
     */
    public void getWeather3D(final String location, final Lang lang, final QWeather.OnResultWeatherDailyListener listener) {
        request("weather/3d", location, lang, new ResultCallback2<String>() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(List<String> responses) {
                WeatherDailyBean weatherDailyBean = new WeatherDailyBean();
                List<WeatherDailyBean.DailyBean> daily = new ArrayList<>();
                // Expects at least one reply; only the first is parsed.
                for (String line : read(responses.get(0), weatherDailyBean)) {
                    if (line.startsWith("F")) {
                        for (String record : line.substring(1).split("\\|")) {
                            String[] fields = fields(record, 4);
                            WeatherDailyBean.DailyBean dailyBean = new WeatherDailyBean.DailyBean();
                            dailyBean.setFxDate(fields[0]);
                            dailyBean.setTempMax(fields[1]);
                            dailyBean.setTempMin(fields[2]);
                            dailyBean.setTextDay(fields[3]);
                            daily.add(dailyBean);
                        }
                    }
                }
                // The list is set even when empty, so a NO_DATA reply reaches onSuccess with an
                // empty daily list rather than null.
                weatherDailyBean.setDaily(daily);
                if (listener != null) {
                    // Any code other than OK or NO_DATA goes to onError, even when records were
                    // parsed.
                    if (weatherDailyBean.getCode() == Code.OK || weatherDailyBean.getCode() == Code.NO_DATA) {
                        listener.onSuccess(weatherDailyBean);
                    } else {
                        listener.onError(new RuntimeException("Weather daily data is empty, " + weatherDailyBean.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Reads an N line as temperature then text; with several N lines the last one wins, and with
     * none the empty NowBaseBean is still set.
     */
    public void getWeatherNow(final String location, final Lang lang, final QWeather.OnResultWeatherNowListener listener) {
        request("weather/now", location, lang, new ResultCallback2<String>() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(List<String> responses) {
                WeatherNowBean weatherNowBean = new WeatherNowBean();
                WeatherNowBean.NowBaseBean now = new WeatherNowBean.NowBaseBean();
                for (String line : read(responses.get(0), weatherNowBean)) {
                    if (line.startsWith("N")) {
                        String[] fields = fields(line.substring(1), 2);
                        now.setTemp(fields[0]);
                        now.setText(fields[1]);
                    }
                }
                weatherNowBean.setNow(now);
                if (listener != null) {
                    if (weatherNowBean.getCode() == Code.OK || weatherNowBean.getCode() == Code.NO_DATA) {
                        listener.onSuccess(weatherNowBean);
                    } else {
                        listener.onError(new RuntimeException("Weather now data is empty, " + weatherNowBean.getCode()));
                    }
                }
            }
        });
    }

    /**
     * BaseRequest.execute runs the action at once on the caller's thread, so any threading is left
     * to HttpClient; the path is appended straight onto BASE_URL.
     */
    private void request(final String path, final String location, final Lang lang, final ResultCallback2<String> callback) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("location", location);
                // lang must be non-null, since getCode is called on it directly.
                params.put("lang", lang.getCode());
                params.put("gzip", "y");
                addBaseParams(params);
                HttpClient.getInstance().request(ApiConstants.BASE_URL + path, params, callback);
            }
        });
    }

    /** Sets the reply's code, sources, licences and basic data on the bean; returns its other lines. */
    private static List<String> read(String response, BaseBean bean) {
        String[] lines = response.split("\n");
        bean.setCode(Code.toEnum(lines[0]));
        Basic basic = new Basic();
        Refer refer = new Refer();
        refer.setSourcesList(new ArrayList<String>());
        refer.setLicenseList(new ArrayList<String>());
        List<String> others = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("RS")) {
                refer.getSourcesList().addAll(Arrays.asList(line.substring(2).split("\\|")));
            } else if (line.startsWith("RL")) {
                refer.getLicenseList().addAll(Arrays.asList(line.substring(2).split("\\|")));
            } else if (line.startsWith("B")) {
                // A B line holds two length-prefixed fields, update time then link.
                String[] fields = fields(line.substring(1), 2);
                basic.setUpdateTime(fields[0]);
                basic.setFxLink(fields[1]);
            } else {
                others.add(line);
            }
        }
        // Basic and Refer are always set, with empty lists and null fields when the reply has no
        // such lines.
        bean.setBasic(basic);
        bean.setRefer(refer);
        return others;
    }

    /** The record's fields, each prefixed by its length as three hex digits; an empty one is null. */
    private static String[] fields(String record, int count) {
        // A record that runs out before count fields is treated as "000", so the missing fields
        // come back null; e.g. fields("003abc", 2) gives "abc", then an empty rest, then null.
        String[] fields = new String[count];
        for (int i = 0; i < count; i++) {
            if (TextUtils.isEmpty(record)) {
                record = "000";
            }
            // The prefix is hexadecimal, so "00A" means 10 characters and the longest field is
            // FFF, 4095 characters; a length past the end of the text throws
            // StringIndexOutOfBoundsException and non-hex digits throw NumberFormatException.
            int length = Integer.valueOf(record.substring(0, 3), 16);
            String field = record.substring(3, length + 3);
            fields[i] = TextUtils.isEmpty(field) ? null : field;
            // Drops the prefix and the field so the next pass starts at the next prefix.
            record = record.substring(3 + length);
        }
        return fields;
    }
}
