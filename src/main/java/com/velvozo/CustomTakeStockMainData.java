/*
 * Plain mutable holder for one item's strings, view references, image, JSON and numeric values.
 * Each accessor only reads or replaces a field, without checks or copies, so a change made through
 * any reference to the object is seen through all of them.
 */
package com.velvozo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomTakeStockMainData 
{
	/**
	 * The text fields start as empty strings, so their getters return "" until set, whereas
	 * chozaiJAN_ starts as null.
	 */
	private String textData_ = "";
	private String textDatasub_ = "";
	private TextView textmain_;
	private TextView textmain2_;
	private TextView textmain3_;
	private String textDatasub2_ = "";
	private String textDatasub3_ = "";
	private Bitmap imageData_;
	private JSONObject JSONObject_;
	/**
	 * Package-private with no accessor: code in com.velvozo reads and fills this list directly,
	 * and each instance gets its own empty list.
	 */
	List<JSONObject> KanjaObjectList_=new ArrayList<JSONObject>();
	private boolean isChecked_ = false;
	private boolean isCalOnlyOne_ = false;
	private boolean isColor_ = false;
	private int AnotherView_ = 0;
	private float chozaiSum_ = 0;
	/**
	 * Starts at 1, with the sum at 0; these are the values the getters return before any setter
	 * runs.
	 */
	private int chozaiMulti_ = 1;
	private View view_;
	private String chozaiJAN_;
	
	public TextView getTextmain() {
		return textmain_;
	}

	public void setTextmain(TextView textmain_) {
		this.textmain_ = textmain_;
	}

	public TextView getTextmain2() {
		return textmain2_;
	}

	public void setTextmain2(TextView textmain_) {
		this.textmain2_ = textmain_;
	}

	public TextView getTextmain3() {
		return textmain3_;
	}

	public void setTextmain3(TextView textmain_) {
		this.textmain3_ = textmain_;
	}

	public void setAnotherView(int AnotherView) {
		this.AnotherView_ = AnotherView;
	}

	/**
	 * Stores the bitmap that getImageData returns.
	 */
	public void setImagaData(Bitmap imageData) {
		imageData_ = imageData;
	}
	
	public Bitmap getImageData() {
		return imageData_;
	}

	public void setTextData(String textDate) {
		this.textData_ = textDate;
	}
	
	public void setJSONObject(JSONObject JSONObject) {
		this.JSONObject_ = JSONObject;
	}
	
	public void setChecked(boolean CheckdatBox) {
		this.isChecked_ = CheckdatBox;
	}

	public void setCalOnlyOne(boolean CalOnlyOne) {
		this.isCalOnlyOne_ = CalOnlyOne;
	}

	public void setColor(boolean Color) {
		this.isColor_ = Color;
	}

	public void setTextDatasub2(String textDateSub2) {
		this.textDatasub2_ = textDateSub2;
	}

	public void setTextDatasub3(String textDateSub3) {
		this.textDatasub3_ = textDateSub3;
	}

	public void setChozaiJAN(String chozaiJAN) {
		this.chozaiJAN_ = chozaiJAN;
	}

	public void setChozaiSum(float chozaiSum) {
		this.chozaiSum_ = chozaiSum;
	}

	public void setChozaiMulti(int chozaiMulti) {
		this.chozaiMulti_ = chozaiMulti;
	}

	/**
	 * Keeps the given View reference, returned unchanged by getView; null is accepted.
	 */
	public void setView(View view) {
		this.view_ = view;
	}

	public int getAnotherView() {
		return AnotherView_;
	}

	public String getTextData() {
		return textData_;
	}

	public void setTextDatasub(String textDateSub) {
		this.textDatasub_ = textDateSub;
	}

	public String getTextDatasub() {
		return textDatasub_;
	}
	
	public JSONObject getJSONObject() {
		return JSONObject_;
	}
	
	public boolean getChecked() {
		return isChecked_;
	}
	
	public boolean getCalOnlyOne() {
		return isCalOnlyOne_;
	}
	
	public boolean getColor() {
		return isColor_;
	}
	
	public String getTextDatasub2() {
		return textDatasub2_;
	}
	
	public String getChozaiJAN() {
		return chozaiJAN_;
	}
	
	public String getTextDatasub3() {
		return textDatasub3_;
	}
	
	public float getChozaiSum() {
		return chozaiSum_;
	}
	
	public int getChozaiMulti() {
		return chozaiMulti_;
	}
	
	public View getView() {
		return view_;
	}

}
