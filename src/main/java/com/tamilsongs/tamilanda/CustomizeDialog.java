package com.tamilsongs.tamilanda;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message dialog: a title, a text and an OK button, set by the caller before show().
 */
public class CustomizeDialog extends Dialog
{
	public TextView TextView01,TextView02;
	public Button okButton;

	public CustomizeDialog(Context context, int theme)
	{
		super(context, theme);
		setContentView(R.layout.customize_dialog);
		TextView01=findViewById(R.id.TextView01);
		TextView02=findViewById(R.id.TextView02);
		okButton=findViewById(R.id.okButton);
	}
}
