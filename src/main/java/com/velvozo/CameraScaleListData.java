/*
 * Holds the state of one list row: display text, an optional image, the row's JSONObject, a usage
 * string, a general checked flag plus four numbered checkbox flags, independent color flags,
 * several Kanja and Kusuri status flags and a float sum. Each field has a plain setter and getter
 * that store or return it unchanged, with no validation and no rules linking one field to another.
 * CameraScaleListView reads the text and JSONObject to fill a row and writes the four checkbox
 * flags back when a box is tapped, so the flags live in this object rather than in the recycled
 * row view.
 */
package com.velvozo;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class CameraScaleListData {
	/**
	 * Stored by reference, not copied; getImageData returns the exact Bitmap passed to
	 * setImagaData, and null until that setter has run.
	 */
	private Bitmap imageData_;
	private String textData_;
	private String textDatasub_;
	private String textDatasub2_;
	/**
	 * Also held by reference; CameraScaleListView reads keys from it on every getView, so later
	 * changes to this object appear on the next redraw, and a null here is handed straight to
	 * Jgetstring.
	 */
	private JSONObject JSONObject_; 		//CameraScaleListData全体のJSONObject
	private String usage_;					//用法
	/**
	 * Separate from isChecked1_ to isChecked4_; nothing keeps it in step with them, and the list
	 * view reads only the numbered four.
	 */
	private boolean isChecked_ = false;
	private boolean isChecked1_ = false;	//CheckBox1
	private boolean isChecked2_ = false;	//CheckBox2
	private boolean isChecked3_ = false;	//CheckBox3
	private boolean isChecked4_ = false;	//CheckBox4
	/**
	 * isColor_ and the seven color flags below are independent booleans; setting one color does
	 * not clear the others, so several can be true at once.
	 */
	private boolean isColor_ = false;
	private boolean isRED_ = false;
	private boolean isYELLOW_ = false;
	private boolean isGREEN_ = false;
	private boolean isBLUE_ = false;
	private boolean isSILVER_ = false;
	private boolean isAQUA_ = false;
	private boolean isPINK_ = false;
	/**
	 * Every flag defaults to false, so a freshly built item shows no checks and no colors until
	 * its setters run.
	 */
	private boolean forceChozaiSumInput_ = false;
	/**
	 * These five flags are package-private. Classes in com.velvozo can read or write them
	 * directly without going through the accessors.
	 */
	boolean ExistKanja_ = false;
	boolean DupKusuri_ = false;
	boolean NotExistKanja_ = false;
	boolean NotPickedKanja_ = false;
	boolean CorrectKanja_ = false;	
	/**
	 * Starts at 0.0f; setChozaiSum stores any float, including negative values or NaN, without
	 * checks.
	 */
	private float chozaiSum_ = 0.0f;
	
	/*--------------*/
	/*ImageData登録	*/
	/*--------------*/
	public void setImagaData(Bitmap ImageData){
		imageData_ = ImageData;
	}
	

	
	/*-----------------------*/
	/*文字列登録				*/
	/*----------------------*/
	public void setTextData(String TextData){
		textData_ = TextData;
	}
	/*----------------------*/
	/* JSON登録            */
	/*---------------------*/
	public void setJSONObject(JSONObject JSONObjectData) {
		JSONObject_ = JSONObjectData;
	}
	/*----------------------*/
	/* チェックの設定登録     */
	/*---------------------*/
	public void setChecked(boolean isChecked){
		isChecked_ = isChecked;
	}
	/*----------------------*/
	/* チェックの設定登録     */
	/*---------------------*/
	public void setChecked1(boolean isChecked){
		isChecked1_ = isChecked;
	}
	/*----------------------*/
	/* チェックの設定登録     */
	/*---------------------*/
	public void setChecked2(boolean isChecked){
		isChecked2_ = isChecked;
	}
	/*----------------------*/
	/* チェックの設定登録     */
	/*---------------------*/
	public void setChecked3(boolean isChecked){
		isChecked3_ = isChecked;
	}
	/*----------------------*/
	/* チェックの設定登録     */
	/*---------------------*/
	public void setChecked4(boolean isChecked){
		isChecked4_ = isChecked;
	}
	/*----------------------*/
	/* 色の設定登録          */
	/*---------------------*/
	public void setColor(boolean isColor){
		isColor_ = isColor;
	}
	public void setTextDatasub2(String TextDatasub){
		textDatasub2_ = TextDatasub;
	}
	public void setRED(boolean isRED){
		isRED_ = isRED;
	}
	public void setYELLOW(boolean isYELLOW){
		isYELLOW_ = isYELLOW;
	}
	public void setGREEN(boolean isGREEN){
		isGREEN_ = isGREEN;
	}
	public void setBLUE(boolean isBLUE){
			isBLUE_ = isBLUE;
	}
	public void setSILVER(boolean isSILVER){
		isSILVER_ = isSILVER;
	}
	public void setAQUA(boolean isAQUA){
			isAQUA_ = isAQUA;
	}
	public void setPINK(boolean isPINK){
		isPINK_ = isPINK;
	}	
	public void setChozaiSum(float chozaiSum){
		chozaiSum_ = chozaiSum;
	}
	public void setUsage(String usage){
		usage_ = usage;
	}
	/**
	 * These setters write the same package-private fields that other classes in the package may
	 * assign directly, so a value set here can be overwritten without passing through this method.
	 */
	public void setExistKanja(boolean ExistKanja){
		ExistKanja_ = ExistKanja;
	}
	public void setDupKusuri(boolean DupKusuri){
		DupKusuri_ = DupKusuri;
	}
	public void setNotExistKanja(boolean NotExistKanja){
		NotExistKanja_ = NotExistKanja;
	}
	public void setNotPickedKanja(boolean NotPickedKanja){
		NotPickedKanja_ = NotPickedKanja;
	}
	public void setForceChozaiSumInput(boolean forceChozaiSumInput){
		forceChozaiSumInput_ = forceChozaiSumInput;
	}

	/**
	 * Set independently of ExistKanja_ and NotExistKanja_; nothing stops contradictory
	 * combinations such as both of those being true.
	 */
	public void setCorrectKanja(boolean CorrectKanja){
		CorrectKanja_ = CorrectKanja;
	}


	/*--------------*/
	/*画像の取得	*/
	/*-------------*/
	public Bitmap getImageData() {
		return imageData_;
	}	
	/*-----------------------*/
	/*文字列の取得			*/
	/*----------------------*/
	public String getTextData() {
		return textData_;
	}
	/*----------------------*/
	/* 文字列登録            */
	/*---------------------*/
	public void setTextDatasub(String TextDatasub){
		textDatasub_ = TextDatasub;
	}	
	public String getTextDatasub() {
		return textDatasub_;
	}
	/*----------------------*/
	/* JSON取得            */
	/*---------------------*/
	public JSONObject getJSONObject() {
		return JSONObject_;
	}
	/*----------------------*/
	/* チェックの取得        */
	/*---------------------*/
	public boolean getChecked(){
		return isChecked_;
	}
	/*----------------------*/
	/* チェック1 の取得      */
	/*---------------------*/
	public boolean getChecked1(){
		return isChecked1_;
	}
	/*----------------------*/
	/* チェック2 の取得      */
	/*---------------------*/
	public boolean getChecked2(){
		return isChecked2_;
	}
	/*----------------------*/
	/* チェック3 の取得      */
	/*---------------------*/
	public boolean getChecked3(){
		return isChecked3_;
	}
	/*----------------------*/
	/* チェック4 の取得      */
	/*---------------------*/
	public boolean getChecked4(){
		return isChecked4_;
	}
	/*----------------------*/
	/* 色の取得              */
	/*---------------------*/
	public boolean getColor(){
		return isColor_;
	}
	public String getTextDatasub2() {
		return textDatasub2_;
	}
	public boolean getRED(){
		return isRED_;
	}
	public boolean getYELLOW(){
		return isYELLOW_;
	}
	public boolean getGREEN(){
		return isGREEN_;
	}
	public boolean getBLUE(){
		return isBLUE_;
	}
	public boolean getSILVER(){
		return isSILVER_;
	}
	public boolean getAQUA(){
		return isAQUA_;
	}
	public boolean getPINK(){
		return isPINK_;
	}
	public float getChozaiSum(){
		return chozaiSum_;
	}
	public String getUsage(){
		return usage_;
	}
	public boolean getExistKanja(){
		return ExistKanja_;
	}
	public boolean getDupKusuri(){
		return DupKusuri_;
	}
	public boolean getNotExistKanja(){
		return NotExistKanja_;
	}
	public boolean getNotPickedKanja(){
		return NotPickedKanja_;
	}
	public boolean getCorrectKanja(){
		return CorrectKanja_;
	}

	public boolean getForceChozaiSumInput(){
		return forceChozaiSumInput_;
	}
	
}
