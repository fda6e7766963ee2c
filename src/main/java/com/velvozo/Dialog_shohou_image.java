/*
 * Shows a patient's prescription images in a dialog pager of 20000 pages that opens on page 10000.
 * The opening prescription fills pages 10000 up to rightPosition - 1, and older and newer
 * prescriptions are placed to the left and right as they arrive. Two loader chains start in
 * onCreateView and each asks the server for one prescription at a time, anchored on the last ID it
 * received. Each reply is appended to the parallel count, ID and date lists for its side, until a
 * "kara" reply sets that side's stop flag. Page changes map a page number back through these lists
 * to an ID and image number, and assign it to the page fragment.
 */
package com.velvozo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Dialog_shohou_image extends DialogFragment {
	/**
	 * Bundle key for the image count of the opening prescription, written by newInstance and read
	 * in onCreateView.
	 */
	private static final String KEY_COUNT = "diaog_key_count";
	static final String TAG = "FragmentTest";
    View view ;
    FontFitTextView CustomDialogTitle;
    ProgressBar progressBarDigLeft;
    ProgressBar progressBarDigRight;
    Dialog_Fragment_shohou_image adapter;
    Globals globals;
    Bundle mSavedInstanceState;
    CustomViewPager viewPager;
    /**
     * The three pre lists and the three next lists are parallel: index i in each describes the
     * same prescription, nearest first, and the position walks below rely on that order.
     */
    private List<Integer> preListCount = new ArrayList<>();
    private List<String> preListID = new ArrayList<>();
    private List<String> preListDate = new ArrayList<>();
    private List<Integer> nextListCount = new ArrayList<>();
    private List<String> nextListID = new ArrayList<>();
    private List<String> nextListDate = new ArrayList<>();
    private boolean preStop = false;//これより前の処方が無いと分かった時にtrueになる
    private boolean nextStop = false;//これより先の処方が無いと分かった時にtrueになる
    /**
     * First page left of the opening page 10000; setFirstLastID subtracts preListSum from it to
     * get the left bound.
     */
    private int leftPosition = 9999;
    /**
     * Rebased in onCreateView to 10000 + count, the first page after the opening prescription.
     */
    private int rightPosition = 10000 + 1;

    /**
     * Used only to call Jgetstring and StringToint when parsing loader replies.
     */
    MainActivity main = new MainActivity();

    /**
     * The count and ID go into the arguments bundle so onCreateView can read them back after the
     * fragment is recreated.
     */
    public  static Dialog_shohou_image newInstance(int count, String shohouID) {
    	Dialog_shohou_image f = new Dialog_shohou_image();
        Bundle args = new Bundle();
        args.putInt(KEY_COUNT, count);
        args.putString("shohouID", shohouID);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onStart() {
    	super.onStart();
    }
    

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // レイアウトを設定
        view = inflater.inflate(R.layout.dialog_pager, container, false);
        progressBarDigLeft = (ProgressBar)view.findViewById(R.id.progressBarDigLeft);
        progressBarDigRight = (ProgressBar)view.findViewById(R.id.progressBarDigRight);
        globals = (Globals) getActivity().getApplication();

        
        int count = getArguments().getInt(KEY_COUNT);
        String shohouID = getArguments().getString("shohouID");//呼び出された患者のshohouID
        CustomDialogTitle = (FontFitTextView) view.findViewById(R.id.CustomDialogTitle);
        CustomDialogTitle.setText(globals.ShohouImageOnlyKanjaName);
        // Example: count 3 gives 10001 + 3 - 1 = 10003, so pages 10000 to 10002 hold the opening
        // prescription.
        rightPosition = rightPosition + count  - 1;
        viewPager = (CustomViewPager) view.findViewById(R.id.pager2);
        // The pager starts in the middle of 20000 pages so there are about 10000 pages of room on
        // each side for loaded prescriptions.
        adapter = new Dialog_Fragment_shohou_image(getChildFragmentManager(),20000,count,shohouID);
        //ページャーにアダプターをセット
        viewPager.setAdapter(adapter);
        // 中央の10000番目のページに切り替え
        viewPager.setCurrentItem(10000);
        viewPager.setOffscreenPageLimit(2);//前後に保持するページ数を設定
        // Starts the older (true) and newer (false) loader chains, both anchored on
        // globals.ShohouImageOnlyID.
        setNewShohouIDInit(true,globals.ShohouImageOnlyID,globals.ShohouImageOnlyKanjaID);
        setNewShohouIDInit(false,globals.ShohouImageOnlyID,globals.ShohouImageOnlyKanjaID);


		final Button dig_drug_ok = (Button) view.findViewById(R.id.dig_drug_ok);
		dig_drug_ok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
       			// Dismisses whatever DialogFragment is registered under the "DigImage" tag; if
       			// none is found, nothing happens.
       			Fragment frag = getFragmentManager().findFragmentByTag("DigImage");
        	   		if (frag != null) {
        	   			((DialogFragment)frag).dismiss();
        	   		}
			}
		});


		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Bounds are checked first, so a page beyond the loaded range is pushed back
				// before images are assigned. The current page and both neighbours are then
				// refreshed, since the offscreen limit of 2 keeps them alive.
				setFirstLastID();
				setImageFromPosition(adapter,position + 1);
				setImageFromPosition(adapter,position);
				setImageFromPosition(adapter,position - 1);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			});

    	return view;
    }
	
	/**
	 * Maps a page number to a prescription ID and image number and hands them to that page's
	 * fragment. When the page is the current one, it also puts the prescription's date in the
	 * title.
	 */
	public void setImageFromPosition(Dialog_Fragment_shohou_image adapter,int position){
		int getPosition = viewPager.getCurrentItem();
		frag_dialog_shohou_image frag_dialog_shohou_image = (frag_dialog_shohou_image)adapter.getFragment(position);
		// getFragment returns null for a page that is not instantiated yet, and then there is
		// nothing to update.
		if (frag_dialog_shohou_image == null) {
			Log.e("shohouImage","frag_dialog_shohou_image = null");
			return;
		}
		int getListNum = -1;
		String getListID = "";
		String getListDate = "";

		// Pages left of 10000 read the pre lists and pages from rightPosition on read the next
		// lists. Pages of the opening prescription keep an empty ID and stop at the empty-ID check
		// after the title is set.
		if (10000 > position) {
			getListNum = getPreListNum(position);
			getListID = getPreListID(position,false);
			getListDate = getPreListID(position,true);
		}else if (position >= rightPosition ){
			// getNextListNum gives a 1-based offset, so 1 is subtracted: the page at rightPosition
			// gets image 0 of the first newer prescription.
			getListNum = getNextListNum(position) - 1;
			getListID = getNextListID(position,false);
			getListDate = getNextListID(position,true);
		}

		//処方の日付をタイトルに表示
		if (getPosition == position){
			if (CustomDialogTitle != null){
				CustomDialogTitle.setText(globals.ShohouImageOnlyKanjaName + " " + getListDate);
			}
		}
			
		
 		// An empty ID also comes back for pages beyond the loaded lists, so those pages are left
 		// as they are.
 		if (getListID.equals("")) {
			Log.d("shohouImage","position Maybe Last"  + position + " getPreListID" + getListID + "getPreListNum" + getListNum);
			return;
 		}

		String fragShohouID = frag_dialog_shohou_image.getShohouID();
		int fragNum= frag_dialog_shohou_image.getNum();

        Boolean nowSwipe = (10000 <= position) & (position < rightPosition);//最初に開いた処方の範囲内では画像を差し替えない

        // An image is set when the fragment has no ID yet, or when both its ID and its number
        // differ from the computed ones (the non-short-circuit & evaluates both sides).
        if (!nowSwipe){
			if (fragShohouID == null){
				frag_dialog_shohou_image.setImage(getListID,getListNum);
			}
			else if (!fragShohouID.equals(getListID) & (fragNum != getListNum)){
				frag_dialog_shohou_image.setImage(getListID,getListNum);
			}
		}
			Log.d("shohouImage","position"  + position + " rightPosition" + rightPosition + " getListID" + getListID + "getListNum" + getListNum
				+ " fragShohouID" + fragShohouID + " fragNum" + fragNum);


		
	}
	/**
	 * Walks preListCount from the nearest prescription, subtracting counts until the distance
	 * falls inside one. Numbers count down going left, so the page nearest the start shows that
	 * prescription's last image. Example: counts [3,2], page 9999 gives 3-1=2, and page 9996 gives
	 * distance 4, then 4-3=1, then 2-1=1.
	 */
	public int getPreListNum(int position){
		int total = 0;
		int sumID = 0;

		total = 10000 - position;
		if (total > 0){
			for (int i = 0; i < preListCount.size(); i++){
				sumID = preListCount.get(i);
				if (sumID >= total){
					return sumID - total;
				}
				else {
					total = total - sumID;
				}
			}
		}else{
			// Reached only for pages at or right of 10000; callers use this method only for pages
			// below 10000.
			Toast.makeText(getActivity(), total + "total" + "おかしい", Toast.LENGTH_SHORT).show();
			return 0;
		}
		// 0 is also returned when the page lies beyond all loaded prescriptions.
		return 0;
	}
	
	/**
	 * Same walk as getPreListNum, but it returns the date or the ID at the matched index, or an
	 * empty string past the loaded range.
	 */
	public String getPreListID(int position,boolean getListDate){
		int total = 0;
		int sumID = 0;

		total = 10000 - position;
		if (total > 0){
			for (int i = 0; i < preListCount.size(); i++){
				sumID = preListCount.get(i);
				if (sumID >= total){
					if (getListDate){
						return preListDate.get(i);
					}else{
						return preListID.get(i);
					}
				}
				else {
					total = total - sumID;
				}
			}
		}else{
			Toast.makeText(getActivity(), total + "total" + "おかしい", Toast.LENGTH_SHORT).show();
			return "";
		}
		return "";
	}
	
	/**
	 * Counts pages from rightPosition (distance 1 there) and subtracts each newer prescription's
	 * count. Example: counts [2,3], page rightPosition+2 gives distance 3, then 3-2=1, so it
	 * returns 1.
	 */
	public int getNextListNum(int position){
		int total = 0;
		int sumID = 0;

		total = position - rightPosition + 1;
		if (total > 0){
			for (int i = 0; i < nextListCount.size(); i++){
				sumID = nextListCount.get(i);
				if (sumID >= total){
					Log.d("shohouImage","else total" + total + "sumID" + sumID);
					return total;
				}
				else {
					Log.d("shohouImage"," total" + total + "sumID" + sumID);
					total = total - sumID;
				}
			}
		}else{
			Toast.makeText(getActivity(), total + "total" + "おかしい", Toast.LENGTH_SHORT).show();
			return 0;
		}
		return 0;
	}

	/**
	 * Same walk as getNextListNum, returning the date or the ID at the matched index, or an empty
	 * string.
	 */
	public String getNextListID(int position,boolean getListDate){
		int total = 0;
		int sumID = 0;

		total = position - rightPosition + 1;
		if (total > 0){
			for (int i = 0; i < nextListCount.size(); i++){
				sumID = nextListCount.get(i);
				if (sumID >= total){
					if (getListDate){
						return nextListDate.get(i);
					}else{
						return nextListID.get(i);
					}
				}
				else {
					total = total - sumID;
				}
			}
		}else{
			Toast.makeText(getActivity(), total + "total" + "おかしい", Toast.LENGTH_SHORT).show();
			return "";
		}
		return "";
	}
	
	/**
	 * Number of pages currently filled left of the opening prescription.
	 */
	public int getPreListSum (){
		int sumID = 0;
		for (int i = 0; i < preListCount.size(); i++){
			sumID = sumID + preListCount.get(i);
		}
		return sumID;
	}
	
	/**
	 * Number of pages currently filled right of the opening prescription.
	 */
	public int getNextListSum (){
		int sumID = 0;
		for (int i = 0; i < nextListCount.size(); i++){
			sumID = sumID + nextListCount.get(i);
		}
		return sumID;
	}

	public void setFirstLastID (){	
		//読込済みの範囲を超えたらページを戻す
		int position = this.viewPager.getCurrentItem();
		int preListSum = getPreListSum ();
		int nextListSum = getNextListSum ();

		// Example: preListSum 3 gives leftLimit 9996, so pages 9997 to 9999 are valid and page
		// 9996 is pushed to 9997.
		int leftLimit = this.leftPosition - preListSum;
		// Example: count 2 (rightPosition 10002) and nextListSum 4 give rightLimit 10006, so page
		// 10006 is pushed back to 10005.
		int rightLimit = this.rightPosition  + nextListSum;

		if (leftLimit >= position){
			this.viewPager.setCurrentItem(position + 1);
            // The message tells the user either that this side has no more prescriptions or that
            // loading is still going on.
            if(preStop){
                Toast.makeText(getActivity(), "これより前の処方に画像はありません",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getActivity(), "読込中です。しばらくお待ち下さい。この表示が何度も出る場合はもう一度開き直して下さい",Toast.LENGTH_SHORT).show();

            }
		}
		if (position >= rightLimit){
			this.viewPager.setCurrentItem(position - 1);
            if(nextStop){
                Toast.makeText(getActivity(), "これより先の処方に画像はありません",Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), "読込中です。しばらくお待ち下さい。この表示が何度も出る場合はもう一度開き直して下さい", Toast.LENGTH_SHORT).show();
            }
		}
	}
	
	/**
	 * Limits swipes by comparing the current page with leftPosition and rightPosition: no swipes
	 * when they are equal, one direction at either edge, and both otherwise.
	 */
	public void setSwipeDirection (){
		int position = this.viewPager.getCurrentItem();
		Toast.makeText(getActivity(), "onPageSelected:" + position, Toast.LENGTH_SHORT).show();
		//左右のスクロールの禁止
		if (this.leftPosition == this.rightPosition){//左右どちらにもスクロールできない
			this.viewPager.setAllowedSwipeDirection(SwipeDirection.none);
		}
		else if (this.leftPosition == position){//左端
			this.viewPager.setAllowedSwipeDirection(SwipeDirection.right);
		}
		else if (position == this.rightPosition){//右端
			this.viewPager.setAllowedSwipeDirection(SwipeDirection.left);
		}				
		else{
			this.viewPager.setAllowedSwipeDirection(SwipeDirection.all);
		}

	}
	/**
	 * The first request on a side is anchored on the given ID, and later ones on the last ID in
	 * that side's list. A stopped side makes no request.
	 */
	public void setNewShohouIDInit(boolean pre,final String newShohouID,String kanjaID){
		if (pre){
            if (preStop){
                Toast.makeText(getActivity(), "preStopストップ",Toast.LENGTH_SHORT).show();
                return;
            }
			if (this.preListID.size() == 0){
				setNewShohouIDList(pre,newShohouID,kanjaID);//初回は呼び出し元の処方IDを起点にする
			}
			else {
				setNewShohouIDList(pre,this.preListID.get(this.preListID.size() - 1),kanjaID);
			}
			
		}
		else{
            if (nextStop){
                Toast.makeText(getActivity(), "nextStopストップ",Toast.LENGTH_SHORT).show();
                return;
            }
			if (this.nextListID.size() == 0){
				setNewShohouIDList(pre,newShohouID,kanjaID);//初回は呼び出し元の処方IDを起点にする
			}
			else {
				setNewShohouIDList(pre,this.nextListID.get(this.nextListID.size() - 1),kanjaID);
			}
		}
		
	}
	
	/**
	 * Continues a chain. It needs at least one ID already loaded on that side, because the next
	 * request is anchored on the last one.
	 */
	public void setNewShohouID (boolean pre,String kanjaID){
		if (pre){
            if (preStop){
                Toast.makeText(getActivity(), "preStopストップ",Toast.LENGTH_SHORT).show();
                return;
            }
			if (this.preListID.size() == 0){
				Toast.makeText(getActivity(), "preListID",Toast.LENGTH_SHORT).show();
				return;
			}
			setNewShohouIDList(pre,this.preListID.get(this.preListID.size() - 1),kanjaID);
		}
		else{
            if (nextStop){
                Toast.makeText(getActivity(), "nextStopストップ",Toast.LENGTH_SHORT).show();
                return;
            }
			if (this.nextListID.size() == 0){
				Toast.makeText(getActivity(), "nextListID",Toast.LENGTH_SHORT).show();
				return;
			}
			setNewShohouIDList(pre,this.nextListID.get(this.nextListID.size() - 1),kanjaID);
		}		
	}
	
	public void setNewShohouIDList (final boolean pre,String shohouID,String kanjaID){
		try {
			final Bundle args = new Bundle();
			// Each direction has its own loader ID, so both chains run side by side. restartLoader
			// replaces a pending request of the same direction, and onPause destroys both IDs.
			int retID = 21342;
			String preP = "";
			if (pre){
			retID = 21342;
			preP = "&pre=1";
			}
			else {
			retID = 21343;
			preP = "";	
			}
			// The "pre=1" parameter is added only for older prescriptions; the kanja and shohou
			// IDs are put into the query string as given.
			args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_shohouid_list.php?kanjaid="+kanjaID+"&shohouid="+shohouID + preP);
			getActivity().getSupportLoaderManager().restartLoader(retID, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				if (pre){
					progressBarDigLeft.setVisibility(View.VISIBLE);
				}
				else {
					progressBarDigRight.setVisibility(View.VISIBLE);
				}
			// With an empty URL no loader is made.
			if (!TextUtils.isEmpty(args.getString("urlStr"))) {
				  return new AsyncFetchJSONLoader(getActivity(), args);
					} 
			return null;
			}
			@Override
			public void onLoadFinished(
					Loader<JSONObject> loader,JSONObject data) {
				// A null reply is ignored, and the progress bar stays visible.
				if(data != null){
					try {
						// The "this" field carries a status: connection and auth failures, invalid
						// JSON and "kara" each get their own branch, and anything else is a data
						// reply.
						if ("FailConnect".equals(main.Jgetstring(data, "this")) |"NotAuth".equals(main.Jgetstring(data, "this"))
						   |"NotFound".equals(main.Jgetstring(data, "this"))){
							Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
						}
						else if ("invalidJSON".equals(main.Jgetstring(data, "this"))){
							Toast.makeText(getActivity(), "復帰処理ShohouID", Toast.LENGTH_SHORT).show();
						}
						else if ("kara".equals(main.Jgetstring(data, "this"))) {
							if (pre){
								progressBarDigLeft.setVisibility(View.GONE);
							}
							else {
								progressBarDigRight.setVisibility(View.GONE);
							}

							if (pre){
								preStop = true;//これより前の処方は無い
							}
							else{
								nextStop = true;//これより先の処方は無い

							}

							setImageFromPosition(adapter,viewPager.getCurrentItem() - 1);
							setImageFromPosition(adapter,viewPager.getCurrentItem());
							setImageFromPosition(adapter,viewPager.getCurrentItem() + 1);
						}
						else{
							String RetCount = main.Jgetstring(data, "count");
							String RetId = main.Jgetstring(data, "id");
							String datestart = main.Jgetstring(data, "date");
							if (pre){
								// When the reply repeats an ID already in the list, the same
								// request is made again from the last loaded ID and nothing is
								// appended.
								for (int i = 0; i < preListID.size(); i++){
									if (preListID.get(i).equals(RetId)){
										Toast.makeText(getActivity(), RetId + "の処方箋画像データ受信に失敗したのでやり直します", Toast.LENGTH_SHORT).show();
										setNewShohouID(pre,kanjaID);//取得済みのIDが返ってきた場合は取得し直し
										return;
									}

								}
								// Appending keeps the nearest-first order that the position walks
								// rely on. setFirstLastID then re-checks the current page against
								// the wider bounds.
								preListCount.add(Integer.valueOf(main.StringToint(RetCount)));
								preListID.add(RetId);
								preListDate.add(datestart);
								setFirstLastID();
							}
							else {

								for (int i = 0; i < nextListID.size(); i++){
									if (nextListID.get(i).equals(RetId)){
										Toast.makeText(getActivity(), RetId + "の処方箋画像データ受信に失敗したのでやり直します", Toast.LENGTH_SHORT).show();
										setNewShohouID(pre,kanjaID);//取得済みのIDが返ってきた場合は取得し直し
										return;
									}

								}
								nextListCount.add(Integer.valueOf(main.StringToint(RetCount)));
								nextListID.add(RetId);
								nextListDate.add(datestart);
								setFirstLastID();
							}

							// After each new prescription the next request goes out, so the chain
							// runs until a "kara" reply or an error status.
							setNewShohouID(pre,kanjaID);//取得処方画像IDがある時は繰り返し取得しに行く
						}	
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("JSONObject2", "onLoaderReset");
			}
			
			});			
		}catch(NullPointerException e){
			e.printStackTrace();
		}		
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this point, so its size can be set.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    
        DisplayMetrics metrics = getResources().getDisplayMetrics();/*端末の画面の縦横の長さの取得*/
        // Example: a 1080x1920 screen gives a 1026x1536 dialog.
        int width = (int) (metrics.widthPixels * 0.95); /*端末画面の横の長さを横の指定幅に入れる*/
        int height = (int) (metrics.heightPixels * 0.8); /*端末画面の縦の長さを縦の指定幅に入れる*/
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);/*ダイアログの外をタッチしたらダイアログを閉じる*/
}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // requestFeature has to come before any content is set on the window, so it is done here,
        // before the view is attached.
        Dialog dialog = new Dialog(getActivity(), getTheme());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//ダイアログタイトルを消す
        return dialog;
    }
    @Override
    public void onPause() {
        super.onPause();
		//ローダーの停止
		getActivity().getSupportLoaderManager().destroyLoader(21342);
		getActivity().getSupportLoaderManager().destroyLoader(21343);
		// The dialog closes unless both sides have already reached a "kara" reply.
		if (!preStop | !nextStop){
			dismiss();
		}

        Fragment frag = getFragmentManager().findFragmentByTag("DigDrug");
        if (frag != null) {
            DialogFragment df = (DialogFragment)frag;
        }

    }
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int ret = 0;
        try {
            ret = super.show(transaction, tag);
        } catch (IllegalStateException e) {
        	ret = -1;
        }
        return ret;
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from showing is swallowed, so the call has no effect.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

		EditText editText = null;
		if (view != null) {
			editText = (EditText) view.findViewById(R.id.editTextFromBarcode);
		}

		// The dialog closes when the global prescription ID is empty, since every page lookup
		// depends on it.
		if (globals.ShohouImageOnlyID.equals("")){
			dismiss();
		}
   }
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
