/*
 * Shows short toasts that use the app's own toast layout in place of the default one; showMessage
 * places them at the bottom, raised by the d_50dp dimension.
 */
package net.wellenia.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;

public class MyToast{
	
	private Context context;
	
	public MyToast(Context context) {
		this.context = context;
	}
	
	public void showMessage(String msg) {
		showMessageAt(msg, Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.d_50dp));
	}
	
	public void showMessageAt(String msg, int gravity, int xOffset, int yOffset) {
		// Inflates a new view and builds a new Toast on every call. The layout must contain
		// message_tv.
		View message = View.inflate(context, R.layout.toast, null);
		((TextView)message.findViewById(R.id.message_tv)).setText(msg);
		Toast myToast= new Toast(context);
		myToast.setGravity(gravity, xOffset, yOffset);
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setView(message);
		myToast.show();
    }
}
