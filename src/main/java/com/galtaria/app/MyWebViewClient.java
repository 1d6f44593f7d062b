/*
 * Keeps web links loading inside the WebView and stops loads that hit a certificate error.
 */
package com.galtaria.app;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class MyWebViewClient extends WebViewClient{


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Non-web schemes return false, leaving the WebView to handle them.
		if(url.startsWith("http://") || url.startsWith("https://")){
			view.loadUrl(url);
		    return true;
		 }
		return false;
		
	}
	
	 @Override  

     public void onReceivedSslError(WebView view, SslErrorHandler handler,  

              SslError error) 

     {  

          // Cancel aborts the load on every certificate error.
          handler.cancel() ;  

     } 
	 
	 
}
