package com.dh.library.updating;

/**
 * 升级占位
 */
class ModulePlaceholder {
}
