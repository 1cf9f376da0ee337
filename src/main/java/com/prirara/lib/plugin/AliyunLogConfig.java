package com.prirara.lib.plugin;

public class AliyunLogConfig {
}
