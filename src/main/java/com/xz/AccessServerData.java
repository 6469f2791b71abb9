/*
 * Fetches ad data from a fixed game server URL on a background thread and hands any non-empty
 * response body to TowerDefence.AdTransmit. The constructor starts the thread itself, so creating
 * an instance is the whole call. run calls downData, which reads the body line by line and passes
 * the result to afterGetAdData. Network exceptions are only logged or printed and produce no
 * callback. A non-200 status or an empty body reaches afterGetAdData with an empty string, which
 * then does nothing.
 */
package com.xz;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class AccessServerData extends Thread
{
  
public AccessServerData()
   {
	 // Starting the thread here means the request begins as soon as new returns, before any caller
	 // code that follows the construction.
	 this.start();
   }

  public void run()
  {
	  	System.out.println("-------------AccessServerData----------------------");
	  try
      {  
		  downData("http://www.gameserver.example:8080/GameServer/AdAction?gameid=23&type=1");
      }
      catch(Exception e)
      {
      	Log.e("wz", "AppFileDownUtils catch Exception:", e);
      	}
  }

  
  public void downData(String path)
  { Log.i("tag", "sendGetRequest!");
      try {
    	  System.out.println("====================downData=====================");
          URL url = new URL(path);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          System.out.println("====================downData========22=============");
          conn.setRequestMethod("GET");
          System.out.println("====================downData========33=============");
         conn.setConnectTimeout(20000);
         System.out.println("====================downData========44=============");
            // The first getResponseCode sends the request; the second call returns the cached
            // status rather than sending again.
            System.out.println("--------------------downData:"+conn.getResponseCode());
            
          int respCode = conn.getResponseCode();
          Log.i("tag", "respCode=" + respCode);
          System.out.println("====================downData=====1================"+respCode);
          
          if (respCode == 200) {
              InputStream ins = conn.getInputStream();
              InputStreamReader insr = new InputStreamReader(ins);
              BufferedReader reader = new BufferedReader(insr);
              StringBuilder strBuid = new StringBuilder();
              String line = "";
              // Lines are appended without separators, so a multi-line body arrives as one joined
              // string.
              while((line = reader.readLine())!=null)
              {
            	  strBuid.append(line);
              }
              reader.close();
              if(strBuid != null && !strBuid.toString().equals("") && strBuid.toString().length() != 0){
            	  Log.e("tag", "have data");
                  afterGetAdData(true, strBuid.toString());
              }else{
              	Log.e("tag", "no data");
                  afterGetAdData(false, "");
                  }
              
          } else {
          	Log.e("tag", "respCode error");
              afterGetAdData(false, "");
              }
          
      } catch (SocketTimeoutException e) {
    	  Log.e("tag", "have SocketTimeoutException");
      } catch (MalformedURLException e) {
      	Log.e("tag", "have exception");
          e.printStackTrace();
      } catch (ProtocolException e) {
          e.printStackTrace();
          
      } catch (IOException e) {
          e.printStackTrace();
      }
  }
  
  
  
  
  /**
   * isSuccess is not read; only a non-empty data string is forwarded, so the empty string alone
   * decides.
   */
  public static void afterGetAdData(boolean isSuccess, String data) {
      Log.i("tag", "afterGetAdData");
	  System.out.println("====================dfsa========"+data);
      if (!data.equals("")) {
    	  System.out.println("====================dfsa===4====="+data);
    	  TowerDefence.AdTransmit(data);
    	  }
  }
  
}
