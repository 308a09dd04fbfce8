package com.zalveno.appbase.prj.bmtv.model;

/**
 * A page of search results, in the form of a content list.
 */
public class SearchContentListData extends GetContentListData {
}
