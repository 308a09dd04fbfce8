/*
 * Page entries build views by type, launch content and report ids.
 */
package com.zalveno.qdguanghan.page.item;

import android.view.View;

public interface IPageItem
{
	public View createView(int type, View convertView);

	public void release();
	
	public boolean play();

	public String getContentId();
}
