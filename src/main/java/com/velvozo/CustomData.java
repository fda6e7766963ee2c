/*
 * A mutable holder for one list item's state: a bitmap and the ImageView it is shown in, several
 * display strings, a JSONObject, a list of JSONObjects under the Kanja name, a set of boolean
 * colour flags, and numeric fields for sums, dosages and band and rim choices. Nearly every member
 * is a plain getter and setter pair with no checks, so callers own any consistency between fields.
 * Only setPerLot, clearAllColor, clearExtra and setLocalImageView do more than copy one value. The
 * Kanja list and the two extra lists are returned as the held objects, so changes made through a
 * returned list show up here.
 */
package com.velvozo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomData
{
    /**
     * Null until setImagaData or the two-argument constructor sets it; getImageData hands it back
     * as is.
     */
    private Bitmap imageData_;
    /**
     * The string fields start as "" so their getters return a non-null value unless a setter is
     * given null.
     */
    private String textData_ = "";
    private String textDatasub_ = "";
    private String textDatasubSimple_ = "";
    private String usageSimple_ = "";
    private String textDatasub2_ = "";
    private String textDatasub3_ = "";
    /**
     * Null until setJSONObject is called; getJSONObject returns the same reference.
     */
    private JSONObject jsonObject;
    /**
     * Package-private, so code in the same package can reach the list without the accessors; as an
     * ArrayList it keeps insertion order and accepts duplicates.
     */
    List<JSONObject> KanjaObjectList_ = new ArrayList<>();
    private boolean isChecked_;
    /**
     * isColor_ and nine colour flags are reset together by clearAllColor; isLIGHTPINK_, isRColor_
     * and ColorInt_ are not part of that reset.
     */
    private boolean isCalOnlyOne_;
    private boolean isColor_;
    private boolean isRED_;
    private boolean isYELLOW_;
    private boolean isLIGHTGREEN_;
    private boolean isGREEN_;
    private boolean isBLUE_;
    private boolean isSILVER_;
    private boolean isAQUA_;
    private boolean isPINK_;
    private boolean  existRightIsWild_ = false;
    private boolean isExistMixMediInWait_ = false;
    private int skipFlag_ = 0;
    /**
     * Starts at -1, while skipFlag_ and the input counters start at 0.
     */
    private int addBagNum_ = -1;
    private boolean existRightTargetIsWild_ = false;
    /**
     * Only stored and returned; nothing in this class starts, interrupts or joins it.
     */
    private Thread thread = null;
    /**
     * selectBand_, selectRim_ and selectRimDefault_ all start at -1, and inputBandNum_ and
     * inputRimNum_ at 0; each has its own setter, and none is derived from another.
     */
    private int selectBand_ = -1;
    private int inputBandNum_ = 0;
    private float selectRim_ = -1;
    private float extraBandWeight = 0.0f;
    private float extraRimWeight = 0.0f;
    private float selectRimDefault_ = -1;
    private int inputRimNum_ = 0;
    private boolean isOpenedBandAndRim_ = false;
    /**
     * Not touched by clearAllColor, so it keeps its value when the other colour flags are reset.
     */
    private boolean isLIGHTPINK_;

    public int getSkipFlag() {
        return skipFlag_;
    }

    public void setSkipFlag(int skipFlag_) {
        this.skipFlag_ = skipFlag_;
    }

    public int getAddBagNum() {
        return addBagNum_;
    }

    public void setAddBagNum(int addBagNum_) {
        this.addBagNum_ = addBagNum_;
    }

    public boolean getExistMixMediInWait() {
        return isExistMixMediInWait_;
    }

    public void setExistMixMediInWait(boolean isExistMixMediInWait_) {
        this.isExistMixMediInWait_ = isExistMixMediInWait_;
    }

    private boolean isDARKYELLOW_;
    private boolean forceChozaiSumInput_ = false;
    /**
     * Null by default and again after clearExtra, so getExtraRP can return null.
     */
    private String extraRP_ = null;
    private boolean ShowModelUnfinished_ = false;
    private boolean dupInKanja_ = false;
    private int warningMessage_ = 0;
    /**
     * clearExtra swaps in new lists instead of clearing these in place, so a list obtained earlier
     * through the getter keeps its old entries.
     */
    List<Integer> extraMessageList = new ArrayList<Integer>();
    List<Float> extraNumList = new ArrayList<Float>();
    private boolean tempDupKansaFinishedFlag_ = false;
    private int FromWhere_ = 0;
    private int ColorInt_ = 0;
    private int AuditType_ = 0;
    /**
     * Audit code of this item. Choosing the same code in the change-audit-type list sets it back
     * to 1.
     */
    int m_auditint;
    /**
     * Written only through setPerLot, which may replace the given number with 1.0.
     */
    private float perLot_ = 0;
    private boolean NewItem_ = false;
    private boolean  YJisEmpty = false;
    private String specialAudit_ = "";
    private int localSplit_ = 0;
    private int splitCount_ = 0;
    private int localMaxOintmentG_ = 0;
    private int localMaxLiquidML_ = 0;
    private float usedStock_;
    private int oneDosePackageFlag_;
    private boolean mixFlag_ = false;
    private boolean dividedFlag_ = false;
    private int grindFlag_ = 0;
    /**
     * An int despite the boolean-style prefix; set and read through setRColor and getRColor, and
     * not reset by clearAllColor.
     */
    private int isRColor_;
    /**
     * These Kanja-related flags are package-private, so same-package code can write them directly
     * as well as through the setters.
     */
    boolean ExistKanja_ = false;
    boolean DupKusuri_=false;
    boolean NotExistKanja_ = false;
    boolean NotPickedKanja_ = false;
    boolean mainExistMainInKanja_ = false;
    private float chozaiSum_;
    private float TotalChozaiSum_;
    private boolean TotalChozaiSumTrue_;
    private  boolean OverDoseDetect_ = false;
    private String usage_ = "";
    private String usageOnly_ = "";

    /**
     * Kept apart from chozaiSum_; no method in this class copies one into the other, so both must
     * be set explicitly.
     */
    private float chozaiSumOriginal_ = 0.0f;
    private String usageOriginal_ = "";
    private String usageKanja_ = "";
    private ImageView imageView;
    /**
     * The four first* values default to 0 and change only through their own setters.
     */
    private float  firstSumDose_ = 0;
    private float firstPacked_ = 0;
    private float firstSeparateDosage_ = 0;
    private float firstDosage_ = 0;
    private boolean imageDataLoaded = false;

    public boolean isImageDataLoaded() {
        return imageDataLoaded;
    }
    public void setImageDataLoaded(boolean imageDataLoaded) {
        this.imageDataLoaded = imageDataLoaded;
    }

    public void setOneDosePackageFlag(int oneDosePackageFlag_)
    {
        this.oneDosePackageFlag_ = oneDosePackageFlag_;
    }
    public void setGrindFlag(int grindFlag_){ this.grindFlag_ = grindFlag_;  }
    public void setSpecialAudit(String specialAudit)
    {
        this.specialAudit_ = specialAudit;
    }
    /**
     * Only replaces the stored bitmap; the held ImageView is not updated, for that
     * setLocalImageView must be called.
     */
    public void setImagaData(Bitmap imageData) { this.imageData_ = imageData; }
    public Bitmap getImageData()
    {
        return imageData_;
    }

    public void setTextData(String textData)
    {
        this.textData_ = textData;
    }
    public void setJSONObject(JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
    }
    public void setOverDoseDetect(boolean bool){OverDoseDetect_ = bool;}
    public void setChecked(boolean b){
        this.isChecked_ = b;
    }
    public void setCalOnlyOne(boolean b){ this.isCalOnlyOne_ = b;}
    public void setColor(boolean b){
        this.isColor_ = b;
    }
    public void setTextDatasub(String textData){this.textDatasub_ = textData;}
    public void setTextDatasub2(String textDatasub2){this.textDatasub2_ = textDatasub2;}
    public void setTextDatasub3(String textDatasub3){this.textDatasub3_ = textDatasub3;}
    public void setRED(boolean b){
        this.isRED_ = b;
    }
    public void setWarningMessage(int int_){ this.warningMessage_ = int_; }
    public void setYELLOW(boolean b){
        this.isYELLOW_ = b;
    }
    public void setGREEN(boolean b){
        this.isGREEN_ = b;
    }
    public void setLIGHTGREEN(boolean b){this.isLIGHTGREEN_ = b;}
    public void setBLUE(boolean b){
        this.isBLUE_ = b;
    }
    public void setSILVER(boolean b){
        this.isSILVER_ = b;
    }
    public void setRColor(int i){this.isRColor_ = i;}
    public void setAQUA(boolean b){ this.isAQUA_ = b; }
    public void setPINK(boolean b){this.isPINK_ = b;}
    public void setDARKYELLOW(boolean b){this.isDARKYELLOW_ = b;}
    public void setChozaiSum(float f){this.chozaiSum_ = f;}
    public void setChozaiSumOriginal(float f){this.chozaiSumOriginal_ = f;}
    public void setTotalChozaiSum(float f){this.TotalChozaiSum_ = f;}
    public void setDupInKanja(boolean b){ this.dupInKanja_ = b; }
    public void setLocalSplit(int split){ this.localSplit_ = split; }
    public void setSplitCount(int i) { this.splitCount_ = i; }
    public void setLocalMaxOintmentG(int localMaxOintmentG){ this.localMaxOintmentG_ = localMaxOintmentG; }
    public void setLocalMaxLiquidML(int localMaxLiquidML){ this.localMaxLiquidML_ = localMaxLiquidML; }
    public void setTotalChozaiSumTrue(boolean b){this.TotalChozaiSumTrue_ = b;}
    public void setUsage(String s){
        this.usage_ = s;
    }
    public void setUsageOnly(String s) {
        this.usageOnly_ = s;
    }
    /**
     * Writes usageSimple_, which getUsageAdd returns; getUsage and getUsageOnly read other fields.
     */
    public void setUsageAdd(String s) { this.usageSimple_ = s; }
    public void setUsageOriginal(String s) { this.usageOriginal_ = s;}
    public void setUsageKanja(String s){this.usageKanja_ = s;}
    public void setExistKanja(boolean b){this.ExistKanja_ = b;}
    public void setDupKusuri(boolean b){this.DupKusuri_ = b;}
    public void setNotExistKanja(boolean b){this.NotExistKanja_ = b;}
    public void setNotPickedKanja(boolean b){this.NotPickedKanja_ = b;}
    public void setExistMainObjectInKanja(boolean bool){this.mainExistMainInKanja_ = bool;}
    public void setForceChozaiSumInput(boolean b){ this.forceChozaiSumInput_ = b; }
    public void setShowModelUnfinished(boolean b){this.ShowModelUnfinished_ = b;}
    public void setFromWhere(int b){this.FromWhere_ = b;}
    public void setColorInt(int i){ this.ColorInt_ = i; }
    public void setAuditType(int n){ this.AuditType_ = n; }
    /**
     * The stored value depends only on yj and n; auditText is not read. Example: setPerLot(2.5f,
     * "回数", t) stores 1.0, while setPerLot(2.5f, "X", t) stores 2.5. Since equals is called on yj,
     * a null yj throws NullPointerException.
     */
    public void setPerLot(float n , String yj, String auditText){ if(yj.equals("回数")) {this.perLot_ = 1.0f;} else {this.perLot_ = n;} }
    public void setUsedStock(float f){ this.usedStock_ = f; }
    public void setFirstSumDose(float d){this.firstSumDose_ = d;}
    public void setFirstPacked(float d){this.firstPacked_ = d;}
    public void setFirstSeparateDosage(float d){this.firstSeparateDosage_ = d;}
    public void setFirstDosage(float d){this.firstDosage_ = d;}
    public void setIsNewItem(boolean b){ this.NewItem_ = b; }
    public void setYJisEmpty(boolean b) { this.YJisEmpty = b; }
    /**
     * Appends at the end; the same object can be added more than once.
     */
    public void addKanjaObject(JSONObject KanjaObject)
    {
        KanjaObjectList_.add(KanjaObject);
    }
    /**
     * Removes the first entry equal to target and leaves the list unchanged if there is none.
     */
    public void removeKanjaObject(JSONObject target) { KanjaObjectList_.remove(target); }
    /**
     * The int parameter makes this remove by position; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeKanjaObject(int index) { KanjaObjectList_.remove(index); }
    /**
     * Returns the held list, not a copy, so callers that add or remove through it change this
     * item.
     */
    public List<JSONObject> getKanjaObject()
    {
        return KanjaObjectList_;
    }
    public void getKanjaObject(int index) { KanjaObjectList_.get(index); }
    public int getSizeKanjaObject()
    {
        return KanjaObjectList_.size();
    }
    /**
     * Clears in place, so any list obtained earlier from getKanjaObject becomes empty too.
     */
    public void clearKanjaObject(){ KanjaObjectList_.clear(); }
    public String getSpecialAudit() {
        return specialAudit_;
    }
    public String getTextData()
    {
        return textData_;
    }
    public void setTextDatasubSimple(String textData) { this.textDatasubSimple_ = textData; }
    public String getTextDatasubSimple()
    {
        return textDatasubSimple_;
    }
    public String getTextDatasub()
    {
        return textDatasub_;
    }
    public JSONObject getJSONObject()
    {
        return jsonObject;
    }
    public boolean getOverDoseDetect(){ return OverDoseDetect_; }
    public boolean getChecked(){
        return this.isChecked_;
    }

    public boolean getCalOnlyOne() { return isCalOnlyOne_; }

    public boolean getColor(){
        return this.isColor_;
    }
    public String getTextDatasub2()
    {
        return textDatasub2_;
    }
    public String getTextDatasub3()
    {
        return textDatasub3_;
    }
    public boolean getRED(){
        return this.isRED_;
    }
    public int getWarningMessage(){ return warningMessage_; }
    public boolean getYELLOW(){
        return this.isYELLOW_;
    }
    public boolean getGREEN(){
        return this.isGREEN_;
    }
    public boolean getLIGHTGREEN(){return this.isLIGHTGREEN_;}
    public boolean getBLUE(){
        return this.isBLUE_;
    }
    public boolean getSILVER(){
        return this.isSILVER_;
    }
    public int getRColor(){return this.isRColor_;}
    public boolean getAQUA(){ return this.isAQUA_; }
    public boolean getPINK(){return this.isPINK_;}
    public boolean getDARKYELLOW(){return this.isDARKYELLOW_;}
    public float getUsedStock(){return this.usedStock_;}
    public float getChozaiSum(){return this.chozaiSum_;}
    public float getChozaiSumOriginal(){return chozaiSumOriginal_;}
    public float getTotalChozaiSum(){return this.TotalChozaiSum_;}
    public boolean getDupInKanja(){ return this.dupInKanja_; }
    public int getLocalSplit() { return localSplit_; }
    public int getSplitCount() { return splitCount_; }
    public int getLocalMaxOintmentG(){ return localMaxOintmentG_; }
    public int getLocalMaxLiquidML(){ return localMaxLiquidML_; }
    public boolean getTotalChozaiSumTrue() { return this.TotalChozaiSumTrue_; }
    public String getUsage(){ return this.usage_; }
    public String getUsageOnly() { return this.usageOnly_; }
    public String getUsageAdd() { return this.usageSimple_; }
    public String getUsageOriginal() { return this.usageOriginal_; }
    public String getUsageKanja(){return this.usageKanja_;}
    public boolean getExistKanja(){return this.ExistKanja_;}
    public boolean getDupKusuri(){return this.DupKusuri_;}
    public boolean getNotExistKanja(){return this.NotExistKanja_;}
    public boolean getNotPickedKanja(){return this.NotPickedKanja_;}
    public boolean getExistMainObjectInKanja(){return this.mainExistMainInKanja_;}
    public boolean getForceChozaiSumInput(){return this.forceChozaiSumInput_;}
    public boolean getShowModelUnfinished(){return this.ShowModelUnfinished_;}
    public int getFromWhere(){return this.FromWhere_;}
    public int getColorInt(){return this.ColorInt_;}
    public int getAuditType(){ return this.AuditType_; }
    public float getPerLot() { return this.perLot_;}
    public float getFirstSumDose() { return this.firstSumDose_; }
    public float getFirstPacked() { return this.firstPacked_; }
    public float getFirstSeparateDosage() { return this.firstSeparateDosage_; }
    public float getFirstDosage() { return this.firstDosage_; }
    public boolean getIsNewItem(){ return this.NewItem_; }
    public boolean getYJisEmpty() { return this.YJisEmpty; }
    public int getOneDosePackageFlag(){
        return this.oneDosePackageFlag_;
    }
    public int getGrindFlag(){ return this.grindFlag_; }

    /**
     * Resets isColor_ and nine colour flags to false; isLIGHTPINK_, isRColor_ and ColorInt_ keep
     * their values.
     */
    public void clearAllColor(){
        isColor_ = false;
        isRED_ = false;
        isYELLOW_ = false;
        isLIGHTGREEN_ = false;
        isGREEN_ = false;
        isBLUE_ = false;
        isSILVER_ = false;
        isAQUA_ = false;
        isPINK_ = false;
        isDARKYELLOW_ = false;
    }

    /**
     * Leaves imageView null, so setLocalImageView has no effect until setImageView is called.
     */
    public CustomData()
    {
    }

    /**
     * Holds a bitmap, which may be null until it is loaded, and the view it is shown in.
     */
    public CustomData(Bitmap imageData, ImageView iv)
    {
        this.imageData_ = imageData;
        this.imageView = iv;
    }

    public void setImageView(ImageView iv)
    {
        this.imageView = iv;
    }

    /**
     * Shows the bitmap only when both it and the held view are non-null; it does not store the
     * bitmap in imageData_, so getImageData still returns the earlier one. As a View change,
     * setImageBitmap must run on the UI thread.
     */
    public void setLocalImageView(Bitmap bitmap)
    {
        if(bitmap != null && imageView != null)
        {
            imageView.setImageBitmap(bitmap);
        }
    }

    public boolean getExistRightIsWild() {
        return existRightIsWild_;
    }

    public void setExistRightIsWild(boolean existRightIsWild_) {
        this.existRightIsWild_ = existRightIsWild_;
    }


    public boolean getExistRightTargetIsWild() {
        return existRightTargetIsWild_;
    }
    public void setExistRightTargetIsWild(boolean existRightTargetIsWild_) { this.existRightTargetIsWild_ = existRightTargetIsWild_; }

    public Thread getThread() {return this.thread;}

    public void setThread(Thread thread) {this.thread = thread;}

    public float getSelectRim() {
        return selectRim_;
    }
    public void setSelectRim(float selectRim_) {
        this.selectRim_ = selectRim_;
    }
    public int getInputRimNum() {
        return inputRimNum_;
    }
    public void setInputRimNum(int inputRimNum_) {
        this.inputRimNum_= inputRimNum_;
    }
    public boolean getOpenedBandAndRim() {
        return isOpenedBandAndRim_;
    }
    public void setOpenedBandAndRim(boolean isOpenedBandAndRim_) {
        this.isOpenedBandAndRim_ = isOpenedBandAndRim_;
    }
    public int getSelectBand() {
        return selectBand_;
    }
    public void setSelectBand(int selectBand_) {
        this.selectBand_= selectBand_;
    }
    public int getInputBandNum() {
        return inputBandNum_;
    }
    public void setInputBandNum(int inputBandNum_) {
        this.inputBandNum_= inputBandNum_;
    }
    public float getSelectRimDefault() {
        return selectRimDefault_;
    }
    public void setSelectRimDefault(float selectRimDefault_) {
        this.selectRimDefault_ = selectRimDefault_;
    }
    public float getExtraBandWeight() {
        return extraBandWeight;
    }
    public void setExtraBandWeight(float extraBandWeight) {
        this.extraBandWeight = extraBandWeight;
    }
    public float getExtraRimWeight() {
        return extraRimWeight;
    }
    public void setExtraRimWeight(float extraRimWeight) {
        this.extraRimWeight = extraRimWeight;
    }
    public String getExtraRP() { return extraRP_; }
    public void setExtraRP(String s) { this.extraRP_ = s; }
    public boolean getLIGHTPINK() { return this.isLIGHTPINK_; }
    public void setLIGHTPINK(boolean b) { this.isLIGHTPINK_ = b; }
    /**
     * Returns the held list; setExtraMessageList replaces it with the caller's list, not a copy.
     */
    public List<Integer> getExtraMessageList() { return extraMessageList; }
    public void setExtraMessageList(List<Integer> list) { this.extraMessageList = list; }
    public List<Float> getExtraNumList() { return extraNumList; }
    public void setExtraNumList(List<Float> list) { this.extraNumList = list; }
    /**
     * Resets the extra state by swapping in new empty lists and nulling extraRP_.
     */
    public void clearExtra(){
        extraMessageList = new ArrayList<>();
        extraNumList = new ArrayList<>();
        extraRP_ = null;
    }
    public boolean isTempDupKansaFinishedFlag() { return this.tempDupKansaFinishedFlag_; }
    public void setTempDupKansaFinishedFlag(boolean flag) { tempDupKansaFinishedFlag_ = flag; }
    public boolean isMixFlag() { return mixFlag_; }
    public void setMixFlag(boolean mixFlag_) { this.mixFlag_ = mixFlag_; }
    public boolean isDividedFlag() { return dividedFlag_; }
    public void setDividedFlag(boolean dividedFlag_) { this.dividedFlag_ = dividedFlag_; }
}
