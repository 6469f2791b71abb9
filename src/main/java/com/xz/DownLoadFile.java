/*
 * Downloads one image on a background thread, decodes it to a Bitmap, saves it as PNG in an image
 * folder on external storage and reports the outcome to TowerDefence.downloadComplete, with "1"
 * for success and "2" for failure. The constructor starts a thread on this Runnable right away.
 * run loops while running is true, but every path through one pass clears running, so a single
 * pass ends it. getBitmapFromUrl reads the stream fully with getBytes before decoding. On any
 * exception other than a malformed URL it reports "2" and clears running itself, which keeps run
 * from reporting a second time.
 */
package com.xz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFile implements Runnable {

	/**
	 * 下载线程是否运行的标记
	 */
	boolean running = true;
	private String url;
	private Bitmap imgBit;
	private String id;
	/**
	 * Set from saveLocalImg; it stays false when no bitmap was decoded, which run treats as
	 * failure.
	 */
	public boolean over;

	public DownLoadFile(String url, String id) {
		this.url = url;
		this.id = id;
		System.out.println("=============DownLoadFile===url==========" +url);
		new Thread(this).start();
		
	}

	/**
	 * 得到SD卡路径
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}

	/**
	 * 保存图片到本地
	 */
	private boolean saveLocalImg(Bitmap bitmap, String filePath) {
		FileOutputStream fos = null;
		try
		{
			/* 文件输出的目录及文件名 */
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			/* 压缩质量0-100 */
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			/* 将压缩的内容写到输出流 */
			fos.flush();
		}catch(Exception e){
			System.out.println("======3====================");
			e.printStackTrace();
			return false;
		}finally{
			if(fos != null){
				try
				{
					fos.close();
				}catch(IOException e){
					// A failed close also counts as a failed save.
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 运行线程
	 */
	@Override
	public void run() {
		System.out.println("b = "+running);
		while (running) {
			System.out.print("run ------- 1");
			try {
				System.out.print("run --------- 2");
				// 文件保存的目录
				String path = Environment.getExternalStorageDirectory().getPath() +"/xzwuzc/image";
				File file = new File(path);
				if (!file.exists())
				{
					file.mkdirs();
				}
				
				  imgBit = getBitmapFromUrl(url); 
				  if(imgBit != null){
					  // The file name is the URL's last path segment with its leading slash, so
					  // .../ad/banner.png is saved as path + /banner.png.
					  String s = url.substring(url.lastIndexOf('/'),
							  url.length()); 
					  String fileName = path +s; 
					  over = saveLocalImg(imgBit, fileName);} 
					  
				if(over){
						System.out.println("======xiazaichenggong====================");
						running = false;
						TowerDefence.downloadComplete("1");
					} else if(running){
						running = false;
						TowerDefence.downloadComplete("2");
					}
				
				

			} catch (Exception e) {
				running = false;
				TowerDefence.downloadComplete("2");
				System.out.println("======================xiazaishibai=============");
			}
		}
	}

	/**
	 * 从url地址获得位图
	 */
	private Bitmap getBitmapFromUrl(String imgurl) {
		Bitmap bitmap = null;
		try {
			/* 构建图片的URL地址 */
			URL url = new URL(imgurl);
			InputStream is = url.openConnection().getInputStream();

			// create a byte array
			byte[] data = getBytes(is);

			// convert byte fill to bitmap
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			BufferedInputStream bis = new BufferedInputStream(is);
			url.getFile();
			bis.close();

		} catch (MalformedURLException e) {
			System.out.println("======================1==============");
			e.printStackTrace();
		}catch(Exception e){
			System.out.println("======================2==============");
			TowerDefence.downloadComplete("2");
			running = false;
			e.printStackTrace();
		}
		return bitmap;
	}


	 /**
	 * read the whole inputStream into a byte array
	 */
	private byte[] getBytes(InputStream is) throws IOException

	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		while ((len = is.read(buffer, 0, 1024)) != -1) {

			baos.write(buffer, 0, len);

			baos.flush();

		}

		return baos.toByteArray();

	}

}
