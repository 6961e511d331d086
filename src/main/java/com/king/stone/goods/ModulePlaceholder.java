package com.king.stone.goods;

/**
 * 模块占位类
 */

public class ModulePlaceholder {
}
