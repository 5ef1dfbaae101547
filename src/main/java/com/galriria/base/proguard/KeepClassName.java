package com.galriria.base.proguard;

/**
 * 混淆时保留类名的标记
 */
public interface KeepClassName {
}
