package com.zalveno.playerbase;

/**
 * Why loading or playing an item failed.
 */
public enum ErrorType {
    MEDIA_ERROR, NETWORK_ERROR, PLAYINFO_ERROR, UNKOWN_ERROR
}
