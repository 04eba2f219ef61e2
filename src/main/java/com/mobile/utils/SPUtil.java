/*
 * Alias of com.sydevia.utils.SPUtil in this package; the private constructor blocks instances.
 */
package com.mobile.utils;

/**
 * 旧的包名: 与 com.sydevia.utils.SPUtil 是同一份设置
 */
public class SPUtil extends com.sydevia.utils.SPUtil {
	private SPUtil() {
		super(null);
	}
}
