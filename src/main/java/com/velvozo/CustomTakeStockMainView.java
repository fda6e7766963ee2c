/*
 * An ArrayAdapter that builds list rows for stock-take entries in one of two layouts, chosen per
 * item by getAnotherView(). A value of 1 gives a row with no text header, a weighing button and an
 * input button. Any other value shows the entry text and a multiplier count with minus and plus
 * buttons, and a long press on the row offers deletion. getView inflates or reuses a row, hands it
 * to CustomNotifyDataSetChanged to bind, then stores it on the item. Handlers change the item
 * through its setters and then call CalInternalSum so the pager page can recompute totals.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import java.util.List;

public  class CustomTakeStockMainView extends ArrayAdapter<CustomTakeStockMainData> {
  private LayoutInflater layoutInflater_;
  private int AnotherView;
  private Context context;
  private LoaderManager loaderManager;
  /**
   * Used in the click handlers only to read JSON strings and to convert between strings and
   * numbers.
   */
  MainActivity main = new MainActivity();


  public CustomTakeStockMainView(Context context, int textViewResourceId, List<CustomTakeStockMainData> objects) {
    super(context, textViewResourceId, objects);
    layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    AnotherView = textViewResourceId;
    // The handlers cast this context to MainActivity and its application context to Globals.
    this.context=context;
  };

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    CustomTakeStockMainData item = getItem(position);
    if (convertView == null) {
      // Inflating with a null parent means layout parameters on the layout's root are not applied.
      convertView = layoutInflater_.inflate(R.layout.frag_dialog_stock_main_listview, null);
    }
    // A reused row may still hold listeners and visibility from an item of the other type, so it
    // is rebound on every call.
    convertView = CustomNotifyDataSetChanged(item, convertView);
    item.setView(convertView);
    return convertView;
  }

  public CustomTakeStockMainData getPositionData(int pos)
  {
    return this.getItem(pos);
  }

  /**
   * Asks the page at index 1 of the pager inside the "DigDrug" dialog fragment to recompute its
   * totals. If either fragment is missing, nothing happens.
   */
  private void CalInternalSum() {
    try {
      Fragment f = ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("DigDrug");
      if (f != null) {
        // This is the tag FragmentPagerAdapter gives the fragment at page index 1 of the pager
        // with this id.
        frag_dialog_pager_main f3 = (frag_dialog_pager_main) f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_main + ":1");
        if (f3 != null) {
          f3.CalInternalSum();
        }
      }
    }
    catch (ClassCastException cce) {
      cce.printStackTrace();
      Log.e("CustomTakeStock", "Can't get fragment manager");
    }

  };

  public View CustomNotifyDataSetChanged( final CustomTakeStockMainData item,
                                          View convertView) {
    // A null view is handed back unchanged and nothing is bound.
    if (convertView == null ) {
      return convertView;
    }
    if (item.getAnotherView() == 1) {
      LinearLayout linearheadermain = (LinearLayout) convertView.findViewById(R.id.textLinearMain);
      if(linearheadermain != null) linearheadermain.setVisibility(View.GONE);

      Button minusStock = (Button) convertView.findViewById(R.id.minusStock);
      if(minusStock != null) minusStock.setText("はかり");
      if (minusStock != null) minusStock.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Reads the audit type from the item's JSON and converts it to an int. That int is
          // passed with the JSON to the weighing screen.
          String sjurGroup = main.Jgetstring(item.getJSONObject(), "棚監査種類");
          int jurGroup = main.StringToint(sjurGroup);

          ((MainActivity) context).ShowDigDrugWeightTakeStock(item.getJSONObject(), jurGroup);

        }
      });

      Button plusStock = (Button) convertView.findViewById(R.id.plusStock);
      if(plusStock != null) plusStock.setText("入力");
      if(plusStock != null) plusStock.setVisibility(View.VISIBLE);
      if(plusStock != null) plusStock.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          try {
            ((MainActivity) context).showDigNumInput();
          }
          catch (ClassCastException cce) {
            cce.printStackTrace();
            Log.e("CustomTakeStock", "Can't get fragment manager");
          }
        }
      });
      final Globals globals = (Globals)context.getApplicationContext();
      boolean ju=globals.重量監査スキップモードDefault;

      // Both flags are always evaluated, because of the non-short-circuit OR. The weighing button
      // is hidden when either manual scale input or the default skip mode is on.
      if(globals.ScaleManualInput|ju)//スキップモード
      {
        minusStock.setVisibility(View.GONE);
      }
      else {
        minusStock.setVisibility(View.VISIBLE);
      }
    }
    else {
      LinearLayout linearmain = (LinearLayout) convertView.findViewById(R.id.textLinearMain);
      if(linearmain != null) linearmain.setVisibility(View.VISIBLE);

      TextView textmain = (TextView) convertView.findViewById(R.id.textmain);
      Spanned title = Html.fromHtml(item.getTextData());
      if(textmain != null) textmain.setText(title);
      TextView textmain3 = (TextView) convertView.findViewById(R.id.textmain3);
      TextView textmain2 = (TextView) convertView.findViewById(R.id.textmain2);
      // The item keeps references to its text views so that other code can update them.
      item.setTextmain(textmain);
      item.setTextmain2(textmain2);
      item.setTextmain3(textmain3);
      if(textmain != null) textmain.setVisibility(View.VISIBLE);
      if(textmain3 != null) textmain3.setVisibility(View.VISIBLE);
      if(textmain2 != null) textmain2.setVisibility(View.VISIBLE);

      // Appending an empty string turns the int multiplier into text for Html.fromHtml.
      Spanned bunkai = Html.fromHtml(item.getChozaiMulti() + "");
      if(textmain3 != null) textmain3.setText(bunkai);

      Button minusStock = (Button) convertView.findViewById(R.id.minusStock);
      if(minusStock != null) minusStock.setText("-");
      if(minusStock != null) minusStock.setVisibility(View.VISIBLE);
      if (minusStock != null) minusStock.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          int multi = item.getChozaiMulti();
          // The multiplier never goes below zero: 2 becomes 1, 1 becomes 0, and 0 stays 0.
          if (multi > 0)
            multi--;
          item.setChozaiMulti(multi);
          if (textmain3 != null) textmain3.setText("" + multi );
          CalInternalSum();
        }
      });

      Button plusStock = (Button) convertView.findViewById(R.id.plusStock);
      if(plusStock != null) plusStock.setText("+");
      if(plusStock != null) plusStock.setVisibility(View.VISIBLE);
      if (plusStock != null) plusStock.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The multiplier has no upper bound.
          int multi = item.getChozaiMulti() + 1;
          item.setChozaiMulti(multi);
          if (textmain3 != null) textmain3.setText("" + multi );
          CalInternalSum();
        }
      });

      if (item.getChozaiSum()==0) { // 合計がゼロのものは削除済みとして表示する
        if (textmain != null) textmain.setText("削除済み");
        if (textmain3 != null) textmain3.setVisibility(View.GONE);
        if (textmain2 != null) textmain2.setVisibility(View.GONE);
        if (plusStock != null) plusStock.setVisibility(View.GONE);
        if (minusStock != null) minusStock.setVisibility(View.GONE);
      }

      if (linearmain != null) linearmain.setOnLongClickListener(new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
          // The amount in the prompt is the sum times the multiplier. For example, a sum of 2 with
          // a multiplier of 3 gives 6.
          float sum = item.getChozaiSum() * item.getChozaiMulti();

          String msg = textmain.getText().toString() + "×"+textmain3.getText().toString()+"="+main.floatTostring(sum)+"を削除しますか？";
          AlertDialog.Builder a_builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
          a_builder.setTitle("確認");
          a_builder.setMessage(msg);
          a_builder.setCancelable(true);
          a_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              if (textmain != null) textmain.setText("削除済み");
              if (textmain3 != null) textmain3.setVisibility(View.GONE);
              if (textmain2 != null) textmain2.setVisibility(View.GONE);
              if (plusStock != null) plusStock.setVisibility(View.GONE);
              if (minusStock != null) minusStock.setVisibility(View.GONE);
              // Setting both the sum and the multiplier to zero makes later rebinds take the
              // zero-sum branch, so the row stays shown as deleted.
              item.setChozaiSum(0);
              item.setChozaiMulti(0);
              CalInternalSum();
            }
          });
          // Cancel only closes the dialog and leaves the item unchanged.
          a_builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          });
          a_builder.create();
          a_builder.show();
          // Returning true consumes the long press.
          return true;
        }
      });
    }
    return convertView;
  }
}
