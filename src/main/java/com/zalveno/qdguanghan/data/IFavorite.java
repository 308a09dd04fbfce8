package com.zalveno.qdguanghan.data;

/**
 * Play info that can be kept in the favourites.
 */
public interface IFavorite {
    boolean isFavorite();

    void addFavorite();

    void removeFavorite();

    /** Whether the favourite toggle is offered; on unless an implementation says otherwise. */
    default boolean isFavoriteEnabled() {
        return true;
    }

    default void setFavoriteEnabled(boolean enabled) {
    }

    default void setFavorite(boolean enabled) {
        setFavoriteEnabled(enabled);
    }

    /** Whether playing it is kept in the history; on unless an implementation says otherwise. */
    default boolean isRecordable() {
        return true;
    }

    default void setRecordable(boolean recordable) {
    }
}
