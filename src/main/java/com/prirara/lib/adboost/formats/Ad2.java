package com.prirara.lib.adboost.formats;

/**
 * 广告接口标记，所有广告类型都实现此接口。
 */
public interface Ad2 {
}
