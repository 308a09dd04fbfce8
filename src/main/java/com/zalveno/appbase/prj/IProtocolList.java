package com.zalveno.appbase.prj;

/**
 * A protocol that loads a list page by page.
 */
public interface IProtocolList {
    int getTotalCount();

    boolean hasMorePages();
}
