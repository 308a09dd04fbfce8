/*
 * Base for paged list requests. It adds the page number and page size to the request parameters.
 * Loading a page stores the page number here, then runs execute on a copy made by the subclass's
 * copy(), so each page request uses its own object. hasMorePages checks the current page against
 * the total count from the subclass.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.prj.IProtocolList;

import java.util.Map;

public abstract class ProtocolListBase extends ProtocolBase implements
		IProtocolList {

	protected int pageNo = 1;
	protected int pageSize = 20;

	private static int nextRequestId = 0;
	/**
	 * Taken from a static counter shared by all list protocols. Ids rise 0, 1, 2 in order of
	 * creation, and each copy gets a new id.
	 */
	private final int requestId = nextRequestId++;

	public ProtocolListBase(Context context, IProtocolConfig config) {
		super(context, config);
	}

	public ProtocolListBase(ProtocolListBase protocol) {
		super(protocol);
		this.pageNo = protocol.pageNo;
		this.pageSize = protocol.pageSize;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// A value of -1 leaves that parameter out of the request.
		if (-1 != pageNo) {
			params.put("pageno", String.valueOf(pageNo));
		}
		if (-1 != pageSize) {
			params.put("pagesize", String.valueOf(pageSize));
		}
	}

	/**
	 * 设置页号
	 */
	public ProtocolListBase setPageNo(int pageNo) {
		this.pageNo = pageNo;
		return this;
	}

	/**
	 * 设置页大小
	 */
	public ProtocolListBase setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	/**
	 * Same as setPageNo; executeNextPage then loads the page after it.
	 */
	public ProtocolListBase setPageIndex(int pageIndex) {
		return setPageNo(pageIndex);
	}

	/**
	 * Same as loadNextPage.
	 */
	public void executeNextPage(AppBaseHandler handler) {
		loadNextPage(handler);
	}

	/**
	 * A number of this request object, never -1.
	 */
	public int getRequestId() {
		return requestId;
	}

	/**
	 * 获取当前页号
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 获取页大小
	 */
	public int getPageSize() {
		return pageSize;
	}

	public abstract int getTotalCount();

	public boolean hasMorePages() {
		if (getTotalCount() < 0) {
			return true;
		} else {

			// Example: page 2 of size 20 with a total of 45 gives 40 < 45, so more pages remain. A
			// negative total always gives true.
			return pageNo * pageSize < getTotalCount();
		}
	}

	public void loadFirstPage(AppBaseHandler handler) {
		loadPage(handler, 1);
	}

	public void loadNextPage(AppBaseHandler handler) {
		loadPage(handler, pageNo + 1);
	}

	public void loadPage(AppBaseHandler handler, int pageNo) {
		// Set before copy() so that the copy constructor carries the new page number into the
		// object that runs the request.
		this.pageNo = pageNo;
		ProtocolListBase protocol = copy();
		protocol.execute(handler);
	}

	public abstract ProtocolListBase copy();

}
