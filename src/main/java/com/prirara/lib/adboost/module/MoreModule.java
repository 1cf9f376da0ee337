/*
 * Static bridge handlers for the more-ads page, exposed under the module name "more", that read
 * list data from MoreAdPage or send navigation to it.
 */
package com.prirara.lib.adboost.module;

import com.prirara.lib.adboost.web.MoreAdPage;
import com.prirara.lib.common.bridge.JsModule;

public class MoreModule implements JsModule
{
	public static String getMoreDatas(MoreAdPage page, String json)
	{
		return page.getMoreJson().toString();
	}

	public static void gotoMarket(MoreAdPage page, String json)
	{
		// The argument must be a bare decimal item index; any other text makes Integer.parseInt
		// throw NumberFormatException before the page is called.
		page.onItemClick(Integer.parseInt(json));
	}

	public static void exit(MoreAdPage page, String json)
	{
		page.finishPage();
	}

	@Override
	public String getModuleName()
	{
		return "more";
	}

}
