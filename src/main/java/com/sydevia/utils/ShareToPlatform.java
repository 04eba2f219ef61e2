package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareToPlatform {
	
	private Context mContext;
	private String filepath;
	private static ShareToPlatform mInstance = null;
	
	/**
	 * The argument is only used on the first call; later calls return the instance holding the
	 * first Context. The null check is not synchronized.
	 */
	public static ShareToPlatform getInstance(Context activity)
	{
		if(mInstance == null)
		{
			mInstance = new ShareToPlatform(activity);
		}
		
		return mInstance;
	}
	
    private ShareToPlatform(Context mContext)
    {
    	this.mContext = mContext;
    }
    
    public void shareVideo(String imaPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);  
		if(imaPath != null)
		{
			// Files ending in .fvideo are refused with a toast and no chooser is opened.
			if(imaPath.endsWith(".fvideo"))
			{
				Toast.makeText(mContext, FunSDK.TS("type_not_support_share"), Toast.LENGTH_LONG).show();
				return;
			}
			
			File f = new File(imaPath);
			// If the path is not an existing file, no type or stream is set and the chooser still
			// opens with only the subject.
			if(f != null && f.exists() && f.isFile())
			{
				//设置文本格式  
				intent.setType("video/*");   
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM,  u); 
			}
			
		}
		else
		{
			// A null path shares just the subject as text/plain.
			intent.setType("text/plain"); 
		}
		//设置主题（这里邮件/短信等的时候有效）  
		intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
		// Needed because mContext may be a non-Activity Context, which cannot start an activity
		// without a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置分享列表的标题，并且每次都显示分享列表  
		mContext.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));

	}
    
    public void sharePicture(String imaPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);  
		if(imaPath != null)
		{
			File f = new File(imaPath);
			if(f != null && f.exists() && f.isFile())
			{
				//设置文本格式  
				intent.setType("image/*");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM,  u); 
			}
			
		}
		else
		{
			intent.setType("text/plain"); 
		}
		//设置主题（这里邮件/短信等的时候有效）  
		intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置分享列表的标题，并且每次都显示分享列表  
		mContext.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));

	}
    
    /**
     * For a list, missing or non-file paths are skipped, e.g. ["a.mp4" present, "b.mp4" absent]
     * sends one Uri; the stream list may end up empty.
     */
    public void shareVideo(List<String> videoPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);  
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		if(videoPath != null)
		{
			intent.setType("video/*");   
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			for(String vdp : videoPath)
			{
				File f = new File(vdp);
				if(f != null && f.exists() && f.isFile())
				{
					Uri u = Uri.fromFile(f);
					imageUris.add(u);
				}
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		}
		else
		{
			intent.setType("text/plain"); 
		}
		//设置主题（这里邮件/短信等的时候有效）  
		intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置分享列表的标题，并且每次都显示分享列表  
		mContext.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));

	}
    
    public void sharePicture(List<String> imaPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);  
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		if(imaPath != null)
		{
			intent.setType("image/*");   
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			for(String imgp : imaPath)
			{
				File f = new File(imgp);
				if(f != null && f.exists() && f.isFile())
				{
					Uri u = Uri.fromFile(f);
					imageUris.add(u);
				}
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		}
		else
		{
			intent.setType("text/plain"); 
		}
		//设置主题（这里邮件/短信等的时候有效）  
		intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置分享列表的标题，并且每次都显示分享列表  
		mContext.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));

	}
    
    /**
     * The URL travels as EXTRA_TEXT in a text/plain intent, with no stream attached.
     */
    public void shareWeb1(String url)
	{
	   //分享连接
		Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.setType("text/plain"); 
		//设置主题（这里邮件/短信等的时候有效）  
		intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
		//文本地址
		intent.putExtra(Intent.EXTRA_TEXT, url);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置分享列表的标题，并且每次都显示分享列表  
		mContext.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));

	}

    /**
     * title and text are ignored; only the URL is shared.
     */
    public void shareWeb(String url, String title, String text)
	{
		shareWeb1(url);
	}
    
}
