package com.velvozo;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	/**
	 * Records are keyed "1", "2", ... so the loops run from 1 to length(). A null list shows a
	 * toast and is left unchanged.
	 */
	public void inKanjaObject(int kind, JSONObject kanjaOBJECT, List<CustomData> CDlist, boolean 棚番ソート, float preRate, boolean toppyou, boolean TotalOnlyMode) {
		//Kind 0 用法部の場合
		if (CDlist == null) {
			Toast.makeText(this, "※オブジェクトが初期化されていません", Toast.LENGTH_SHORT).show();
			return;
		}

		// The list is cleared before the kind check, so a kind other than 0 or 1 leaves it empty.
		CDlist.clear();
		if (kind == 1) {
			JSONObject 薬品R = Jparse(kanjaOBJECT, "薬品レコード");
			if ("sippai".equals(Jgetstring(薬品R, "this"))) {
				Toast.makeText(this, "レコードの取得に失敗しました。", Toast.LENGTH_LONG).show();
			}
			for (int index = 1; index < 薬品R.length() + 1; index++) {
				JSONObject OneDayR = Jparse(薬品R, String.valueOf(index));
				for (int index2 = 1; index2 < OneDayR.length() + 1; index2++) {
					JSONObject 一薬品R = Jparse(OneDayR, String.valueOf(index2));
					String 販名 = Jgetstring(一薬品R, "販売名");
					String z個別 = Jgetstring(一薬品R, "個別医薬品コード");
					CustomData CD = new CustomData();
					CD.setTextData(販名);
					JSONObject 用法R = Jparse(Jparse(kanjaOBJECT, "用法レコード"), String.valueOf(index));
					String z用法名称 = Jgetstring(用法R, "用法名称");
					String z日回区分 = Jgetstring(用法R, "日回区分");
					JSONObject 剤型R = Jparse(Jparse(kanjaOBJECT, "剤型レコード"), String.valueOf(index));
					String z用量 = Jgetstring(一薬品R, "用量");
					String z調剤数量 = Jgetstring(剤型R, "調剤数量");
					// The total is 用量 × 調剤数量, e.g. 2 × 14 = 28. The text uses this unscaled total,
					// while ChozaiSum stores it multiplied by preRate.
					float gChozaiSum = StringTofloat(z用量) * StringTofloat(z調剤数量);
					String zChozaiSum = floatTostring(gChozaiSum);
					String z服用量 = Jgetstring(一薬品R, "服用量");
					CD.setPerLot(StringTofloat(z服用量), z日回区分, z服用量);
					gChozaiSum = gChozaiSum * preRate;
					CD.setChozaiSum(gChozaiSum);
					if (TotalOnlyMode) {
						CD.setTotalChozaiSum(gChozaiSum);
					}

					CD.setUsage(z用法名称);
					CD.setUsageOnly(z用法名称);
					CD.setUsageAdd(z用法名称);
					CD.setTextDatasub(z用法名称);
					if (zChozaiSum.equals("0")) {
						CD.setTextDatasub2("");
					} else {
						CD.setTextDatasub2(globals.MULTIPLE_CHARACTER + zChozaiSum + getUsageTypeName(一薬品R, 0));
					}
					CD.setJSONObject(一薬品R);
					CDlist.add(CD);
				}
			}
		}
		if (kind == 0) {
			JSONObject 薬品部 = Jparse(kanjaOBJECT, "薬品部");
			if ("sippai".equals(Jgetstring(薬品部, "this"))) {
				Toast.makeText(this, "レコードの取得に失敗しました。", Toast.LENGTH_LONG).show();
			}
			boolean DenvorPlaceSort = false;
			if (棚番ソート) {
				DenvorPlaceSort = setPlaceCSVtoSort(薬品部, true, false);
				// In TotalOnlyMode the shared globals are left untouched.
				if (TotalOnlyMode == false) {
					globals.isPlaceExistInKanjaJSONonlyUseBubbleText = DenvorPlaceSort;
				}
			}
			SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
			boolean 棚番ソートspChanger = settings.getBoolean("changeKanjaSortSwitch", globals.棚番にソートするDefault);

			if (TotalOnlyMode == false) {
				setPlaceSwitchInKanjaJSON();
			}
			TreeMap<Integer, CustomData> treeMap = new TreeMap<Integer, CustomData>();
			List<CustomData> skipArrayList = new ArrayList();
			TreeMap<Integer, CustomData> skiptreeMap = new TreeMap<Integer, CustomData>();//ソートしないやつ

			int sortIndex = 0;

			for (int count = 1; count < 薬品部.length() + 1; count++) {
				List<CustomData> CdClass = new ArrayList();
				JSONObject OneDayR = Jparse(薬品部, String.valueOf(count));
				int AuditBefore = -1;
				boolean jikagou = false;//同じ時間に飲む別剤型
				for (int index2 = 1; index2 < OneDayR.length() + 1; index2++) {
					JSONObject cD一薬品 = Jparse(OneDayR, String.valueOf(index2));
					String z販名 = Jgetstring(cD一薬品, "販売名");
					String z薬品名 = Jgetstring(cD一薬品, "薬品名");
					String z個別 = Jgetstring(cD一薬品, "個別医薬品コード");
					if (z販名.equals("")) {
						z販名 = "<font  color=\"#E91E63\">" + z薬品名 + "</font>";
					}
					CustomData cD = new CustomData();
					if (z個別.equals("")) {
						// An empty 個別医薬品コード overrides the colour chosen for an empty 販売名.
						z販名 = "<font  color=\"#db7093\">" + z薬品名 + "</font>";
						cD.setYJisEmpty(true);
					}
					String z個別2 = Jgetstring(cD一薬品, "個別医薬品コード");
					cD.setTextData(z販名);
					JSONObject 用法R = Jparse(Jparse(kanjaOBJECT, "用法部"), String.valueOf(count));
					String z場所 = Jgetstring(cD一薬品, "場所");
					String z重要コメント = commentToHTML(Jgetstring(cD一薬品, "重要コメント"));
					String z場所1 = PlaceCSVtoHTML(z場所, 1);
					String z用法名1 = Jgetstring(用法R, "用法名１");
					String z用法名称 = Jgetstring(用法R, "用法名１") + " " + z重要コメント + z場所1;
					String z一包化区分 = Jgetstring(用法R, "１包化RP区分");
					String z粉砕区分 = Jgetstring(用法R, "粉砕RP区分");
					boolean MixFlag = false;
					// Every drug in a group with more than one drug gets MixFlag.
					if (OneDayR.length() > 1) {
						MixFlag = true;
					}
					String z日回区分 = Jgetstring(用法R, "日回区分");
					String z服用回数 = Jgetstring(用法R, "服用回数");
					String z日回数 = Jgetstring(用法R, "日回数");
					String gSiyologu = Jgetstring(用法R, "薬品明細数");
					String z服用量 = Jgetstring(cD一薬品, "服用量");
					String z服用単位 = Jgetstring(cD一薬品, "服用単位");
					String z剤形 = Jgetstring(cD一薬品, "剤形");
					String z包装形態 = Jgetstring(cD一薬品, "包装形態");
					String z包装単位 = Jgetstring(cD一薬品, "包装単位");
					String z区分 = Jgetstring(cD一薬品, "区分");
					String kg監査PlaceS = getUsageTypeName(cD一薬品, 0);
					float auFlo = StringTofloat(z服用量);
					float asFlo = StringTofloat(z服用回数);
					// A 服用回数 of 0 is treated as 1 so the division never divides by zero.
					if (asFlo == 0) {
						asFlo = 1;
					}

					boolean DividedFlag = false;
					// A fractional per-dose amount marks the drug as divided, e.g. 3 / 2 = 1.5.
					if (floatTostring(auFlo / asFlo).contains(".")) {
						DividedFlag = true;
					}
					int SheetAudit = ReturnAuditFromString(z剤形, z包装形態, z包装単位, z区分);
					// Every drug in a group keeps the first drug's audit type. If a later drug's
					// type differs, jikagou marks the group as different forms taken at the same
					// time, and MixFlag is cleared for the whole group once the group is built.
					if (AuditBefore != -1) {
						if (AuditBefore != SheetAudit) {
							SheetAudit = AuditBefore;
							jikagou = true;
						} else {
							SheetAudit = AuditBefore;
						}
					}
					AuditBefore = SheetAudit;
					try {
						// sortIndex is not reset, so a drug without 棚場所順 reuses the previous
						// drug's index, even across groups. TreeMap.put under an existing index
						// replaces the entry already there.
						if (cD一薬品.has("棚場所順")) {
							sortIndex = cD一薬品.getInt("棚場所順");
						}
						// Group-level usage fields are copied onto each drug object, so readers of
						// a single drug, such as detectIsDayUsage, find 日回区分 and 日回数 there.
						cD一薬品.put("日回区分", z日回区分);
						cD一薬品.put("服用回数", z服用回数);
						cD一薬品.put("日回数", z日回数);
						cD一薬品.put("薬品明細数", gSiyologu);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					float gChozaiSum = getKanjaObjectUsage(cD一薬品, 0, preRate);
					String zChozaiSum = floatTostring(gChozaiSum);
					String zChozaiSum2 = floatTostring(gChozaiSum);
					Log.d("cal", "服用量s:" + z服用量 + z服用単位 + " 包装単位:" + z包装単位 + " S:" + kg監査PlaceS);
					float gSiyo = StringTofloat(z服用量);
					cD.setPerLot(gSiyo, z日回区分, z服用量);
					cD.setChozaiSum(gChozaiSum);
					if (TotalOnlyMode) {
						cD.setTotalChozaiSum(gChozaiSum);
					}
					Log.d("scale", "setChozaiSum合計" + gChozaiSum);
					cD.setUsage(z用法名称);
					cD.setUsageOnly(Jgetstring(用法R, "用法名１"));
					cD.setUsageAdd(z重要コメント + z場所1);
					cD.setTextDatasub(z用法名1);
					cD.setTextDatasubSimple(z重要コメント + z場所1);
					if (zChozaiSum2.equals("0")) {
						cD.setTextDatasub2("");
					} else {
						cD.setTextDatasub2(globals.MULTIPLE_CHARACTER + zChozaiSum + getUsageTypeName(cD一薬品, 0));
					}
					cD.setJSONObject(cD一薬品);

					if (z一包化区分.equals("１包化たて")) {
						cD.setOneDosePackageFlag(1);
					} else if (z一包化区分.equals("１包化よこ")) {
						cD.setOneDosePackageFlag(2);
					} else {
						cD.setOneDosePackageFlag(0);
					}
					if (z粉砕区分.equals("粉砕あり")) {
						cD.setGrindFlag(1);
					} else {
						cD.setGrindFlag(0);
					}
					if (MixFlag) {
						cD.setMixFlag(true);
					} else {
						cD.setMixFlag(false);
					}

					if (DividedFlag) {
						cD.setDividedFlag(true);
					} else {
						cD.setDividedFlag(false);
					}
					CdClass.add(cD);
					// Without shelf sort, entries keep record order. With shelf sort, the place
					// data and the user switch, kept entries go in index order and skipped ones
					// follow in index order. Otherwise skipped entries are moved after the rest in
					// record order.
					if (棚番ソート) {
						class skipFlag {
							/**
							 * This is true when any enabled global sort flag matches: divided,
							 * one-dose package 1 or 2, ground, or 種類監査スキップ "1". The
							 * non-short-circuit operators evaluate every test.
							 */
							boolean skipFlag() {
								boolean nonSkip;
								nonSkip = false;
								boolean SkipDividedFlag = (cD.isDividedFlag() & globals.sortDividedFlag);
								nonSkip = nonSkip | SkipDividedFlag;
								boolean SkipOneDoseFlag = ((cD.getOneDosePackageFlag() == 1 | cD.getOneDosePackageFlag() == 2) & globals.sortOneDosePackageFlag);
								nonSkip = nonSkip | SkipOneDoseFlag;
								boolean SkipGrindFlag = (cD.getGrindFlag() == 1 & globals.sortGrindFlag);
								nonSkip = nonSkip | SkipGrindFlag;
								boolean SkipNoKansa = (Jgetstring(cD.getJSONObject(), "種類監査スキップ").equals("1") & globals.sortNoKansaFlag);
								nonSkip = nonSkip | SkipNoKansa;
								return nonSkip;
							}
						}
						skipFlag skipAction = new skipFlag();
						if (DenvorPlaceSort & 棚番ソートspChanger) {
							if (skipAction.skipFlag()) {
								skiptreeMap.put(sortIndex, cD);
							} else {
								treeMap.put(sortIndex, cD);
							}
						} else {
							if (skipAction.skipFlag()) {
								skipArrayList.add(cD);
							} else {
								CDlist.add(cD);
							}
						}
					} else {
						CDlist.add(cD);
					}
				}
				if (jikagou) {
					for (int i = 0; i < CdClass.size(); i++) {
						CustomData cD = CdClass.get(i);
						cD.setMixFlag(false);
					}
				}
			}
			if (棚番ソート) {
				if (DenvorPlaceSort & 棚番ソートspChanger) {
					for (Integer key : treeMap.keySet()) {
						CustomData cD = treeMap.get(key);
						CDlist.add(cD);
					}
					if (skiptreeMap.size() > 0) {
						for (Integer key : skiptreeMap.keySet()) {
							CustomData cD = skiptreeMap.get(key);
							CDlist.add(cD);
						}
					}

				} else if (skipArrayList.size() > 0) {
					for (int i = 0; i < skipArrayList.size(); i++) {
						CDlist.add(skipArrayList.get(i));
					}
				}
			}
		}
	}

	/**
	 * 包装単位 is preferred and 服用単位 is used when it is empty. NFKC turns full-width characters into
	 * their half-width forms. Select 0 wraps the unit name for display; any other value returns
	 * the normalized unit as is.
	 */
	public String getUsageTypeName(JSONObject 一薬品R, int select) {
		String Us = Jgetstring(一薬品R, "服用単位");
		String U = Jgetstring(一薬品R, "包装単位");
		String ZUS = Normalizer.normalize(U, java.text.Normalizer.Form.NFKC);
		if (U.equals("")) {
			ZUS = Normalizer.normalize(Us, java.text.Normalizer.Form.NFKC);
		}
		if (select == 0) {//監査部に表示させる用
			return "<small><small>" + getUsageTypeName(ZUS) + "</small></small>";
		} else {
			return ZUS;
		}
	}

	/**
	 * Right entries are summed per 個別医薬品コード, e.g. two right entries of 10 and 5 under one code
	 * give 15. The left entries are then reset to their prescribed usage and first matched one for
	 * one, then charged against whatever is left over.
	 */
	public void reCalKanjaObject(List<CustomData> LeftL, List<CustomData> RightL) {
		Log.d("患者", "reCalKanjaObject");
		Map<String, Float> matchesMap = new HashMap<>();
		for (int index = 0; index < RightL.size(); index++) {
			CustomData cD_R = RightL.get(index);
			String z使用数 = Jgetstring(cD_R.getJSONObject(), "使用数");
			String z個別 = Jgetstring(cD_R.getJSONObject(), "個別医薬品コード");
			cD_R.setUsedStock(StringTofloat(z使用数));
			if (!matchesMap.containsKey(z個別)) {
				matchesMap.put(z個別, StringTofloat(z使用数));
			} else {
				float f = matchesMap.get(z個別);
				matchesMap.put(z個別, f + StringTofloat(z使用数));
			}
			Log.d("患者RightObjects", "" + z使用数);
		}

		for (int index2 = 0; index2 < LeftL.size(); index2++) {
			CustomData cD_L = LeftL.get(index2);
			cD_L.setExistMainObjectInKanja(false);
			float gSiyo = getKanjaObjectUsage(cD_L.getJSONObject(), 0);
			if (gSiyo == 0) {
				cD_L.setTextDatasub2("");
			} else {
				cD_L.setTextDatasub2(globals.MULTIPLE_CHARACTER + floatTostring(gSiyo) + getUsageTypeName(cD_L.getJSONObject(), 0));
			}
			cD_L.setUsedStock(gSiyo);
			Log.d("患者", "" + gSiyo);
		}
		for (int index3 = 0; index3 < RightL.size(); index3++) {
			JSONObject cD_R = RightL.get(index3).getJSONObject();
			Log.d("患者11", "a");
			String zKosyuR = Jgetstring(cD_R, "個別医薬品コード");
			Log.d("患者11", "" + zKosyuR);
			String zUsedR = floatTostring(StringTofloat(Jgetstring(cD_R, "使用数")));
			for (int i = 0; i < LeftL.size(); i++) {
				CustomData cD_L = LeftL.get(i);
				String zKosyuL = Jgetstring(LeftL.get(i).getJSONObject(), "個別医薬品コード");
				float cUsedStock = LeftL.get(i).getUsedStock();
				String zUsedL = floatTostring(cUsedStock);
				float f = 0;

				if (matchesMap.containsKey(zKosyuL)) {
					f = matchesMap.get(zKosyuL);
				}

				if (zKosyuR.equals(zKosyuL)) {
					// A right amount equal to a left amount of the same code clears that left
					// entry and subtracts it from the code's total; the break means one right
					// entry clears at most one left entry.
					if (zUsedR.equals(zUsedL)) {
						cD_L.setTextDatasub2(globals.MULTIPLE_CHARACTER + "0" + getUsageTypeName(cD_L.getJSONObject(), 0));
						matchesMap.put(zKosyuR, f - cUsedStock);
						globals.LeftObjects.get(i).setUsedStock(0);
						Log.d("患者Equal", "合計" + cUsedStock + " f" + f);
						break;
					} else {
						Log.d("患者1", zKosyuL + " " + zUsedL);
						continue;
					}
				}
			}
		}
		for (Map.Entry<String, Float> entry : matchesMap.entrySet()) {
			String key = entry.getKey();//個別医薬品コード

			// This pass reads and marks globals.LeftObjects rather than the LeftL argument.
			for (int i = 0; i < globals.LeftObjects.size(); i++) {
				CustomData cD_L = globals.LeftObjects.get(i);
				String zKosyuL = Jgetstring(globals.LeftObjects.get(i).getJSONObject(), "個別医薬品コード");
				float cUsedStock = globals.LeftObjects.get(i).getUsedStock();
				String zUsedL = floatTostring(cUsedStock);
				if (key.equals(zKosyuL)) {

					float f = 0;
					if (matchesMap.containsKey(zKosyuL)) {
						f = matchesMap.get(zKosyuL);
					}

					// The remaining total is charged against left entries in order. If left needs
					// 10 and 15 remains, d is -5, so the entry shows 【過剰】 and 5 carries to the
					// next left entry of that code; if that one needs 8, d is 3 and it shows ×3.
					// When d >= 0 the total drops to 0, so later entries of the code show their
					// full amount.
					float d = cUsedStock - f;
					if (d >= 0) {
						String zUsedL2 = floatTostring(d);
						cD_L.setTextDatasub2(globals.MULTIPLE_CHARACTER + zUsedL2 + getUsageTypeName(cD_L.getJSONObject(), 0));
						matchesMap.put(key, 0f);
						Log.d("患者setTextDatasub2", "合計" + cUsedStock + " f" + f);
					} else {
						float k = -d;
						String zUsedL2 = floatTostring(k);
						cD_L.setTextDatasub2("<small>【過剰】</small>");
						matchesMap.put(key, k);
					}
					Log.d("患者2", "合計" + cUsedStock + " f" + f);
					globals.LeftObjects.get(i).setExistMainObjectInKanja(true);
				}
			}
		}
		Log.d("患者3", "合計");
	}

	/**
	 * This is true only while pre-dispensing with a non-empty left list, and when the kago is a 予製
	 * one or the forced-patient preference is on with main or right entries present. It raises
	 * alert 102.
	 */
	public boolean changePreDispenseToEdit() {
		boolean NowEdit = false;
		if (getNowPreDispense()) {
			boolean isEditMode = !globals.LeftObjects.isEmpty();
			if (isEditMode) {
				isEditMode = getSharedPreferences("user_data", MODE_PRIVATE).getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)
						& (globals.MainObjects.size() > 0 | globals.RightObjects.size() > 0);
				if (globals.kagoID.startsWith("予製")) {
					isEditMode = true;
				}
			}

			NowEdit = isEditMode;
		}
		if (NowEdit) {
			setPrePatientAlert(102);
		}
		return NowEdit;

	}

	/**
	 * Alerts: with 予製情報 entries, 101 for a 予製 kago or when 待機中リストの処方箋 is "2", otherwise 103.
	 * Without them, 患者DB 予製 "1" gives 104, else "2" gives 100. A JSONException ends the method
	 * silently.
	 */
	public void setPreDispense() {
		if (changePreDispenseToEdit()) {
			return;
		}
		try {
			boolean empty = !globals.LeftObjects.isEmpty();
			if (empty) {
				if (globals.kanjaJSON != null) {
					boolean waitListMode = Jgetstring(globals.kanjaJSON, "待機中リストの処方箋").equals("2") ? false : true;
					if (globals.kanjaJSON.has("予製情報")) {
						JSONArray jArray = globals.kanjaJSON.getJSONArray("予製情報");
						boolean RightInfoExist = false;
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = jArray.getJSONObject(i);
							String count = jobj.getString("count");
							String id = jobj.getString("カゴID");
							RightInfoExist = true;
						}
						if (RightInfoExist) {
							boolean yoyakuMode = globals.kagoID.startsWith("予製") | !waitListMode;
							if (!yoyakuMode) {
								setPrePatientAlert(103);
							} else {
								setPrePatientAlert(101);
							}
							return;
						}
					}

					if (globals.kanjaJSON.has("患者DB")) {
						JSONObject jObj = globals.kanjaJSON.getJSONObject("患者DB");
						if (jObj.getString("予製").equals("1")) {
							setPrePatientAlert(104);
						} else if (!waitListMode) {
							setPrePatientAlert(100);
						}
					}
				}
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Outside the wait list this is always true. On it, the kago ID must start with 予製 and end
	 * with the patient ID. A 検品 kago is always false.
	 */
	public boolean getNowPreDispense() {
		boolean NowYoyaku = false;
		String kagoID = globals.kagoID;
		boolean NowWaitListKanja = globals.NowWaitListKanja;
		boolean nowYoyakuKanja = (kagoID.startsWith("予製") && kagoID.endsWith(globals.kanjaID));
		NowYoyaku = NowWaitListKanja ? nowYoyakuKanja : true;
		if (globals.kagoID.startsWith("検品")) {
			NowYoyaku = false;
		}
		return NowYoyaku;
	}

	/**
	 * This is true when any drug fails detectIsDayUsage; an empty 薬品部 gives false.
	 */
	public boolean detectIsNoDayUsageInAll(JSONObject kanjaOBJECT) {
		boolean isDayUsage = false;
		JSONObject 薬品部 = Jparse(kanjaOBJECT, "薬品部");
		for (int index = 1; index < 薬品部.length() + 1; index++) {
			JSONObject OneDayR = Jparse(薬品部, String.valueOf(index));
			for (int extra = 1; extra < OneDayR.length() + 1; extra++) {
				JSONObject 一薬品R = Jparse(OneDayR, String.valueOf(extra));
				if (detectIsDayUsage(一薬品R) == false) {
					isDayUsage = true;
				}
			}

		}
		return isDayUsage;
	}

	/**
	 * This is true only for 日回区分 "日数" with a non-zero 日回数.
	 */
	public boolean detectIsDayUsage(JSONObject 一薬品R) {
		boolean nonDisplayPlaceInSheet = false;
		String z日回区分 = Jgetstring(一薬品R, "日回区分");
		if (z日回区分.equals("日数")) {
			//日数RPの場合
			String z日回数 = Jgetstring(一薬品R, "日回数");
			if (StringToint(z日回数) != 0) {
				nonDisplayPlaceInSheet = true;
			}
		}
		return nonDisplayPlaceInSheet;
	}

	/**
	 * This overload uses the current pre-dispense ratio as the rate.
	 */
	public float getKanjaObjectUsage(JSONObject 一薬品R, int StartCharactor) {
		return getKanjaObjectUsage(一薬品R, StartCharactor, getPreDispenseRatio());

	}
}
