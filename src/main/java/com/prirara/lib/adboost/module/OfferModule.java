/*
 * Static bridge handlers for the offer wall page, exposed under the module name "offer", the same
 * name DetailModule returns. Data getters return the page's offer or task JSON as strings, and the
 * other handlers forward navigation to OfferPage.
 */
package com.prirara.lib.adboost.module;

import com.prirara.lib.adboost.web.OfferPage;
import com.prirara.lib.common.bridge.JsModule;

public class OfferModule implements JsModule
{
	public static String getOfferDatas(OfferPage page, String json)
	{
		return page.getOfferJson().toString();
	}

	public static void gotoMarket(OfferPage page, String json)
	{
		// The argument is parsed as a decimal offer index, and a non-numeric value throws
		// NumberFormatException.
		page.selectOffer(Integer.parseInt(json));
	}

	public static void exit(OfferPage page, String json)
	{
		page.finishPage();
	}

	public static void gotoTaskDetial(OfferPage page, String json)
	{
		// The argument is the index of the task to open, parsed the same way as in gotoMarket.
		page.showTaskDetail(Integer.parseInt(json));
	}

	public static String getTaskDetailData(OfferPage page, String json)
	{
		return page.getTaskJson().toString();
	}

	public static void gotoFollow(OfferPage page, String json)
	{
		page.clickOffer();
	}

	public static void gotoOffer(OfferPage page, String json)
	{
		page.returnToWall();
	}

	@Override
	public String getModuleName()
	{
		return "offer";
	}

}
