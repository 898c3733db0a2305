package com.letv.core.sysletvplayer.constants;

import com.letv.core.config.LetvConfig;

/**
 * The SDK's product code and version, handed on to the small-window player.
 */
public class SysConstants {
    public static final String PCODE = LetvConfig.getPcode();
    public static final String VERSION = LetvConfig.getVersion();
}
