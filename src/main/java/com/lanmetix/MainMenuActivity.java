/*
 * Main menu screen whose four tiles, wired by its generated injector, open either the settings
 * screen or the content screen for the IPTV, VOD or VIP group.
 */
package com.lanmetix;

import butterknife.OnClick;

import dev.minibug.iptv.R;

public class MainMenuActivity extends BaseActivity {

    @Override
    protected int getContentResId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected int getBackgroundResId() {
        return R.id.layout_main_menu;
    }

    @OnClick(R.id.layout_setting)
    public void onClickSetting() {
        startActivity(SettingActivity.newInstance(this));
    }

    @OnClick(R.id.layout_iptv)
    public void onClickIptv() {
        // Each group tile passes its group constant through MainActivity.newInstance, which
        // selects the toolbar logo and the list content on that screen.
        startActivity(MainActivity.newInstance(this, MainActivity.GROUP_IPTV));
    }

    @OnClick(R.id.layout_vod)
    public void onClickVod() {
        startActivity(MainActivity.newInstance(this, MainActivity.GROUP_VOD));
    }

    @OnClick(R.id.layout_vip)
    public void onClickVip() {
        startActivity(MainActivity.newInstance(this, MainActivity.GROUP_VIP));
    }
}
