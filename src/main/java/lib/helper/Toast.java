package lib.helper;

import android.content.Context;

//A toast that cancels the one shown before, so quick presses do not queue messages
public class Toast extends android.widget.Toast {

private static android.widget.Toast last;

	private Toast(Context context){
		super(context);
	}

	public static android.widget.Toast makeText(Context context, CharSequence text, int duration){
		if(last!=null)last.cancel();
		last=android.widget.Toast.makeText(context, text, duration);
		return last;
	}
}
