/*
 * Sends four kinds of geographic lookups and turns each plain-text reply into a GeoBean or
 * GeoPoiBean for a listener: city search, top cities, point-of-interest search and points of
 * interest within a radius. Each public method builds a parameter map, adds the app key and
 * BaseRequest's base parameters, and passes the work to execute, so the request goes out from the
 * Action's run method. Only the first string of each reply is read, split into lines: the first
 * line is the status code, lines starting with RS or RL carry pipe-separated source and license
 * entries, and every other line carries pipe-separated records. Each record is a run of fields,
 * each preceded by a three-hex-digit length, read by position into thirteen city fields or twelve
 * POI fields. A status of OK or NO_DATA reaches the listener's onSuccess, while any other status,
 * an empty reply or a transport error reaches onError.
 */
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

/**
 * Holds no state of its own: every call builds its own map, lists and beans, so concurrent calls
 * share no parse results.
 */
public class GeoApi extends BaseRequest {

    /**
     * Hands the context straight to BaseRequest; GeoApi keeps no field of its own for it.
     */
    public GeoApi(Context context) {
        super(context);
    }

    /**
     * Sends location, adm, range, number and lang as request parameters and reports the parsed
     * GeoBean to listener. lang and range are dereferenced for their codes, so both must be
     * non-null, while adm is put into the map even when it is null. A null listener does not stop
     * the request; its outcome is simply dropped.
     */
    public void lookupCity(final String location, final String adm, final Range range, final int number, final Lang lang, final QWeather.OnResultGeoListener listener) {
        // Nothing is built or sent here directly; the map, the request and the parsing all happen
        // inside this Action's run, invoked through BaseRequest.execute.
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("location", location);
                inputs.put("lang", lang.getCode());
                // number goes out as decimal text, e.g. 10 becomes "10".
                inputs.put("number", String.valueOf(number));
                inputs.put("adm", adm);
                inputs.put("range", range.getCode());
                // The app key is read when run executes, not when GeoApi is constructed, so a key
                // set through HeConfig after construction is still used.
                inputs.put("key", HeConfig.getAppKey());
                // Called after every method-specific key is in place, so the base parameters are
                // added to the finished map.
                addBaseParams(inputs);
                // The callback below parses the reply; ResultCallback2 delivers either a Throwable
                // to onError or a list of strings to onSuccess.
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/city/lookup", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport failures reach the listener unchanged, without being wrapped.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        // Only element zero of the list is parsed; a null or empty list skips
                        // parsing and reports an error at the final else.
                        if (strings != null && strings.size() > 0) {
                            // Splitting on newline yields the status line first, then RS, RL and
                            // record lines in any order; String.split drops trailing empty lines.
                            String[] datas = strings.get(0).split("\n");
                            GeoBean geoBean = new GeoBean();
                            List<GeoBean.LocationBean> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            // Every line is handled in reply order, so locations end up in the
                            // same order as the records were sent.
                            for(int i = 0; i < datas.length; ++i) {
                                String line = datas[i];
                                // Line zero is always treated as the status, whatever its text,
                                // and is never read for records or references.
                                if (i == 0) {
                                    geoBean.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    // substring(2) strips the RS tag before splitting, e.g. the
                                    // line RSa|b adds "a" and "b" to the sources list; several RS
                                    // lines accumulate.
                                    sourcesList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    // Same handling as RS, but into the license list.
                                    licenseList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else {
                                    // Any other line holds location records separated by "|", so
                                    // no field value can contain that character. An empty line in
                                    // the middle still yields one record, the empty string, and so
                                    // one location whose fields are all null.
                                    String[] records = line.split("\\|");

                                    for(int j = 0; j < records.length; ++j) {
                                        // All thirteen setters are called for every record, so a
                                        // short record leaves its missing trailing fields
                                        // explicitly null.
                                        GeoBean.LocationBean locationBean = new GeoBean.LocationBean();
                                        String record = records[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 13; ++k) {
                                            // Once the record is used up it is reset to "000",
                                            // which reads as a zero-length field; the remaining
                                            // positions then become null instead of running
                                            // substring on an empty string.
                                            if (TextUtils.isEmpty(record)) {
                                                record = "000";
                                            }

                                            // Read in radix 16: a prefix of "00A" means a
                                            // 10-character field and "01F" means 31, so three
                                            // digits allow at most 4095 characters per field.
                                            int length = Integer.valueOf(record.substring(0, 3), 16);
                                            String field;
                                            if (length > 0) {
                                                // The field is the length characters right after the
                                                // prefix, e.g. record "005Paris003..." gives length
                                                // 5 and field "Paris".
                                                field = record.substring(3, length + 3);
                                            } else {
                                                field = "";
                                            }

                                            // Empty text becomes null, so listeners see null
                                            // rather than "" for any absent field.
                                            if (TextUtils.isEmpty(field)) {
                                                field = null;
                                            }

                                            // Skips past prefix and field together: for
                                            // "005Paris003..." the cut is at 8, which leaves the
                                            // next prefix at the start of record.
                                            length += 3;
                                            record = record.substring(length);
                                            // Fields are matched purely by position: k picks the
                                            // setter, so the sender's field order must match these
                                            // cases exactly.
                                            switch(k) {
                                                case 0:
                                                    locationBean.setName(field);
                                                    break;
                                                case 1:
                                                    locationBean.setId(field);
                                                    break;
                                                case 2:
                                                    locationBean.setLat(field);
                                                    break;
                                                case 3:
                                                    locationBean.setLon(field);
                                                    break;
                                                case 4:
                                                    locationBean.setAdm2(field);
                                                    break;
                                                case 5:
                                                    locationBean.setAdm1(field);
                                                    break;
                                                case 6:
                                                    locationBean.setCountry(field);
                                                    break;
                                                case 7:
                                                    locationBean.setTz(field);
                                                    break;
                                                case 8:
                                                    locationBean.setUtcOffset(field);
                                                    break;
                                                case 9:
                                                    locationBean.setIsDst(field);
                                                    break;
                                                case 10:
                                                    locationBean.setType(field);
                                                    break;
                                                case 11:
                                                    locationBean.setRank(field);
                                                    break;
                                                case 12:
                                                    // Position 12 is the last field read for a city; any
                                                    // text still left in record afterwards is ignored
                                                    // because the loop stops at thirteen.
                                                    locationBean.setFxLink(field);
                                            }
                                        }

                                        // Each record adds one bean, even one whose fields are all
                                        // null.
                                        locations.add(locationBean);
                                    }
                                }
                            }

                            // References and locations are attached before the status check, but
                            // only an OK or NO_DATA result hands the bean to the listener; any
                            // other status passes on just its code inside the exception message.
                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoBean.setRefer(refer);
                            geoBean.setLocationBean(locations);
                            if (listener != null) {
                                // NO_DATA counts as success, so the listener can receive a GeoBean
                                // whose location list is empty.
                                if (geoBean.getCode() != Code.OK && geoBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean data is empty, " + geoBean.getCode()));
                                } else {
                                    listener.onSuccess(geoBean);
                                }
                            }
                        } else if (listener != null) {
                            // Reached when the transport reports success but the list of strings
                            // is null or empty.
                            listener.onError(new RuntimeException("GeoBean data is empty"));
                        }

                    }
                });
            }
        });
    }

    /**
     * Requests top cities for range and lang; unlike lookupCity, number is a String sent as given
     * and no location or adm is sent. The reply uses the same thirteen-field city format and the
     * same success rule, with "search data is empty" as the error text.
     */
    public void topCity(final String number, final Range range, final Lang lang, final QWeather.OnResultGeoListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                // Passed through untouched: there is no int-to-text conversion here, and a null
                // number puts a null value in the map.
                inputs.put("number", number);
                inputs.put("range", range.getCode());
                inputs.put("key", HeConfig.getAppKey());
                // As in lookupCity, the base parameters are added only after the key and every
                // other parameter are in place.
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/city/top", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are forwarded unchanged, as in lookupCity.
                        if (listener != null) {
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            // Same line layout as lookupCity: a status line, then RS, RL and
                            // record lines.
                            String[] datas = strings.get(0).split("\n");
                            GeoBean geoBean = new GeoBean();
                            List<GeoBean.LocationBean> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String line = datas[i];
                                if (i == 0) {
                                    // As before, the first line is taken as the status no matter
                                    // its content.
                                    geoBean.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else {
                                    // Records are split on "|" before any length prefix is read,
                                    // so the prefixes never span two records.
                                    String[] records = line.split("\\|");

                                    for(int j = 0; j < records.length; ++j) {
                                        GeoBean.LocationBean locationBean = new GeoBean.LocationBean();
                                        String record = records[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 13; ++k) {
                                            // Same end-of-record rule: an exhausted record reads
                                            // as zero-length fields, giving null for the rest.
                                            if (TextUtils.isEmpty(record)) {
                                                record = "000";
                                            }

                                            // Same hex length decoding, e.g. "00C" announces a
                                            // 12-character field.
                                            int length = Integer.valueOf(record.substring(0, 3), 16);
                                            String field;
                                            if (length > 0) {
                                                field = record.substring(3, length + 3);
                                            } else {
                                                field = "";
                                            }

                                            if (TextUtils.isEmpty(field)) {
                                                field = null;
                                            }

                                            length += 3;
                                            // Cuts past the three prefix digits plus the field so
                                            // the next prefix leads the record.
                                            record = record.substring(length);
                                            switch(k) {
                                                case 0:
                                                    locationBean.setName(field);
                                                    break;
                                                case 1:
                                                    locationBean.setId(field);
                                                    break;
                                                case 2:
                                                    locationBean.setLat(field);
                                                    break;
                                                case 3:
                                                    locationBean.setLon(field);
                                                    break;
                                                case 4:
                                                    locationBean.setAdm2(field);
                                                    break;
                                                case 5:
                                                    locationBean.setAdm1(field);
                                                    break;
                                                case 6:
                                                    locationBean.setCountry(field);
                                                    break;
                                                case 7:
                                                    locationBean.setTz(field);
                                                    break;
                                                case 8:
                                                    locationBean.setUtcOffset(field);
                                                    break;
                                                case 9:
                                                    locationBean.setIsDst(field);
                                                    break;
                                                case 10:
                                                    locationBean.setType(field);
                                                    break;
                                                case 11:
                                                    locationBean.setRank(field);
                                                    break;
                                                case 12:
                                                    // fxLink is the thirteenth field here too, keeping
                                                    // city records from both endpoints in one order.
                                                    locationBean.setFxLink(field);
                                            }
                                        }

                                        // One LocationBean per record, appended in reply order.
                                        locations.add(locationBean);
                                    }
                                }
                            }

                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoBean.setRefer(refer);
                            geoBean.setLocationBean(locations);
                            if (listener != null) {
                                // Same success rule as lookupCity: OK and NO_DATA go to onSuccess,
                                // any other code to onError.
                                if (geoBean.getCode() != Code.OK && geoBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("search data is empty, " + geoBean.getCode()));
                                } else {
                                    listener.onSuccess(geoBean);
                                }
                            }
                        } else if (listener != null) {
                            // No strings at all produce this error without a status code in the
                            // message.
                            listener.onError(new RuntimeException("search data is empty"));
                        }

                    }
                });
            }
        });
    }

    /**
     * Looks up points of interest for location, of the given type, in lang, capped by number, and
     * reports a GeoPoiBean. Unlike the city lookups, each record is read into twelve fields ending
     * at rank, with no fxLink position.
     */
    public void lookupPoi(final String location, final String city, final Type type, final int number, final Lang lang, final QWeather.OnResultGeoPoiListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                inputs.put("location", location);
                inputs.put("type", type.getCode());
                // city is sent only when non-empty, so null and "" both leave the key out of the
                // map, unlike adm in lookupCity.
                if (!TextUtils.isEmpty(city)) {
                    inputs.put("city", city);
                }

                // number goes out as decimal text, as in lookupCity.
                inputs.put("number", String.valueOf(number));
                inputs.put("key", HeConfig.getAppKey());
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/poi/lookup", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // Transport errors are forwarded unchanged.
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            // The same line layout as the city replies: status first, then RS, RL
                            // and record lines.
                            String[] datas = strings.get(0).split("\n");
                            GeoPoiBean geoPoiBean = new GeoPoiBean();
                            List<GeoPoiBean.Poi> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String line = datas[i];
                                if (i == 0) {
                                    // Status parsing is identical to the city methods.
                                    geoPoiBean.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else {
                                    // Each "|"-separated piece is one point of interest.
                                    String[] records = line.split("\\|");

                                    for(int j = 0; j < records.length; ++j) {
                                        // Fills a GeoPoiBean.Poi rather than a LocationBean; the
                                        // first twelve field positions use the same order as city
                                        // records.
                                        GeoPoiBean.Poi poi = new GeoPoiBean.Poi();
                                        String record = records[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 12; ++k) {
                                            // An exhausted record turns into zero-length fields,
                                            // so missing trailing POI fields become null.
                                            if (TextUtils.isEmpty(record)) {
                                                record = "000";
                                            }

                                            // Same three-hex-digit length prefix as the city
                                            // records.
                                            int length = Integer.valueOf(record.substring(0, 3), 16);
                                            String field;
                                            if (length > 0) {
                                                field = record.substring(3, length + 3);
                                            } else {
                                                field = "";
                                            }

                                            // Empty fields are stored as null, matching the city
                                            // parsing.
                                            if (TextUtils.isEmpty(field)) {
                                                field = null;
                                            }

                                            length += 3;
                                            // Advances past prefix and field so the next iteration
                                            // reads the following prefix.
                                            record = record.substring(length);
                                            switch(k) {
                                                case 0:
                                                    poi.setName(field);
                                                    break;
                                                case 1:
                                                    poi.setId(field);
                                                    break;
                                                case 2:
                                                    poi.setLat(field);
                                                    break;
                                                case 3:
                                                    poi.setLon(field);
                                                    break;
                                                case 4:
                                                    poi.setAdm2(field);
                                                    break;
                                                case 5:
                                                    poi.setAdm1(field);
                                                    break;
                                                case 6:
                                                    poi.setCountry(field);
                                                    break;
                                                case 7:
                                                    poi.setTz(field);
                                                    break;
                                                case 8:
                                                    poi.setUtcOffset(field);
                                                    break;
                                                case 9:
                                                    poi.setIsDst(field);
                                                    break;
                                                case 10:
                                                    poi.setType(field);
                                                    break;
                                                case 11:
                                                    // Position 11 is the last POI field read; anything
                                                    // after it in the record is skipped because the loop
                                                    // stops at twelve.
                                                    poi.setRank(field);
                                            }
                                        }

                                        // One Poi per record, in reply order.
                                        locations.add(poi);
                                    }
                                }
                            }

                            refer.setSourcesList(sourcesList);
                            refer.setLicenseList(licenseList);
                            // The POI list and references are set before the status check, so the
                            // bean is complete whenever onSuccess receives it.
                            geoPoiBean.setPoiList(locations);
                            geoPoiBean.setRefer(refer);
                            if (listener != null) {
                                // OK and NO_DATA both count as success, so an empty POI list can
                                // reach onSuccess.
                                if (geoPoiBean.getCode() != Code.OK && geoPoiBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean poi data is empty, " + geoPoiBean.getCode()));
                                } else {
                                    listener.onSuccess(geoPoiBean);
                                }
                            }
                        } else if (listener != null) {
                            // Reached when the success callback carries no strings.
                            listener.onError(new RuntimeException("GeoBean poi data is empty"));
                        }

                    }
                });
            }
        });
    }

    /**
     * Asks for points of interest within radius of location, sending radius and number as decimal
     * text and type and lang as their codes. No city parameter is sent; parsing and result
     * handling match lookupPoi.
     */
    public void lookupPoiInRange(final String location, final int radius, final int number, final Type type, final Lang lang, final QWeather.OnResultGeoPoiListener listener) {
        execute(new Action() {
            @Override
            public void run() {
                HashMap<String, String> inputs = new HashMap<>();
                inputs.put("lang", lang.getCode());
                inputs.put("location", location);
                inputs.put("type", type.getCode());
                // radius goes out as plain decimal text, e.g. 5 becomes "5"; no unit conversion
                // happens here.
                inputs.put("radius", String.valueOf(radius));
                inputs.put("number", String.valueOf(number));
                inputs.put("key", HeConfig.getAppKey());
                // Base parameters are added last, after radius and the other method-specific keys.
                addBaseParams(inputs);
                HttpClient.getInstance().request("https://geoapi.qweather.net/v2/sdk/poi/range", inputs, new ResultCallback2<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // Transport errors pass straight through to the listener.
                            listener.onError(e);
                        }

                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            // Only the first string is parsed, split into the usual status, RS, RL
                            // and record lines.
                            String[] datas = strings.get(0).split("\n");
                            GeoPoiBean geoPoiBean = new GeoPoiBean();
                            List<GeoPoiBean.Poi> locations = new ArrayList<>();
                            Refer refer = new Refer();
                            List<String> licenseList = new ArrayList<>();
                            List<String> sourcesList = new ArrayList<>();

                            for(int i = 0; i < datas.length; ++i) {
                                String line = datas[i];
                                if (i == 0) {
                                    // The first line's text becomes the status code.
                                    geoPoiBean.setCode(Code.toEnum(line));
                                } else if (line.startsWith("RS")) {
                                    sourcesList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else if (line.startsWith("RL")) {
                                    licenseList.addAll(Arrays.asList(line.substring(2).split("\\|")));
                                } else {
                                    // Records are pipe-separated, so a field cannot contain "|".
                                    String[] records = line.split("\\|");

                                    for(int j = 0; j < records.length; ++j) {
                                        // Each record becomes a new Poi, and every one of its
                                        // twelve setters is called.
                                        GeoPoiBean.Poi poi = new GeoPoiBean.Poi();
                                        String record = records[j];

                                        // Each field is prefixed by its length as three hex digits.
                                        for(int k = 0; k < 12; ++k) {
                                            // Exhausted records read as "000", giving null for the
                                            // remaining positions.
                                            if (TextUtils.isEmpty(record)) {
                                                record = "000";
                                            }

                                            // Hex length prefix, e.g. "014" means a 20-character
                                            // field.
                                            int length = Integer.valueOf(record.substring(0, 3), 16);
                                            String field;
                                            if (length > 0) {
                                                field = record.substring(3, length + 3);
                                            } else {
                                                field = "";
                                            }

                                            if (TextUtils.isEmpty(field)) {
                                                field = null;
                                            }

                                            length += 3;
                                            // Moves past the prefix and field; for "003abc..." the
                                            // cut is at 6.
                                            record = record.substring(length);
                                            switch(k) {
                                                case 0:
                                                    poi.setName(field);
                                                    break;
                                                case 1:
                                                    poi.setId(field);
                                                    break;
                                                case 2:
                                                    poi.setLat(field);
                                                    break;
                                                case 3:
                                                    poi.setLon(field);
                                                    break;
                                                case 4:
                                                    poi.setAdm2(field);
                                                    break;
                                                case 5:
                                                    poi.setAdm1(field);
                                                    break;
                                                case 6:
                                                    poi.setCountry(field);
                                                    break;
                                                case 7:
                                                    poi.setTz(field);
                                                    break;
                                                case 8:
                                                    poi.setUtcOffset(field);
                                                    break;
                                                case 9:
                                                    poi.setIsDst(field);
                                                    break;
                                                case 10:
                                                    poi.setType(field);
                                                    break;
                                                case 11:
                                                    // Rank is the final POI field; any remaining text in
                                                    // the record is not read.
                                                    poi.setRank(field);
                                            }
                                        }

                                        // Added in reply order, even when every field is null.
                                        locations.add(poi);
                                    }
                                }
                            }

                            refer.setLicenseList(licenseList);
                            refer.setSourcesList(sourcesList);
                            geoPoiBean.setRefer(refer);
                            geoPoiBean.setPoiList(locations);
                            if (listener != null) {
                                // OK and NO_DATA reach onSuccess; any other code reaches onError
                                // with that code in the message.
                                if (geoPoiBean.getCode() != Code.OK && geoPoiBean.getCode() != Code.NO_DATA) {
                                    listener.onError(new RuntimeException("GeoBean poi data is empty, " + geoPoiBean.getCode()));
                                } else {
                                    listener.onSuccess(geoPoiBean);
                                }
                            }
                        } else if (listener != null) {
                            // An empty or null list from a successful transport is reported as an
                            // error without a status code.
                            listener.onError(new RuntimeException("GeoBean poi data is empty"));
                        }

                    }
                });
            }
        });
    }
}
