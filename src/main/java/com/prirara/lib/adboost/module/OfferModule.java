package com.prirara.lib.adboost.module;

import com.prirara.lib.adboost.web.OfferPage;
import com.prirara.lib.common.bridge.JsModule;

public class OfferModule implements JsModule
{
	public static String getOfferDatas(OfferPage page, String json)
	{
		return page.getData().toString();
	}

	public static void gotoMarket(OfferPage page, String json)
	{
		page.gotoMarket(Integer.parseInt(json));
	}

	public static void exit(OfferPage page, String json)
	{
		page.exit();
	}

	public static void gotoTaskDetial(OfferPage page, String json)
	{
		page.gotoTaskDetail(Integer.parseInt(json));
	}

	public static String getTaskDetailData(OfferPage page, String json)
	{
		return page.getTaskDetailData().toString();
	}

	public static void gotoFollow(OfferPage page, String json)
	{
		page.gotoFollow();
	}

	public static void gotoOffer(OfferPage page, String json)
	{
		page.gotoOffer();
	}

	@Override
	public String getModuleName()
	{
		return "offer";
	}

}
