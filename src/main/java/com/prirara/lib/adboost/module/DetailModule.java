/*
 * Static bridge handlers for an offer detail page: each one gets the OfferActivity page and a JSON
 * argument string, which none of them reads, and forwards to the page.
 */
package com.prirara.lib.adboost.module;

import com.prirara.lib.adboost.web.OfferActivity;
import com.prirara.lib.common.bridge.JsModule;

public class DetailModule implements JsModule
{
	public static void exit(OfferActivity page, String json)
	{
		page.finishActivity();
	}
 
	/**
	 * Returns the page's offer info converted to a string with toString, ready to hand back to the
	 * script side.
	 */
	public static String getTaskDetailData(OfferActivity page, String json)
	{
		return page.buildOfferInfo().toString();
	}

	public static void gotoFollow(OfferActivity page, String json)
	{
		page.handleClick();
	}

	public static void gotoOffer(OfferActivity page, String json)
	{
		page.finishActivity();
	}

	@Override
	public String getModuleName()
	{
		return "offer";
	}

}
