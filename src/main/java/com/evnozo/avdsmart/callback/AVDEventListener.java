package com.evnozo.avdsmart.callback;

import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.util.AVDExitCode;

/**
 * Implemented by the host player: hears the ad session's events and controls playback.
 */
public interface AVDEventListener {
    void quit(AVDExitCode code);

    // the rules are loaded and the overlay can be switched on
    void on_show_control();

    // the hotspot time ranges in seconds, as "[[start,end],...]"
    void on_hotspot_list(String json);

    void on_open_link();

    // the in-app browser opened (true) or closed (false)
    void on_status_link(boolean open);

    void on_share_to_app(ShareInfo info);

    void on_player_resume();

    void on_player_pause();

    void on_show_ad();

    void on_close_ad();
}
