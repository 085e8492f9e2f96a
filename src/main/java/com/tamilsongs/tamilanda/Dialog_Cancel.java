package com.tamilsongs.tamilanda;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * A yes/no dialog: a title, a question and two buttons, set by the caller.
 */
public class Dialog_Cancel extends Dialog
{
	public TextView dialogTitle,body_text;
	public Button yes_Button,no_button;

	public Dialog_Cancel(Context context, int theme)
	{
		super(context, theme);
		setContentView(R.layout.dialog_cancel);
		dialogTitle=findViewById(R.id.dialogTitle);
		body_text=findViewById(R.id.body_text);
		yes_Button=findViewById(R.id.yes_Button);
		no_button=findViewById(R.id.no_button);
	}
}
