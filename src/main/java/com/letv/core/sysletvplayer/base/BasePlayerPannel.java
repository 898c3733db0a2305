package com.letv.core.sysletvplayer.base;

import android.content.Context;

import com.letv.core.sysletvplayer.Interface.PlayerControl;
import com.letv.core.sysletvplayer.Interface.PlayerPannelHandler;

/**
 * Base of the control panels: keeps the controller the panel's buttons talk to.
 */
public abstract class BasePlayerPannel implements PlayerPannelHandler {

    protected Context mContext;
    protected PlayerControl mPlayerController;

    public BasePlayerPannel(Context context) {
        mContext = context;
    }

    @Override
    public void setPlayerController(PlayerControl controller) {
        mPlayerController = controller;
    }
}
