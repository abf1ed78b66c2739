/*
 * Builds a layout with a WebView that loads the given URL and a transparent "X" button over the
 * web view's top-right corner. Callers reach both views through the getters, for example to handle
 * clicks on the button.
 */
package dallano.ge.unityhelperplagin;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout{

	private WebView mWebView;
	private Button mButton;

	public CustomRelativeLayout(Context context, String url){
	    super(context);
		mWebView = new WebView(context);
		// The fixed id 256 lets the button's ALIGN_TOP rule below refer to the web view, so the
		// two values must match.
		mWebView.setId(256);
		mWebView.loadUrl(url);
		this.addView(mWebView);
		mButton = new Button(context);
		mButton.setText("X");
		mButton.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Aligning to the layout's right edge and the web view's top edge places the button at the
		// web view's top-right corner.
		bparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bparams.addRule(RelativeLayout.ALIGN_TOP,  256);
		mButton.setLayoutParams(bparams);

		this.addView(mButton);

	}

	public  WebView getTheWebView(){
		return mWebView;
	}
	
	public  Button getTheButton(){
		return mButton;
		
	}
	
}
