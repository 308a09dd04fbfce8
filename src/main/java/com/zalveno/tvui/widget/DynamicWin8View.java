package com.zalveno.tvui.widget;

import android.view.View;

/**
 * Contracts of the Win8 tile pages.
 */
public class DynamicWin8View {

    /** Marks the provider of a Win8 page's tile views. */
    public interface Win8ChildViewProvider {
    }

    /** A tile whose image can be mirrored once it is ready. */
    public interface IMirrorSourceView {
        /** Laid out and with its image loaded. */
        boolean isReady();

        View getMirrorSourceView();
    }
}
