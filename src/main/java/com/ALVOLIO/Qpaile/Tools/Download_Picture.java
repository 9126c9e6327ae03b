/*
 * A thread that downloads url, with ten-second connect and read timeouts, into path by way of a
 * ".tmp" file that is renamed when complete. It then notifies screens chosen by to: "Begin" sends
 * message 2 to ShowViewActivity and WebStartActivity when their instance exists, and "menu" sends
 * 94 to LeftFragment. The public fields must be set before start(). A non-200 status or any
 * exception ends the thread silently with no message.
 */
package com.ALVOLIO.Qpaile.Tools;

import com.ALVOLIO.Qpaile.Fragment.LeftFragment;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Download_Picture extends Thread{
	
	public String url="";
	
	public String path="";
	
	public String to="";
	
	private FileOutputStream fos;
	
    @Override  
    public void run()   
    {  
    	
    	//下载完毕后发送消息给显示图片的界面
    		try
    		{
    			//开始下载
    			HttpClient httpclient = new DefaultHttpClient();
    			HttpParams params = httpclient.getParams();
    			HttpGet httpget = new HttpGet(url);
    			// 10*1000 milliseconds is ten seconds for both connecting and waiting between
    			// reads.
    			HttpConnectionParams.setConnectionTimeout(params,10*1000);
    			HttpConnectionParams.setSoTimeout(params,10*1000);
    			HttpResponse httpresponse = httpclient.execute(httpget);
    			if(httpresponse.getStatusLine().getStatusCode()==200)
    			{
    				HttpEntity httpentity = httpresponse.getEntity();
    				if (httpentity != null)
    				{
    					final InputStream	inputStream = httpentity.getContent();
    					if (inputStream != null)
    					{
    						try
    						{
    							fos = new FileOutputStream(path + ".tmp");
    							byte[] buf = new byte[2048];
    							while(true)
    							{
    								int numread = inputStream.read(buf);
    								if ( numread == -1 ) 
    								{
    									break;
    								}
    								fos.write(buf, 0, numread);
    							}
    						}
    						finally
    						{
    							// Both streams close even if a write fails; the exception then
    							// reaches the outer catch, which skips the rename and the
    							// notifications.
    							inputStream.close();
    							if(fos!=null)
    							{
    								fos.close();
    							}
    						}
    						// The complete file is moved into place before any screen is notified,
    						// so receivers find the whole image at path.
    						new File(path + ".tmp").renameTo(new File(path));
    						if(to.equals("Begin"))
    						{
								if(ShowViewActivity.instance!=null)
								{
									ShowViewActivity.handler.sendEmptyMessage(2);
								}
								if(WebStartActivity.instance!=null)
								{
									WebStartActivity.handler.sendEmptyMessage(2);
								}
    						}
    						else if(to.equals("menu"))
    						{
    							LeftFragment.handler.sendEmptyMessage(94);
    						}
    						return;
    					}
    				}
    			}
    		}catch(Exception e)
    		{
    			
    		}
    } 
}
