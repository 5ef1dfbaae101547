package com.galriria.xmsj.wxapi;

import com.umeng.socialize.e.d.a_2;

/**
 * Adds no behaviour; everything comes from the superclass.
 */
public class WXEntryActivity extends a_2 {
}
