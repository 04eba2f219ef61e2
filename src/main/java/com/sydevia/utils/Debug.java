/*
 * Offers logging-style calls whose bodies are all empty, so every call does nothing and prints no
 * output.
 */
package com.sydevia.utils;

/**
 * 调试工具类（不输出任何日志）
 * 
 *
 */
public class Debug {
	public static void I(String TAG, String text){
	}
	
	public static void E(String TAG, String text){
	}
	
	public static void D(String TAG, String text){
	}
	
	public static void V(String TAG, String text){
	}
	
	public static void W(String TAG, String text){
	}

	public static void syso(String TAG){
	}
}
