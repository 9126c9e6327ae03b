/*
 * Runs one HTTP POST on a private background thread. Once started, the thread calls setNameValue,
 * copies nameValuePairs into commons-httpclient pairs, and posts them to setUrl with 10-second
 * connect and read timeouts. A status-200 body goes to handleResult, any other status reports
 * "Time out" without a retry, and exceptions get up to three attempts. Because the thread is a
 * single field, a second start call makes Thread.start throw IllegalThreadStateException.
 */
package com.ALVOLIO.Qpaile.Task;

import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public abstract class Task {
	public abstract void setNameValue();
	public abstract void handleResult(String result);
	public abstract void hanleException(String exception);
	public abstract String setUrl();
	public List<org.apache.http.NameValuePair> nameValuePairs;

	public void start(){
		th.start();
	}
	
	public Task(){
		nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
	}
	
	String end = "\r\n";
	String twoHyphens = "--";
	String boundary = "*****";
	private int num = 0;
	/**
	 * Stays true until one exchange completes or the third attempt fails; the loop below tests it.
	 */
	private boolean id_finish = true;
	private Thread th = new Thread(){
		
		public void run() {
			num = 0;
			setNameValue();
			PostMethod post = null;
			while(id_finish){
				
				
				try {
					
					HttpClient httpclient = new HttpClient();
					post = new PostMethod(setUrl());

					httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
					httpclient.getHttpConnectionManager().getParams().setSoTimeout(10000);

					
					NameValuePair[] data = new NameValuePair[nameValuePairs.size()];
					for(int i=0; i<nameValuePairs.size(); i++){
						data[i] = new NameValuePair(nameValuePairs.get(i).getName(),nameValuePairs.get(i).getValue() );
					}
					
					post.setRequestBody(data);
					if(httpclient.executeMethod(post) == 200){				
						String strResult = post.getResponseBodyAsString();
						// An exception from handleResult also lands in the catch below and counts
						// as a failed attempt, so the same request is posted again.
						handleResult(strResult);
					}else{
						hanleException("Time out");
					}
					post.releaseConnection();
					id_finish = false;
					
				} catch (Exception e) {
					ToolsSystem.debug("E", "qpaile", "Task Exception--->" + e.toString());
					e.printStackTrace();
					post.releaseConnection();
					num++;
					// retry up to three attempts before reporting the failure
					if(num<3){
						id_finish = true;
					}else{
						id_finish = false;
						hanleException(e.toString());
					}
					
				}
			
				
			}
				
		};
		
	};
}
