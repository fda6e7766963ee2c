package com.velvozo;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfToYJplace;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionInsert;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionDelete;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelf;

    /**
     * Sends one take-stock row as row 0 with option 2. The int arguments are turned into strings
     * (棚連動 1 becomes "1") because the copy step reads only strings. 粉連動登録 goes out under the key
     * 秤連動警告.
     */
    public void SQLShelfTakeStockNameInsertSingle(String 棚卸ID, String 棚卸コメント, String 棚卸登録時間,
                                                  String 棚卸基準時間, int 棚連動,int 粉連動登録,boolean BG) {
        Bundle params = new Bundle();
        params.putInt("カウント", 1);
        int 番号 = 0;
        // params is new here, so each null check passes and every argument is stored, even a null
        // one.
        if (params.getString("棚卸ID" + String.valueOf(番号)) == null) {
            params.putString("棚卸ID" + String.valueOf(番号), 棚卸ID);
        }

        if (params.getString("棚連動" + String.valueOf(番号)) == null) {
            params.putString("棚連動" + String.valueOf(番号), 棚連動 + "");
        }

        if (params.getString("秤連動警告" + String.valueOf(番号)) == null) {
            params.putString("秤連動警告" + String.valueOf(番号), 粉連動登録 + "");
        }

        if (params.getString("棚卸コメント" + String.valueOf(番号)) == null) {
            params.putString("棚卸コメント" + String.valueOf(番号), 棚卸コメント);
        }

        if (params.getString("棚卸登録日時" + String.valueOf(番号)) == null) {
            params.putString("棚卸登録日時" + String.valueOf(番号), 棚卸登録時間);
        }

        if (params.getString("棚卸基準日時" + String.valueOf(番号)) == null) {
            params.putString("棚卸基準日時" + String.valueOf(番号), 棚卸基準時間);
        }

        SQLShelfTakeStockNameInsert(params, 2, BG);
    }

    /**
     * Rebuilds the request from params. For rows 0 to カウント-1 it copies only the six take-stock
     * keys, read with getString, and then adds urlStr. Any other key in params is not sent, and
     * neither is one of these keys stored as a non-String.
     */
    public void SQLShelfTakeStockNameInsert(Bundle params, int option, boolean BG) {
        // A null params, or one without カウント, gives a count of 0, so only the count and the URL
        // are sent.
        if (params == null) {
            // Bundleが空の場合（そのような条件はないはずだが…）
            params = new Bundle();
        }

        Bundle innerBundle = new Bundle();

        int カウント = params.getInt("カウント");
        innerBundle.putInt("カウント", カウント);

        for (int 番号 = 0; 番号 < カウント; 番号++) {
            if (params.getString("棚卸ID" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚卸ID" + String.valueOf(番号), params.getString("棚卸ID" + String.valueOf(番号)));
            }
            if (params.getString("棚連動" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚連動" + String.valueOf(番号), params.getString("棚連動" + String.valueOf(番号)));
            }
            if (params.getString("秤連動警告" + String.valueOf(番号)) != null) {
                innerBundle.putString("秤連動警告" + String.valueOf(番号), params.getString("秤連動警告" + String.valueOf(番号)));
            }
            if (params.getString("棚卸コメント" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚卸コメント" + String.valueOf(番号), params.getString("棚卸コメント" + String.valueOf(番号)));
            }
            if (params.getString("棚卸登録日時" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚卸登録日時" + String.valueOf(番号), params.getString("棚卸登録日時" + String.valueOf(番号)));
            }
            if (params.getString("棚卸基準日時" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚卸基準日時" + String.valueOf(番号), params.getString("棚卸基準日時" + String.valueOf(番号)));
            }
        }
        innerBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_insert.php?option=" + option);

        // Background and foreground calls use different loader IDs. restartLoader replaces only a
        // pending loader with the same ID, so one kind never drops the other.
        if (BG) {
            getSupportLoaderManager().restartLoader(1242474, innerBundle, mLoaderShelf);
        } else {
            getSupportLoaderManager().restartLoader(32458, innerBundle, mLoaderShelf);
        }

    }

    /**
     * Uses loader ID 13589, the same ID as SQLShelfNameDelete, so either call made while the other
     * is pending replaces it.
     */
    public void SQLShelfTakeStockNameDelete(String 棚卸ID) {

        // 送信するデータを格納
        Bundle params = new Bundle();
        params.putInt("カウント", 1);

        int 番号=0;
        if (params.getString("棚卸ID" + String.valueOf(番号)) == null) {
            params.putString("棚卸ID" + String.valueOf(番号), 棚卸ID);
        }

        // shelf_delete.php is told what to delete by option: 0 for a shelf, 1 for a take-stock, 2
        // for one shelf within a take-stock.
        params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_delete.php?option=1");
        getSupportLoaderManager().restartLoader(13589, params, mLoaderShelf);
    }

    public void SQLShelfTakeStockThisDelete(String 棚卸ID,String 棚ID) {
        // 送信するデータを格納
        Bundle params = new Bundle();
        params.putInt("カウント", 1);

        int 番号=0;
        if(params.getString("棚卸ID"+String.valueOf(番号))==null){  params.putString("棚卸ID"+String.valueOf(番号),棚卸ID);}
        if(params.getString("棚ID"+String.valueOf(番号))==null){  params.putString("棚ID"+String.valueOf(番号),棚ID);}

        params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_delete.php?option=2");
        getSupportLoaderManager().restartLoader(952172, params, mLoaderShelf);
    }

    /**
     * Sends one shelf row as row 0 to shelf_insert.php with option 0. 棚表示 goes out under the key
     * 表示.
     */
    public void SQLShelfNameInsertSingle(String 棚ID, String 棚名, String 棚縦デフォルト, String 棚横デフォルト
                                        , String 棚並び, String 棚表示,boolean BG) {
        Bundle params = new Bundle();
        params.putInt("カウント", 1);
        int 番号 = 0;
        if (params.getString("棚ID" + String.valueOf(番号)) == null) {
            params.putString("棚ID" + String.valueOf(番号), 棚ID);
        }
        if (params.getString("棚名" + String.valueOf(番号)) == null) {
            params.putString("棚名" + String.valueOf(番号), 棚名);
        }
        if (params.getString("棚縦デフォルト" + String.valueOf(番号)) == null) {
            params.putString("棚縦デフォルト" + String.valueOf(番号), 棚縦デフォルト);
        }
        if (params.getString("棚横デフォルト" + String.valueOf(番号)) == null) {
            params.putString("棚横デフォルト" + String.valueOf(番号), 棚横デフォルト);
        }

        if (params.getString("棚並び" + String.valueOf(番号)) == null) {
            params.putString("棚並び" + String.valueOf(番号), 棚並び);
        }

        if (params.getString("表示" + String.valueOf(番号)) == null) {
            params.putString("表示" + String.valueOf(番号), 棚表示);
        }

        SQLShelfNameInsert(params, 0, BG);
    }


    /**
     * Follows the same copy rule as SQLShelfTakeStockNameInsert but uses the shelf keys. A null
     * params or a missing カウント still sends a count of 0.
     */
    public void SQLShelfNameInsert(Bundle params, int option, boolean BG) {
        if (params == null) {
            // Bundleが空の場合（そのような条件はないはずだが…）
            params = new Bundle();
        }

        Bundle innerBundle = new Bundle();

        int カウント = params.getInt("カウント");
        innerBundle.putInt("カウント", カウント);

        for (int 番号 = 0; 番号 < カウント; 番号++) {
            if (params.getString("棚ID" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚ID" + String.valueOf(番号), params.getString("棚ID" + String.valueOf(番号)));
            }
            if (params.getString("棚名" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚名" + String.valueOf(番号), params.getString("棚名" + String.valueOf(番号)));
            }
            if (params.getString("棚縦デフォルト" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚縦デフォルト" + String.valueOf(番号), params.getString("棚縦デフォルト" + String.valueOf(番号)));
            }
            if (params.getString("棚横デフォルト" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚横デフォルト" + String.valueOf(番号), params.getString("棚横デフォルト" + String.valueOf(番号)));
            }
            if (params.getString("棚並び" + String.valueOf(番号)) != null) {
                innerBundle.putString("棚並び" + String.valueOf(番号), params.getString("棚並び" + String.valueOf(番号)));
            }
            if (params.getString("表示" + String.valueOf(番号)) != null) {
                innerBundle.putString("表示" + String.valueOf(番号), params.getString("表示" + String.valueOf(番号)));
            }
        }
        innerBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_insert.php?option=" + option);

        // These loader IDs differ from the take-stock insert IDs, so a shelf insert and a
        // take-stock insert do not replace each other.
        if (BG) {
            getSupportLoaderManager().restartLoader(7757521, innerBundle, mLoaderShelf);
        } else {
            getSupportLoaderManager().restartLoader(15131, innerBundle, mLoaderShelf);
        }

    }

    public void SQLShelfNameDelete(String 棚ID) {

        // 送信するデータを格納
        Bundle params = new Bundle();
        params.putInt("カウント", 1);
        int 番号 = 0;
        if (params.getString("棚ID" + String.valueOf(番号)) == null) {
            params.putString("棚ID" + String.valueOf(番号), 棚ID);
        }

        params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_delete.php?option=0");
        getSupportLoaderManager().restartLoader(13589, params, mLoaderShelf);
    }

    /**
     * The result goes to mLoaderShelfToYJplace, not to mLoaderShelf.
     */
    public void SQLShelfToYJplace(String 棚ID) {

        // 送信するデータを格納
        Bundle params = new Bundle();
        params.putInt("カウント", 1);
        int 番号 = 0;
        if (params.getString("棚ID" + String.valueOf(番号)) == null) {
            params.putString("棚ID" + String.valueOf(番号), 棚ID);
        }

        params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_to_yjplace.php?option=0");
        getSupportLoaderManager().restartLoader(87411, params, mLoaderShelfToYJplace);
    }

    /**
     * Fields are stored without null checks. Through "" +, a null 棚ID or 棚卸ID becomes the text
     * "null", while a null JAN or 棚コメント stays null. The user and device values are read from
     * globals at call time.
     */
    public void SQLShelfSectionInsert(String JAN, int option, String 棚ID,String 棚卸ID,int 縦番号, int 横番号,String 棚コメント,int StockType,int 監査種類, String フィルムJAN, String フィルムYJ, int 囲栓種類) {
        // 送信するデータを格納

        Bundle params = new Bundle();
        String USERNAME = globals.USERNAME;
        String USERID = globals.USERID;

        int 番号 = 0;
        params.putString("ＪＡＮコード" + String.valueOf(番号), JAN);
        params.putString("棚ID" + String.valueOf(番号),  "" + 棚ID);
        params.putString("棚卸ID" + String.valueOf(番号),  "" + 棚卸ID);

        params.putString("横番" + String.valueOf(番号), "" + 横番号);
        params.putString("縦番" + String.valueOf(番号), "" + 縦番号);
        params.putString("棚コメント" + String.valueOf(番号), 棚コメント);
        params.putString("StockType" + String.valueOf(番号),  "" + StockType);
        params.putString("監査種類" + String.valueOf(番号),  "" + 監査種類);
        params.putString("USERNAME" + String.valueOf(番号), USERNAME);
        params.putString("USERID" + String.valueOf(番号), USERID);
        params.putString("カゴID" + String.valueOf(番号), globals.kagoID);

        params.putString("android_id" + String.valueOf(番号), globals.android_id);

        params.putString("棚縦デフォルト" + String.valueOf(番号), ""+ globals.MaxVertDimension);
        params.putString("棚横デフォルト" + String.valueOf(番号), ""+ globals.MaxHoriDimension);

        // Only these option values go to shelf_section_insert.php and carry the three film fields.
        // Any other option is passed to SQLinsert_old without them.
        boolean フィルム監査 = option==3||option==5||option==6||option==7||option==8||option==13||option==15||option==23||option==25;

        if(フィルム監査) {
            params.putString("棚JANコード" + String.valueOf(番号), フィルムJAN);
            params.putString("棚YJコード" + String.valueOf(番号), フィルムYJ);
            params.putString("種類" + String.valueOf(番号), "" + 囲栓種類);
        }


        // The single row always uses index 0, so the count is 1.
        params.putInt("カウント", 1);


        boolean BOOL = フィルム監査;         // インサートの種類

        if(BOOL)
        {
            params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_insert.php?option=" + option);
            getSupportLoaderManager().restartLoader(24244, params, mLoaderShelfSectionInsert);
        }
        else
        {
            SQLinsert_old(params,false,option);
        }

    }

    /**
     * Each key is set once on a new Bundle. android_id passes through "" +, so a null id is sent
     * as "null". option goes into the URL unchecked.
     */
    public void SQLShelfSectionDelete(String 棚ID, String 棚卸ID, int 縦番号, int 横番号, int option) {
        // 送信するデータを格納
        Bundle params = new Bundle();
        params.putInt("カウント", 1);

        int 番号 = 0;
        if (params.getString("棚ID" + String.valueOf(番号)) == null) {
            params.putString("棚ID" + String.valueOf(番号), 棚ID);
        }
        if (params.getString("棚卸ID" + String.valueOf(番号)) == null) {
            params.putString("棚卸ID" + String.valueOf(番号), 棚卸ID);
        }
        if (params.getString("横番" + String.valueOf(番号)) == null) {
            params.putString("横番" + String.valueOf(番号), "" + 横番号);
        }
        if (params.getString("縦番" + String.valueOf(番号)) == null) {
            params.putString("縦番" + String.valueOf(番号), "" + 縦番号);
        }
        if (params.getString("android_id" + String.valueOf(番号)) == null) {
            params.putString("android_id" + String.valueOf(番号), "" + globals.android_id);
        }

        params.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_delete.php?option=" + option);
        getSupportLoaderManager().restartLoader(54412, params, mLoaderShelfSectionDelete);
    }

}
