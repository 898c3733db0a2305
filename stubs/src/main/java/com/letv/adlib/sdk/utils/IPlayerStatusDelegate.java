// Stand-in for the ARK ad SDK: the player's state, as the ad SDK asks for it.
package com.letv.adlib.sdk.utils;

public interface IPlayerStatusDelegate {
}
