/*
 * Fragment that shows one page of a Shohou image series. Depending on its page index it shows a
 * server-hosted image, a final page that starts image registration, or a loading placeholder.
 * onCreate derives the page index from the num argument and parses an optional drug JSON.
 * onCreateView reads drug fields from that JSON before choosing the page type against
 * globals.ShohouImageCount. reloadImage loads the image and wires click handlers back to
 * MainActivity, and setImage lets the host switch images after the view exists.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;


public class frag_dialog_shohou_image extends Fragment {
    private static final String KEY_URL_STR = "urlStr";
    private static final int KANJANUM = 0, UNFINISHEDNUM = 1, FINISHEDNUM = 2;

    /**
     * mNum is the raw argument, defaultNum is mNum minus 10000 and is compared with
     * ShohouImageCount, and setNum is the index last loaded by reloadImage.
     */
    int mNum,defaultNum,setNum;
    /**
     * fileName holds the ID last passed to reloadImage, returned by getShohouID; ShohouDir and
     * fileNamejpg are read by the image click handler when it fires.
     */
    String defaultShohouID,fileName,ShohouDir,fileNamejpg;
    View rootView;
    Button buttonShohou;
    TextView textViewUnion,textViewUnionTop;
    Globals globals;
    PhotoViewAttacher mAttacher;
    MainActivity main=new MainActivity();
    ListView listView;
    ArrayAdapter adapter;
    final List<CustomData> localobjects = new ArrayList<>();
    float StockProcess[],StockInventory[],juuryou=0;
    String 場所,在庫数,コメント,重量,販売名,規格単位,包装単位,包装単位単位,包装総量数,包装総量単位,区分,製造会社,更新年月日,販売会社,包装形態,薬効名,薬価;
    String 先発品,同一剤形規格の後発品がある先発品,後発品,同額逆転後発品,日本局方品,生物由来製品,処方箋医薬品,後発のない先発品,先発のない後発品,長期収載品;
    String 個別医薬品コード;
    String ＪＡＮコード;
    String 一般名;
    AlertDialog.Builder alertDlg,alertDlg2;
    private AlertDialog m_dlg;
    String 処方箋ID="";
    JSONObject mDigDrugJSON;
    /**
     * Set by setImage so that loadView reloads the chosen image instead of the placeholder when
     * the view is built again.
     */
    boolean setID=false;

    public frag_dialog_shohou_image() {
    }
    /**
     * onCreate subtracts 10000 from num, so callers pass the page index plus 10000; num 10002
     * shows image 2.
     */
    static frag_dialog_shohou_image newInstance(int num,String shohouID) {
        frag_dialog_shohou_image f = new frag_dialog_shohou_image();

        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("shohouID", shohouID);
        f.setArguments(args);

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mNum falls back to 1, which gives defaultNum -9999 and so the loading
        // view.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        defaultNum = mNum;
        defaultNum = defaultNum -10000;
        defaultShohouID = getArguments() != null ? getArguments().getString("shohouID") : "";
        // DigDrugJSON is an optional string argument; if it is absent or not valid JSON, the
        // exception is printed and DigDrugJSON stays null.
        DigDrugJSONS = getArguments() != null ? getArguments().getString("DigDrugJSON") : null;
        try {
            DigDrugJSON = new JSONObject(DigDrugJSONS);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    JSONObject DigDrugJSON;
    String DigDrugJSONS;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();
        
        場所 =          main.Jgetstring(DigDrugJSON,"場所");
        在庫数 =          main.Jgetstring(DigDrugJSON,"在庫数");
        コメント =          main.Jgetstring(DigDrugJSON,"コメント");
        重量 =          main.Jgetstring(DigDrugJSON,"重量");

        販売名=             main.Jgetstring(DigDrugJSON,"販売名");

        規格単位=           main.Jgetstring(DigDrugJSON,"規格単位");
        包装単位=           main.Jgetstring(DigDrugJSON,"包装単位");
        包装単位単位=         main.Jgetstring(DigDrugJSON,"包装単位単位");
        包装総量数=          main.Jgetstring(DigDrugJSON,"包装総量数");
        包装総量単位=        main.Jgetstring(DigDrugJSON,"包装総量単位");
        区分=               main.Jgetstring(DigDrugJSON,"区分");
        製造会社=           main.Jgetstring(DigDrugJSON,"製造会社");
        更新年月日=          main.Jgetstring(DigDrugJSON,"更新年月日");
        販売会社=          main.Jgetstring(DigDrugJSON,"販売会社");
        包装形態=       main.Jgetstring(DigDrugJSON,"包装形態");
        薬効名=          main.Jgetstring(DigDrugJSON,"薬効名");
        薬価=            main.Jgetstring(DigDrugJSON,"薬価");
        先発品=          main.Jgetstring(DigDrugJSON,"先発品");
        // This key and the 同額・逆転後発品 key contain a middle dot that the matching field names drop.
        同一剤形規格の後発品がある先発品=
                main.Jgetstring(DigDrugJSON,"同一剤形・規格の後発品がある先発品");
        後発品=          main.Jgetstring(DigDrugJSON,"後発品");
        同額逆転後発品= main.Jgetstring(DigDrugJSON,"同額・逆転後発品");
        日本局方品=      main.Jgetstring(DigDrugJSON,"日本局方品");
        生物由来製品=    main.Jgetstring(DigDrugJSON,"生物由来製品");
        処方箋医薬品=  main.Jgetstring(DigDrugJSON,"処方箋医薬品");
        後発のない先発品= main.Jgetstring(DigDrugJSON,"後発のない先発品");
        先発のない後発品= main.Jgetstring(DigDrugJSON,"先発のない後発品");
        長期収載品=       main.Jgetstring(DigDrugJSON,"長期収載品");
        個別医薬品コード = main.Jgetstring(DigDrugJSON,"個別医薬品コード");
        ＪＡＮコード=        main.Jgetstring(DigDrugJSON,"ＪＡＮコード");
        一般名=        main.Jgetstring(DigDrugJSON,"一般名");
        mDigDrugJSON=DigDrugJSON;

        // one past the last image: show the registration view
        if (globals.ShohouImageCount == defaultNum) {
            rootView = EndView(inflater.inflate(R.layout.dialog_shohou_image_end, container, false));
            return rootView;
        }
        // With ShohouImageCount 3, defaultNum 3 gives the end view above, 0 to 2 an image, and
        // anything else, such as -9999, the loading view.
        if (defaultNum >= 0 & defaultNum < globals.ShohouImageCount) {
            rootView = LoopView(inflater.inflate(R.layout.dialog_shohou_image, container, false));
            return rootView;
        }
        // Out-of-range numbers reach loadView, which shows the placeholder unless setImage has
        // already chosen an image.
        rootView = loadView(inflater.inflate(R.layout.dialog_shohou_image, container, false));
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i=0;i<10;i++) {}
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * Loads image defaultNum of the ID in globals.ShohouImageOnlyID, not of the shohouID argument.
     */
    public View LoopView(View rootView) {
        reloadImage(rootView, globals.ShohouImageOnlyID, defaultNum );
        return rootView;
    }
    public String getShohouID() {
        return fileName;
    }
    public int getNum() {
        return setNum;
    }
    /**
     * Must be called after onCreateView because it loads into rootView; setting setID first makes
     * a later loadView repeat this image.
     */
    public void setImage(String shohouID,int num) {
        setID=true;
        reloadImage(rootView, shohouID, num );
    }
    /**
     * Records the ID and index for getShohouID and getNum, then asks the server script for
     * <ID>_<num>.jpg in the directory from ReturnShohouIDDir; ID A with num 2 requests A_2.jpg.
     */
    public void reloadImage(View rootView, String ShohouID, int num ){
        setNum=num;
        ShohouDir = main.ReturnShohouIDDir(ShohouID);
        fileName = ShohouID;
        File file = new File( globals.outputDir, fileName + "_" + num + ".jpg" );
        file.exists();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.dialog_image);

        fileNamejpg = ShohouID+ "_"+ num +".jpg";
        String url = "https://" + globals.localhost + "/php/medi/core/show_files_jpg.php?type=shohou_image_m&dir=" + ShohouDir + "&file=" + fileNamejpg;
        Log.d("image",url);
        String[] param;
        file = new File( globals.outputDir, ShohouID);
        if ( globals.IS_ONLINE_TYPE ) {
            param = new String[]{ url, file.toString(),globals.MFNetUserID,
                    globals.MFNetPassword,globals.MFNetToken,globals.android_id};
        } else {
            param = new String[]{ url, file.toString() };
        }
        // PicassoCustom is given only param[0], the URL, and the target view.
        new PicassoCustom(getContext(), param[0], 0, 0, 0, imageView);

        // The long-click handler keeps this call's ShohouID and num, but the click handler reads
        // ShohouDir and fileNamejpg only when tapped, so after a later reloadImage a tap opens the
        // newer image.
        imageView.setOnLongClickListener( new View.OnLongClickListener () {
                    @Override
                    public boolean onLongClick(View v ) {
                        ((MainActivity)getActivity()).OverWriteImage(ShohouID,num);
                        return true;
                    }
        } );
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ((MainActivity)getActivity()).ShowDigURLtoImage("https://" + globals.localhost
                        + "/php/medi/core/show_files_jpg.php?type=shohou_image_m&dir=" + ShohouDir + "&file=" + fileNamejpg);
            }
        } );
    }

    /**
     * Final page: tapping the image asks MainActivity to register a new image for
     * globals.ShohouImageOnlyID with ShohouImageOnlyKanjaName.
     */
    public View EndView(View rootView) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.dialog_image);
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ((MainActivity)getActivity()).RegImage(globals.ShohouImageOnlyID,globals.ShohouImageOnlyKanjaName);

            }
        } );
        return rootView;
    }
    public View loadView(View rootView) {
        if(setID) {
            // fileName and setNum here are the values stored by the earlier setImage call.
            reloadImage(rootView, fileName, setNum);
        }else {
            ImageView imageView = (ImageView) rootView.findViewById(R.id.dialog_image);
            imageView.setImageResource(R.drawable.now_loading);
        }
        return rootView;
    }


}
