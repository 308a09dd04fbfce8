package com.zalveno.qdguanghan.ui;

/**
 * A list cell that can dim itself while its list scrolls and drop its content when recycled.
 */
public interface IMaskable {
    void mask();

    void unmask();

    void clear();
}
