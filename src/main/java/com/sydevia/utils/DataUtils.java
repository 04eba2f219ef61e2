/*
 * Derives stream type, order number, file type and download file names from device recording
 * records. The int helpers pass the record's file name to FileDataUtils, and the name builders
 * join begin and end times with those values and an extension.
 */
package com.sydevia.utils;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.utils.XUtils;

/**
 * 根据文件信息生成信息数据类
 * 
 *
 */
public class DataUtils {
	
	/**
	 * A null record gives 0 here and in the two helpers below.
	 */
	public static int getStreamType(H264_DVR_FILE_DATA data){
		int result = 0;
		if(data != null){
			result = FileDataUtils.getStreamType(G.ToString(data.st_2_fileName));
		}
		return result;
	}
	
	public static int getOrderNum(H264_DVR_FILE_DATA data, int fileCollect){
		int result = 0;
		if(data != null){
			result = FileDataUtils.getOrderNum(G.ToString(data.st_2_fileName), fileCollect);
		}
		return result;
	}
	
	public static int getFileType(H264_DVR_FILE_DATA data){
		int result = 0;
		if(data != null){
			result = FileDataUtils.getIntFileType(G.ToString(data.st_2_fileName));
		}
		return result;
	}
	
	/**
	 * 获取下载文件的名字（按录像类型生成）
	 * @param devId 设备id
	 * @param data 录像数据
	 * @param fileCollect 文件类型
	 * @param isEvent 是否为缩略图
	 * @return
	 */
	public static String getDownloadFileNameByData(String devId, H264_DVR_FILE_DATA data, int fileCollect, boolean isEvent){
		// Delegates with collection type 0, so the result is always the .mp4 form.
		return getDownloadFileNameByData(data, 0, isEvent);
	}
	
	/**
	 * 获取下载文件的名字
	 * @param data 录像数据
	 * @param fileCollect 文件类型：0 录像，1 图片，2 fvideo
	 * @param isEvent 是否为缩略图
	 * @return
	 */
	public static String getDownloadFileNameByData(H264_DVR_FILE_DATA data, int fileCollect, boolean isEvent){
		StringBuffer sb = new StringBuffer();
		if(data != null){
			// Both times are rendered by getTime(0).
			sb.append(data.st_3_beginTime.getTime(0));
			sb.append("_");
			sb.append(data.st_4_endTime.getTime(0));
			
			// Pictures use the order number, and video and fvideo use the stream type. For
			// example, a picture thumbnail gives begin_end_order_thumb.jpg. Any other fileCollect
			// value yields only begin_end with no extension, and a null record yields "".
			if(fileCollect == 1){
				sb.append("_");
				sb.append(getOrderNum(data, 1));
				
				if(isEvent){
					sb.append("_thumb");
				}
				sb.append(".jpg");
			}else if(fileCollect == 0){
				sb.append("_");
				sb.append(getStreamType(data));
				
				if(isEvent){
					sb.append("_thumb");
				}
				sb.append(".mp4");
			}else if(fileCollect == 2){
				sb.append("_");
				sb.append(getStreamType(data));
				
				if(isEvent){
					sb.append("_thumb");
				}
				sb.append(".fvideo");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * 获取下载文件的名字（按录像类型生成）
	 * @param data 录像数据
	 * @param preName 名字前缀
	 * @param isEvent 是否为缩略图
	 * @return
	 */
	public static String getDownloadFileNameByData(H264_DVR_FILE_DATA data, String preName, boolean isEvent){
		String result;
		// The prefix and its "_" are added only when preName is non-empty per XUtils.notEmpty. The
		// body is always the video form.
		if(XUtils.notEmpty(preName)){
			result = preName + "_" + getDownloadFileNameByData(data, 0, isEvent);
		}else{
			result = getDownloadFileNameByData(data, 0, isEvent);
		}
		return result;
	}
	
	public static String getDownloadFileNameByInfo(H264_DVR_FINDINFO data){
		StringBuffer buffer = new StringBuffer();
		if(data != null){
			// Produces the start year, month, day, hour, minute and second, then "-", then only
			// the end hour, minute and second, and ends with ".mp4". Each part after the year
			// passes through XUtils.addZero. A null record gives "".
			buffer.append(data.st_2_startTime.st_0_dwYear).append(XUtils.addZero(data.st_2_startTime.st_1_dwMonth)).append(XUtils.addZero(data.st_2_startTime.st_2_dwDay))
			.append(XUtils.addZero(data.st_2_startTime.st_3_dwHour)).append(XUtils.addZero(data.st_2_startTime.st_4_dwMinute)).append(XUtils.addZero(data.st_2_startTime.st_5_dwSecond))
			.append("-").append(XUtils.addZero(data.st_3_endTime.st_3_dwHour)).append(XUtils.addZero(data.st_3_endTime.st_4_dwMinute)).append(XUtils.addZero(data.st_3_endTime.st_5_dwSecond)).append(".mp4");
		}
		return buffer.toString();
	}
	
	public static String getDownloadFileNameByInfo(H264_DVR_FINDINFO data, String preName){
		String result;
		if(XUtils.notEmpty(preName)){
			result = preName + "_" + getDownloadFileNameByInfo(data);
		}else{
			result = getDownloadFileNameByInfo(data);
		}
		return result;
	}
}
