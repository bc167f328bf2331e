/*
 * Centered dialog showing the current weather for a city. It shows an icon picked from the
 * condition text, the city name, the temperature, and the condition followed by a fixed
 * air-quality suffix. The weather bean and city are passed in at construction and bound in
 * onCreate, so the bean and its text must be non-null.
 */
package com.melteno.apps.pighouse.ui.home;

import android.content.Context;

import androidx.databinding.DataBindingUtil;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.databinding.PopupWeatherBinding;
import com.lxj.xpopup.core.CenterPopupView;
import com.qweather.sdk.bean.weather.WeatherNowBean;

public class WeatherPopup extends CenterPopupView {

    private PopupWeatherBinding binding;

    private Context context;

    private WeatherNowBean.NowBaseBean weather;

    private String city;

    public WeatherPopup(Context context, WeatherNowBean.NowBaseBean weather,String city){
        super(context);
        this.context = context;
        this.weather = weather;
        this.city = city;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = DataBindingUtil.bind(getPopupImplView());
        bindData();
    }

    /**
     * Checks run in order and the first match wins, so rain beats snow and 多云 is tested before the
     * bare 云. For example, 雨夹雪 contains 雨 and gets the rain icon, and 多云 gets weather_yin rather
     * than weather_cloud. Text containing none of the characters falls back to weather_default.
     */
    private void bindData(){
        String text = weather.getText();
        if (text.contains("雨")){
            binding.ivWeatherToday.setImageResource(R.drawable.weather_yu);
        }
        else if (text.contains("雪")){
            binding.ivWeatherToday.setImageResource(R.drawable.weather_snow);
        }
        else if (text.contains("多云")){
            binding.ivWeatherToday.setImageResource(R.drawable.weather_yin);
        }
        else if (text.contains("云") || text.contains("阴")){
            binding.ivWeatherToday.setImageResource(R.drawable.weather_cloud);
        }
        else if (text.contains("晴")){
            binding.ivWeatherToday.setImageResource(R.drawable.weather_sun);
        }
        else {
            binding.ivWeatherToday.setImageResource(R.drawable.weather_default);
        }

        binding.tvAllWenduToday.setText(city);
        binding.tvWenduToday.setText(weather.getTemp());
        binding.tvDescToday.setText(weather.getText()+" / 空气 良");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_weather;
    }
}
