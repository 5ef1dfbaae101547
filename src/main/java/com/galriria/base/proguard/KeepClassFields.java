package com.galriria.base.proguard;

/**
 * 混淆时保留类属性的标记
 */
public interface KeepClassFields {
}
