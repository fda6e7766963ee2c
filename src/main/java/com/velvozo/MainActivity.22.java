package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

public class MainActivity extends LoaderActivity
{
	public AlertDialog m_dlgKanjaList;
	AlertDialog m_dlgSkipThisKansa;
	private AlertDialog m_dlgpreDispenseListCancelCheck;

	public void showPreDispenseListCancelCheck()
	{
		// Turns the pre-dispense check off and closes the related dialogs
		class NewThread extends Thread
		{
			@Override
			public void run()
			{
				SharedPreferences.Editor Editor = getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
				Editor.putBoolean("監査スキップ時に監査途中医薬品チェック", false);
				Editor.commit();

				Toast.makeText(MainActivity.this, "監査スキップ時の医薬品チェックを無効にしました", Toast.LENGTH_SHORT).show();

				if (m_dlgKanjaList != null)
				{
					if (m_dlgKanjaList.isShowing())
						m_dlgKanjaList.dismiss();
				}
				if (m_dlgSkipThisKansa != null)
				{
					if (m_dlgSkipThisKansa.isShowing())
						m_dlgSkipThisKansa.dismiss();
				}
			}
		}
		// The dialog is built only on the first call. While the field still holds it, later calls
		// show nothing new.
		if (m_dlgpreDispenseListCancelCheck == null)
		{
			m_dlgpreDispenseListCancelCheck = MainActivity.this.showSimpleAnnounceCallbackDialog("医薬品チェックは必要ありませんか？",
				"監査途中または予製の医薬品をチェックしない設定が可能です。"
				+ "<br><br>"
				+ "<font color='#424242'><small>手順</small></font><br>"
				+ "<small>※メイン画面右上の[\ufe19]→[処方箋を(全部)スキップ]にある</small><br>"
				+ "<b>"
				+ "[監査途中<small>または</small>予製<small>の</small>医薬品をチェックする]"
				+ "</b>"
				+ "の<b>チェック</b>を<b>外す</b>"
				+ "<br><br>"
				+ "<font color='#7f0000'>"
				+ "※[直接患者]での予製を行う場合のみ無効にして下さい"
				+ "</font>",
				true,
				"PreDispenseListCancelCheck",
				null,
				false,
				false,
				null,
				null,
				true
			);
		}
	}

	public void getKagoToSpinner(String sKago)
	{
		try
		{
			// If no fragment is registered under this tag, the value is dropped without any
			// message.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("DigShohouID");
			if (fragment != null)
			{
				Dialog_ShohouID alertMsg = ((Dialog_ShohouID) fragment);
				alertMsg.getKagoToSpinner(sKago);
			}
		} catch (ClassCastException e)
		{
			e.printStackTrace();
		}
	}
}
