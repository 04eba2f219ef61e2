package com.sydevia.media.playback;

/**
 * 通过给定的时间搜索文件
 */
public class SearchFileByTime {

}
