package com.britetec.mp3player.musicplayer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.SharedPreferenceUtil;
import com.britetec.mp3player.musicplayer.setting.SettingManager;

/**
 * Shows the stored settings: the theme, the sleep timer and the bass boost. They are changed on
 * their own screens, so the values are read again on every resume.
 */
public class Setting_Activity extends AppCompatActivity {
    TextView tvTheme, tvSleep, tvBass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tvTheme = (TextView) findViewById(R.id.tv_setting_theme);
        tvSleep = (TextView) findViewById(R.id.tv_setting_sleep);
        tvBass = (TextView) findViewById(R.id.tv_setting_bass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 0 or less means no choice was made, and the default "one" is shown.
        // getResourceEntryName gives the drawable's resource name.
        int theme = SharedPreferenceUtil.getInstance(this).getKeyTheme();
        tvTheme.setText(getString(R.string.setting_theme,
                getResources().getResourceEntryName(theme <= 0 ? R.drawable.one : theme)));

        // A value of 0 or less shows as off. Otherwise the value is shown in minutes.
        int sleep = SettingManager.getSleepMode(this);
        tvSleep.setText(getString(R.string.setting_sleep, sleep > 0
                ? getString(R.string.format_minutes, String.valueOf(sleep)) : getString(R.string.title_off)));

        // Bass strength is stored from 0 to 1000 and shown in percent.
        tvBass.setText(getString(R.string.setting_bass, Constant.getIsBassEnable(this)
                ? getString(R.string.setting_bass_on, Constant.getBass(this) / 10) : getString(R.string.title_off)));
    }
}
