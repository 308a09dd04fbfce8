package com.zalveno.qdguanghan.data;

/**
 * The distribution channels the code tells apart; CHANNEL_DEFAULT is the app's own build.
 */
public enum ChannelEnum {
    CHANNEL_DEFAULT,
    CHANNEL_BFGW,
    CHANNEL_CVTE,
    CHANNEL_EJQ,
    CHANNEL_GGXDS,
    CHANNEL_GITV,
    CHANNEL_HBYDYH,
    CHANNEL_HUAN_CH,
    CHANNEL_HWB,
    CHANNEL_HWSD,
    CHANNEL_IQIYI,
    CHANNEL_JSYD,
    CHANNEL_JYG,
    CHANNEL_NEWTV,
    CHANNEL_SHARP,
    CHANNEL_SKYWORTH,
    CHANNEL_TOGIC,
    CHANNEL_XSJ,
    CHANNEL_ZNDS
}
