/*
 * Collects helpers for activities that extend it: static utilities for date differences,
 * ellipsized text, dosage-form and pre-dispense labels, resource URIs, checked narrowing and a
 * looping hint animation, plus non-static list-item holders and an ArrayAdapter. Four TimerTask
 * inner classes each show or dismiss one dialog fragment found by a fixed tag. Their run executes
 * on the timer thread and posts the fragment work through a Handler, so each task must be
 * constructed on a thread with a Looper, normally the main thread. Long fields on the activity
 * hold deadlines that gate some of these dialogs, and a one-second buffer constant sets their
 * length.
 */
package com.velvozo;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

public class InitStaticActivity extends AppCompatActivity {
    /**
     * Intent action strings for a scan service, shared as constants so senders and receivers use
     * the same values.
     */
    public static final String SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting";
    public static final String START_SCANSERVICE = "unitech.scanservice.start";
    public static final String CLOSE_SCANSERVICE = "unitech.scanservice.close";
    public static final String RECEIVE_DATA = "unitech.scanservice.data";
    public static final String SOFTWARE_SCANKEY = "unitech.scanservice.software_scankey";
    public static final String SAVE_SETTING = "unitech.scanservice.save_setting";
    public static final String LOAD_SETTING = "unitech.scanservice.load_setting";

    public static final String MIME_TEXT_PLAIN = "text/plain";
    /**
     * Action name under the app's own package, kept apart from the scan-service actions above.
     */
    public static final String ACTION_PROGRESS = "com.velvozo.ACTION_PROGRESS";

    /**
     * Returns d2 minus d1 in whole days, so the result is positive when d2 is later. Each date is
     * tried first as yyyy-MM-dd and then as yyyyMMdd.
     */
    public static int dateDiff(String d1, String d2) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt2 = new SimpleDateFormat("yyyyMMdd");
        Date f1 = null;
        Date f2 = null;
        try {
            f1 = fmt.parse(d1);
        } catch (ParseException e) {
            try {
                f1 = fmt2.parse(d1);
            } catch (ParseException e2) {
                // A date in neither format is left null.
                f1 = null;
            }
        }

        try {
            f2 = fmt.parse(d2);
        } catch (ParseException e) {
            try {
                f2 = fmt2.parse(d2);
            } catch (ParseException e2) {
                f2 = null;
            }
        }

        long diff = f2.getTime() - f1.getTime();
        // Dividing by 86,400,000 ms truncates toward zero, so a gap of 36 hours (129,600,000 ms)
        // gives 1 and a gap of minus 36 hours gives -1.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        System.out.println("差分日数 : " + diffDays);

        return (int) diffDays;
    }

    /**
     * Returns the text that comes after the last displayed line, which is the part cut off by
     * maxLines. It returns null for a null or empty view, and before the first layout pass, when
     * getLayout is still null.
     */
    public static String getEllipsisText(TextView textView) {
        if ((textView == null) || (TextUtils.isEmpty(textView.getText()))) {
            return null;
        }

        Layout layout = textView.getLayout();
        if (layout != null) {
            // 最終行のEndのインデックス
            int lastLineEnd = layout.getLineEnd(Math.min(layout.getLineCount(), textView.getMaxLines()) - 1);
            return textView.getText().toString().substring(lastLineEnd);
        }
        return null;
    }

    /**
     * True when dosForm equals either of the two fixed form labels; dosForm must not be null,
     * since equals is called on it.
     */
    public static boolean isBara(String dosForm) {
        boolean bara = false;
        bara = dosForm.equals("バラ");
        bara |= dosForm.equals("調剤用");
        return bara;
    }

    public static String convertUrlFromDrawableResId(Context context, int drawableResId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(drawableResId) + "/" +
                context.getResources().getResourceTypeName(drawableResId) + "/" +
                context.getResources().getResourceEntryName(drawableResId);
    }

    /**
     * Narrows by casting and then checks that nothing was lost: 3,000,000,000 casts to
     * -1,294,967,296, which differs from the input, so the method throws.
     */
    public static int toIntExact(long value) {
        int result = (int)value;
        if (result == value) {
            return result;
        }
        throw new ArithmeticException("integer overflow");
    }

    /**
     * With imageID 1 the view slides down from 4% of the parent's height above its place; any
     * other value slides it right from 4% of the parent's width to the left. The view is made
     * visible first, so a view hidden by stopTouchAnnounceAnimation reappears.
     */
    public static void startTouchAnnounceAnimation(ImageView imageView, int imageID) {
        TranslateAnimation slideAnimation;
        if (imageID == 1) {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                               Animation.RELATIVE_TO_PARENT, 0.0f,
                                               Animation.RELATIVE_TO_PARENT, -0.04f,
                                               Animation.RELATIVE_TO_PARENT, 0.0f);
        } else {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.04f,
                                               Animation.RELATIVE_TO_PARENT, 0.0f,
                                               Animation.RELATIVE_TO_PARENT, 0.0f,
                                               Animation.RELATIVE_TO_PARENT, 0.0f);

        }
        slideAnimation.setDuration(1500);
        slideAnimation.setRepeatMode(Animation.RESTART);
        // 999 repeats in RESTART mode give 1000 runs of 1.5 s, about 25 minutes, unless
        // stopTouchAnnounceAnimation clears it sooner.
        slideAnimation.setRepeatCount(999);
        // Keeps the view at its end position after the last run.
        slideAnimation.setFillAfter(true);
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(slideAnimation);
    }

    /**
     * A null view is ignored; otherwise the animation is cleared and the view removed from layout
     * with GONE.
     */
    public static void stopTouchAnnounceAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefixes predispenses with the numbered label and an underscore for getSP 1 to 9; getSP 3
     * with "X" gives "予製3_X". With 0 the input comes back unchanged.
     */
    public static String getPreDispenseList(int getSP, String predispenses) {
        String result2 = "";

        if (getSP == 0) {
            // 0 の場合は変更しない
        } else if (getSP == 1) {
            result2 = "予製1";
            predispenses = result2 + "_" + predispenses;
        } else if (getSP == 2) {
            result2 = "予製2";
            predispenses = result2  + "_" + predispenses;;
        } else if (getSP == 3) {
            result2 = "予製3";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 4) {
            result2 = "予製4";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 5) {
            result2 = "予製5";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 6) {
            result2 = "予製6";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 7) {
            result2 = "予製7";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 8) {
            result2 = "予製8";
            predispenses = result2 + "_" + predispenses;;
        } else if (getSP == 9) {
            result2 = "予製9";
            predispenses = result2 + "_" + predispenses;;
        } else {
            // Any value outside 0 to 9 discards the input and returns an empty string.
            predispenses = result2;
        }

        return predispenses;
    }

    /**
     * Returns the bare label for 0, the label with its digit for 1 to 9, and an empty string for
     * anything else.
     */
    public static String getPreDispenseList(int getSP) {
        String result2 = "";

        if (getSP == 0) {
            result2 =  "予製";
        } else if (getSP == 1) {
            result2 =  "予製1";
        } else if (getSP == 2) {
            result2 = "予製2";
        } else if (getSP == 3) {
            result2 = "予製3";
        } else if (getSP == 4) {
            result2 =  "予製4";
        } else if (getSP == 5) {
            result2 =  "予製5";
        } else if (getSP == 6) {
            result2 =  "予製6";
        } else if (getSP == 7) {
            result2 =  "予製7";
        } else if (getSP == 8) {
            result2 = "予製8";
        } else if (getSP == 9) {
            result2 = "予製9";
        } else {
            result2 = "";
        }

        return result2;
    }

    /**
     * Inner (non-static) class, so each instance needs an enclosing InitStaticActivity to be
     * created.
     */
    public class Item {

        private String stringItem;
        private int intItem;

        public void setStringItem(String stringItem) {
            this.stringItem = stringItem;
        }

        public String getStringItem() {
            return stringItem;
        }

        public void setIntItem(int intItem) {
            this.intItem = intItem;
        }

        public int getIntItem() {
            return intItem;
        }
    }

    /**
     * Binds each Item to the custom_listview layout, showing its int and its string in two
     * TextViews.
     */
    public class CustomAdapter extends ArrayAdapter<Item> {

        private LayoutInflater inflater;


        public CustomAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);

            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Item item = getItem(position);
            // A recycled row is reused and only its two texts are rebound; a new row is inflated
            // without a parent.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.custom_listview, null);

            }

            TextView int_item = (TextView)convertView.findViewById(R.id.int_item);
            // Concatenating with "" turns the int into text; passing the bare int to setText would
            // be taken as a string resource id.
            int_item.setText("" + item.getIntItem());

            TextView string_item = (TextView)convertView.findViewById(R.id.string_item);
            string_item.setText(item.getStringItem());

            return convertView;

        }
    }

    /**
     * Holds a list entry's int, JSON object, title and subtitle; stringItem is not set by the
     * constructor and stays null until setStringItem is called.
     */
    public class InstitutionItem {

        private String stringItem;
        private int intItem;
        private JSONObject jsonItem;
        private String title;
        private String subTitle;

        public JSONObject getJsonItem() {
            return jsonItem;
        }

        public void setJsonItem(JSONObject jsonItem) {
            this.jsonItem = jsonItem;
        }

        public InstitutionItem(int intItem, JSONObject js, String title, String subTitle) {
            this.intItem = intItem;
            this.jsonItem = js;
            this.title = title;
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setStringItem(String stringItem) {
            this.stringItem = stringItem;
        }

        public String getStringItem() {
            return stringItem;
        }

        public void setIntItem(int intItem) {
            this.intItem = intItem;
        }

        public int getIntItem() {
            return intItem;
        }
    }
    /**
     * Deadline in epoch milliseconds; the main-ID dialog may be added only once the clock has
     * passed it.
     */
    Long DigOnlineMainIDSettingLock = 0L;
    /**
     * Dismisses (tasks 1) or shows (tasks 0) the dialog tagged DigOnlineMainIDSetting; other
     * values do nothing.
     */
    public class DigOnlineMainIDSetting extends TimerTask {


        /**
         * Created with the constructing thread's Looper, so the posted work runs on that thread,
         * not on the Timer thread.
         */
        private Handler handler = new Handler();
        private Context context;
        String beforeEditText;
        int whichKeyboard;
        int AfterTasks;
        int tasks;
        public DigOnlineMainIDSetting(Context c, int r) {
            context = c;
            tasks = r;
        }

        @Override
        public void run() {
            handler.post( new Runnable() {
                public void run() {
                    if (tasks == 1) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("DigOnlineMainIDSetting");
                        if (frag != null) {
                            DialogFragment dialogFragment = (DialogFragment) frag;
                            dialogFragment.dismiss();
                        }
                    }

                    if (tasks == 0) {
                        // Showing needs both no fragment under the tag and an expired deadline.
                        // The commit is applied asynchronously, so a second run right after it can
                        // still find no fragment; the deadline covers that gap.
                        if (getSupportFragmentManager().findFragmentByTag("DigOnlineMainIDSetting") == null &
                                (DigOnlineMainIDSettingLock < (System.currentTimeMillis()))) {
                            // Pushes the deadline one second ahead, so runs within that second add
                            // no further dialog.
                            DigOnlineMainIDSettingLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            Dialog_OnlineMainIDSetting dialogOnlineMainIDSetting = new Dialog_OnlineMainIDSetting();
                            // Committed even if the activity's state has already been saved.
                            getSupportFragmentManager().beginTransaction().add(dialogOnlineMainIDSetting, "DigOnlineMainIDSetting").commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }
    Long DigDoubleCheckLock = 0L;
    /**
     * Same show and dismiss pattern for the dialog tagged DigDoubleCheck, guarded only by the tag
     * lookup and not by a time deadline.
     */
    public class DigDoubleCheck extends TimerTask {


        private Handler handler = new Handler();
        private Context context;
        int tasks;
        public DigDoubleCheck(Context c, int r) {
            context = c;
            tasks = r;
        }

        @Override
        public void run() {
            handler.post( new Runnable() {
                public void run() {
                    if (tasks == 1) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("DigDoubleCheck");
                        if (frag != null) {
                            DialogFragment dialogFragment = (DialogFragment) frag;
                            dialogFragment.dismiss();
                        }
                    }

                    if (tasks == 0) {
                        if (getSupportFragmentManager().findFragmentByTag("DigDoubleCheck") == null) {
                            Dialog_Double_Check dialogqrcode = new Dialog_Double_Check();
                            getSupportFragmentManager().beginTransaction().add(dialogqrcode, "DigDoubleCheck").commitAllowingStateLoss();
                        }
                    }
                }
            });
        }


    }

    /**
     * 26 timestamp slots, all starting at 0.
     */
    Long[] preventDoubleClick = {0L,0L,0L,0L,0L,0L,
                                      0L,0L,0L,0L,0L,0L,
                                      0L,0L,0L,0L,0L,0L,
                                      0L,0L,0L,0L,0L,0L,
                                      0L,0L};
    /**
     * Length in milliseconds that each deadline is set ahead of the current time.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L;
    Long DigURLToImageLock = 0L;
    /**
     * Shows (tasks 0) or dismisses (tasks 1) the dialog tagged DigURLToImage; the show path checks
     * only that no fragment has that tag.
     */
    public class DigURLToImageHandler extends TimerTask {

        private Handler handler = new Handler();
        private Context context;
        int tasks;

        public DigURLToImageHandler(Context c, int r) {
            context = c;
            tasks = r;
        }

        @Override
        public void run() {
            handler.post( new Runnable() {
                public void run() {
                    if (tasks == 1) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("DigURLToImage");
                        if (frag != null) {
                            // Only a dismissal of an existing dialog sets this deadline, one
                            // second after the current time.
                            DigURLToImageLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            DialogFragment dialogFragment = (DialogFragment) frag;
                            dialogFragment.dismiss();
                        }
                    }

                    if (tasks == 0) {
                        if (getSupportFragmentManager().findFragmentByTag("DigURLToImage") == null) {
                            Dialog_URLToImage dialogpicture = new Dialog_URLToImage();
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(dialogpicture, "DigURLToImage");
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }

    Long DigShohouCSVToImageLock = 0L;
    /**
     * Same pattern for the dialog tagged DigShohouCSVToImage; neither branch here reads or updates
     * DigShohouCSVToImageLock.
     */
    public class DigShohouCSVToImageHandler extends TimerTask {

        private Handler handler = new Handler();
        private Context context;
        int tasks;

        public DigShohouCSVToImageHandler(Context c, int r) {
            context = c;
            tasks = r;
        }

        @Override
        public void run() {
            handler.post( new Runnable() {
                public void run() {
                    if (tasks == 1) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("DigShohouCSVToImage");
                        if (frag != null) {
                            DialogFragment dialogFragment = (DialogFragment) frag;
                            dialogFragment.dismiss();
                        }
                    }

                    if (tasks == 0) {
                        if (getSupportFragmentManager().findFragmentByTag("DigShohouCSVToImage") == null) {
                            Dialog_ShohouCSVToImage dialogpicture = new Dialog_ShohouCSVToImage();
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(dialogpicture, "DigShohouCSVToImage");
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }
}
