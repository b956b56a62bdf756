/*
 * Two static helpers read a text response over HTTP. executeHttpGet fetches a fixed address,
 * decodes the body as GB2312 and returns it URL-encoded as UTF-8, while executeHttpPost sends the
 * caller's string as the request body to another fixed address and returns the body unchanged.
 * Both join response lines with no separators and print and swallow any exception, so the caller
 * gets null. Both disconnect and close the reader in finally, and they share no state.
 */
package com.elvario.rabbitrunner.uc;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils_2 {

    public static String executeHttpGet() {

    	String result = null;
        InputStreamReader in = null;
        String urlStr = "http://1111.ip138.com/ic.asp";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            // 发送请求
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream(), "gb2312");  
            BufferedReader reader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // 读取返回内容
            while ((line = reader.readLine()) != null) {
            	strBuffer.append(line);
            }
            result = strBuffer.toString();
            // Example: a body of "a b" becomes "a+b", and each non-ASCII char becomes percent
            // escapes of its UTF-8 bytes.
            result = urlEncodeUtf8(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (conn != null) {
        		conn.disconnect();
        	}
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns an empty string instead of throwing if the charset lookup fails.
     */
    private static String urlEncodeUtf8(String str) {
    	String urlEncode = "";
    	try {
    	    //该方法将字符串str以utf-8的格式编码.
    	    urlEncode = URLEncoder.encode(str, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    	    e.printStackTrace();
    	}
    	
    	return urlEncode;
    }
    
	public static String executeHttpPost(String param){
	   	String result = null;
		InputStreamReader in = null;
		String urlStr = "http://api.example:7474/interface/ic.jsp";
	    HttpURLConnection httpcon = null;        
	    try{
			URL url = new URL(urlStr);
	        httpcon = (HttpURLConnection) url.openConnection();       
	        httpcon.setDoInput(true);
	        httpcon.setDoOutput(true);
	        httpcon.setRequestMethod("POST");
	        httpcon.setUseCaches(false);
	        httpcon.setRequestProperty("Charset", "utf-8");
	        httpcon.connect();

	        DataOutputStream out = new DataOutputStream(httpcon.getOutputStream());
	        // writeBytes keeps only the low eight bits of each char, so param goes out intact only
	        // when every char is below 256.
	        out.writeBytes(param);
	        out.flush();
	        out.close();
	       
	        in = new InputStreamReader(httpcon.getInputStream());
	        BufferedReader reader = new BufferedReader(in);
	        StringBuffer strBuffer = new StringBuffer();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
	        }
			result = strBuffer.toString();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (httpcon != null) {
	            httpcon.disconnect();
	        }
	        if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    }
	    return result;
	}
	
}
