package com.zalveno.utils;

/**
 * Events of the home screen posted on the EventBus.
 */
public enum EventEnum {
    EVENT_HIDE_TOP, EVENT_SHOW_TOP, EVENT_BACK_TOP, EVENT_SELECT_TAB, EVENT_LOAD_END,
    EVENT_SCROLL_START, EVENT_SCROLL_IDLE, EVENT_PLAYER_FULL_SCREEN, EVENT_PLAYER_SMALL_SCREEN,
    EVENT_LEFT_EDGE, EVENT_RIGHT_EDGE, EVENT_TOP_EDGE, EVENT_AWAY_EDGE;

    /** The event with this name, or null. */
    public static EventEnum parse(String name) {
        for (EventEnum event : values()) {
            if (event.name().equals(name)) return event;
        }
        return null;
    }
}
