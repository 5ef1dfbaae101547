package com.galriria.base.proguard;

/**
 * 混淆保留标记
 */
public interface Keep {
}
