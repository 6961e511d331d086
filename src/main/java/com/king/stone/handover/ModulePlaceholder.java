package com.king.stone.handover;

/**
 * 模块占位类
 */

public class ModulePlaceholder {
}
