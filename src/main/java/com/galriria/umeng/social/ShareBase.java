/*
 * Empty package-private class with no members or behaviour.
 */
package com.galriria.umeng.social;

class ShareBase {
	
}
