package com.dh.library.util;

/**
 * 新版本安装与当前版本查询，同 VersionUtil
 */
public class NewVersionUtil extends VersionUtil {
}
