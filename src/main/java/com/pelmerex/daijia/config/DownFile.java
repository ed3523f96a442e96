/*
 * Background thread that downloads a file from a URL to update.apk under /sdcard/update. It
 * reports each outcome to the caller's Handler using HandlerFlags codes: SD_NOTMOUNT,
 * SD_NOTENOUGH, PROGRESS_UPDATE with a percentage, MSG_ERROR, and DOWNLOAD_END with the File.
 * Before it writes anything, it checks that the SD card is mounted and that it has room for the
 * file plus a 10240-byte margin.
 */
package com.pelmerex.daijia.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.pelmerex.daijia.utils.Fileutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFile extends Thread{
	
	private String url;
	/**
	 * Fixed target name, so each download replaces the previous file in the same folder.
	 */
	private String fileName = "update.apk";
	
	private Context context;
	
	private Handler handler;
	
	
	/**
	 * The handler receives every status and progress message that run() sends, so the caller must
	 * handle the HandlerFlags download codes.
	 */
	public DownFile(Context context,Handler handler,String url){
		this.context = context;
		this.handler = handler;
		this.url = url;
		
	}
	
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		try {
				 URL u = new URL(url);//Url文件路径
				 HttpURLConnection conn = (HttpURLConnection) u.openConnection();//打开链接
				 conn.setRequestMethod("GET");//设置请求方法
				 conn.setConnectTimeout(5000);//设置请求过期时间
				 // HttpURLConnection returns -1 when the server sends no Content-Length. Progress
				 // is then skipped, and the space check only needs the 10240-byte margin.
				 int length = conn.getContentLength();//得到文件大小
				 // Stays null when the card is missing or too full, which makes the download block
				 // below skip all network reading.
				 File file = null;
				 if(Fileutils.checkSDCard()){//SD卡是否存在
            		 if(isSdMemoryEnough(length)){//SD卡是否够大
            			 File dir = Fileutils.creatSDDir("/sdcard/update");//创建文件下载路径
                    	 file = new File(dir, fileName);//创建新文件
                    	 if(file.exists()){
                    		 // A stale file with the same name is removed before the new bytes are
                    		 // written.
                    		 file.delete();//保证只有一个文件
                    	 }
            		 }else{
            			 handler.sendEmptyMessage(HandlerFlags.SD_NOTENOUGH);
            		 }
            	 }else{
            		 handler.sendEmptyMessage(HandlerFlags.SD_NOTMOUNT);
            	 }
				 
				 if(file!=null){
					 InputStream is = conn.getInputStream();
	                 FileOutputStream fos = new FileOutputStream(file);
	                 byte[] buf = new byte[2048];
	                 conn.connect();				
					 int temp = conn.getResponseCode();
					 // Any status below 400 is treated as success and the body is copied.
					 // Otherwise MSG_ERROR is sent and nothing is written.
					 if(temp<400){
						 int numread ;
			             int count = 0;		
		                 while ((numread = is.read(buf)) != -1) {
		                     fos.write(buf,0,numread);
		                     count+=numread;                     
		                     // count*100L is computed as a long so large files don't overflow an
		                     // int. For example, 1024 of 4096 bytes gives 25.
		                     if (length > 0) handler.obtainMessage(HandlerFlags.PROGRESS_UPDATE, (int) ((count*100L)/length)).sendToTarget();//发送更新进度
		                 }
					 }else{
	                     handler.sendEmptyMessage(HandlerFlags.MSG_ERROR);   
	                 }	
	                 is.close();
	                 fos.close();
	                 conn.disconnect();
	                 // The File travels in msg.obj, and this message is sent only after the
	                 // streams and the connection have been closed.
	                 handler.sendMessage(handler.obtainMessage(HandlerFlags.DOWNLOAD_END, file));			
				 }				
			} catch (Exception e) {
				// Any I/O or URL failure, such as a bad URL or a timeout after 5000 ms, ends up
				// here as MSG_ERROR.
				handler.sendEmptyMessage(HandlerFlags.MSG_ERROR);
				e.printStackTrace();
			}

		Looper.myLooper().quitSafely();
		Looper.loop();
	} 

	/**
	 * 判斷SD卡上的空間是否够大
	 */
	public boolean isSdMemoryEnough(int length) {
		File path = Environment.getExternalStorageDirectory();//获取SD卡路径
		StatFs statfs = new StatFs(path.getPath());
		int size = statfs.getBlockSize();//获取区块大小
		long availaBlock = statfs.getAvailableBlocks();//获取可用区块数
		// size is an int, but multiplying it by the long block count gives a long product. For
		// example, 4096-byte blocks with 1000 free give 4096000 bytes, which passes when length is
		// 4085760 or less.
		if(size*availaBlock>=(length+10240)) return true;
		else   return false;
	}
	
	/**
	 * 判断本机可用内存是否大于文件长度
	 * @param length 文件长度
	 */
	public boolean isLocalMemoryEnough(int length) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Compares the device's available RAM from ActivityManager against the file length in
		// bytes.
		if(mi.availMem>length) return true;
		else return false;
	}
	
	
}
