/*
 * Shows a full-width on-screen keyboard dialog, either a letter-and-digit layout or a signed
 * decimal number pad, and streams its text back to the hosting MainActivity. onCreateDialog takes
 * its layout and starting text from saved state first, then from fragment arguments, then from
 * defaults. It wires every key to edit one TextView, copy the result into NowText and call
 * Dialog_IME_callback with code 0 on each press. OK sends the final text with AfterTasks and
 * argument and clears DoDismiss. A dismissal without OK lets onDismiss send beforeEditText back
 * instead, so the host can restore the text it started with.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

/**
 * Must be hosted by a MainActivity, because getActivity() is cast to it in onCreateDialog and
 * onDismiss. The app's Application must be a Globals, because onCreateDialog casts it.
 */
public class Dialog_IME extends DialogFragment {
    AlertDialog.Builder alertDlg2;
    MainActivity main = new MainActivity();
    Globals globals;
    /**
     * Stays true until OK is pressed. onDismiss reads it to decide whether to send beforeEditText
     * back, so clearing it is what keeps a confirmed value from being overwritten by the original
     * text.
     */
    boolean DoDismiss = true;
    /**
     * Code passed unchanged as the first Dialog_IME_callback argument when OK is pressed; key
     * presses always pass 0 instead. It is 0 when there are no arguments or saved state.
     */
    int AfterTasks;
    /**
     * Text the caller had before the dialog opened, read from the arguments. On first creation it
     * seeds NowText. onDismiss reports it back when the dialog closes without OK.
     */
    String beforeEditText;
    /**
     * Current keyboard text, re-read from the visible TextView after every key press.
     * onSaveInstanceState stores it, so a recreated dialog resumes with what was typed rather than
     * with beforeEditText.
     */
    String NowText;
    /**
     * String read from the arguments and handed back only as the third argument of the OK
     * callback. On a fresh instance with no arguments or saved state it stays null.
     */
    String argument;
    /**
     * Holds NUMBER or ALPHABET and chooses both the inflated layout and which set of key handlers
     * is wired. Bundle.getInt returns 0 for a missing key, so arguments that omit this key select
     * NUMBER, while having no bundle at all selects ALPHABET.
     */
    int whichKeyboard;
    static final int NUMBER = 0;
    static final int ALPHABET = 1;
    /**
     * Read from the arguments or saved state and written back on save like the other fields; it
     * defaults to false.
     */
    boolean runImmediately;

    @Override
    public void onResume() {
        // タブレットカスタマイズ＜水平方向に全画面表示＞
        super.onResume();
        // Runs after super.onResume, once the dialog window exists. It stretches the window to the
        // full screen width while the height still follows the keyboard content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves every field that onCreateDialog reads back, under the same key names, so the
        // dialog rebuilds with the same keyboard, code, argument and text.
        Log.d("Lifecycle", "onSaveInstanceState()");

        // data の内容を outState に保存

        outState.putString("beforeEditText", beforeEditText);
        // NowText has its own key because the restore branch in onCreateDialog reads the starting
        // text from it. First creation takes the starting text from beforeEditText instead, so
        // renaming either key breaks one of the two paths.
        outState.putString("NowText", NowText);
        outState.putInt("whichKeyboard", whichKeyboard);
        outState.putInt("AfterTasks", AfterTasks);
        outState.putString("argument", argument);
        outState.putBoolean("runImmediately", runImmediately);
    }

    /**
     * Runs for every dismissal, including after OK and Cancel. When OK has not cleared DoDismiss,
     * it sends the original beforeEditText with code 0, undoing the live key-press updates the
     * activity already received. For example, opening on "AB", typing "C" and cancelling first
     * reports "ABC" and then "AB".
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity() returns null once the fragment is detached, so both host calls below are
        // guarded.
        MainActivity activity = (MainActivity) getActivity();
        if (DoDismiss && activity != null) {
            activity.Dialog_IME_callback(0, this.beforeEditText);
        }
        if (activity != null) {
            // Cleared on every dismissal regardless of DoDismiss, so the activity sees the dialog
            // as closed whether or not OK was pressed.
            activity.DigIMECreated = false;
        }
    }

    /**
     * A no-argument hook that a caller can register through setCallbacks.
     */
    public interface MyClassCallbacks {
        void callbackMethod();
    }

    /**
     * Holds the object passed to setCallbacks; it is null until that call.
     */
    private MyClassCallbacks _myClassCallbacks;

    public void setCallbacks(MyClassCallbacks _callbackObject) {
        _myClassCallbacks = _callbackObject;
    }


    /**
     * Builds the AlertDialog in four steps: resolve the state, inflate the chosen layout, attach
     * the key handlers, then add the OK and Cancel buttons. The handlers capture activity and the
     * display TextViews as final locals, so each one edits the views of this particular creation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws ClassCastException here unless the app's Application class is Globals.
        globals = (Globals) getActivity().getApplication();
        // おまじない
        getActivity().getApplicationContext();

        // Saved state wins over the arguments. After recreation the text resumes from NowText, the
        // last typed value, rather than from the original beforeEditText.
        if (savedInstanceState != null) {// 構成変更などで再生成された場合
            NowText = savedInstanceState.getString("NowText");
        } else  if (getArguments() != null) {
            // Reusing the parameter for the arguments bundle lets the block below read
            // whichKeyboard and the other fields with the same code for either source. On first
            // creation the keyboard starts out showing beforeEditText.
            savedInstanceState = getArguments();
            NowText = savedInstanceState.getString("beforeEditText");
        } else {
            savedInstanceState = null;
        }

        // A key missing from the chosen bundle reads as 0, false or null. For example, an
        // arguments bundle without AfterTasks yields 0, the same as the default branch.
        if (savedInstanceState != null) {
            whichKeyboard = savedInstanceState.getInt("whichKeyboard");
            AfterTasks = savedInstanceState.getInt("AfterTasks");
            argument = savedInstanceState.getString("argument");
            beforeEditText = savedInstanceState.getString("beforeEditText");
            runImmediately = savedInstanceState.getBoolean("runImmediately");
        } else {
            // With no bundle the dialog opens the letter keyboard with code 0 and an empty
            // original text. NowText and argument keep their field values, which are null on a new
            // instance.
            whichKeyboard = ALPHABET;
            AfterTasks = 0;
            beforeEditText = "";
            runImmediately = false;
        }

        // viewインスタンス生成
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //カスタムダイアログのレイアウトを設定
        View view;
        // Any whichKeyboard value other than ALPHABET inflates the number layout. The view is
        // inflated without a parent because setView below makes it the dialog's content.
        if (whichKeyboard == ALPHABET) {
            view = inflater.inflate(R.layout.dialog_ime_alphabet, null, false);
        } else {
            view = inflater.inflate(R.layout.dialog_ime_number, null, false);
        }

        // Applies the dialog theme by wrapping the activity context, and the builder takes its
        // styling from that wrapper.
        ContextThemeWrapper dialog_theme = new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog_theme);
        builder.setView(view);

        final EditText text = (EditText) view.findViewById(R.id.user_activation_key_edittext);
        final MainActivity activity = (MainActivity) getActivity();
        // findViewById returns null for an id the inflated layout lacks. The OK handler
        // null-checks both display views, while the key handlers only touch the one for the active
        // keyboard.
        final TextView input_number_textview = (TextView) view.findViewById(R.id.input_number_textview);
        final TextView input_alphabet_textview = (TextView) view.findViewById(R.id.input_alphabet_textview);

        // Letter keyboard: digits and letters are appended without any checks, so any mix such as
        // "A1B2" is possible. Every press reports the new text at once.
        if(whichKeyboard == ALPHABET) {
            // Shows the resolved starting text: the last typed text after recreation, otherwise
            // beforeEditText.
            input_alphabet_textview.setText(NowText);
            // 【キーボードボタン】
            final Button button_clear = (Button) view.findViewById(R.id.button_clear);
            final Button button1 = (Button) view.findViewById(R.id.button1);
            final Button button2 = (Button) view.findViewById(R.id.button2);
            final Button button3 = (Button) view.findViewById(R.id.button3);
            final Button button4 = (Button) view.findViewById(R.id.button4);
            final Button button5 = (Button) view.findViewById(R.id.button5);
            final Button button6 = (Button) view.findViewById(R.id.button6);
            final Button button7 = (Button) view.findViewById(R.id.button7);
            final Button button8 = (Button) view.findViewById(R.id.button8);
            final Button button9 = (Button) view.findViewById(R.id.button9);
            final Button button0 = (Button) view.findViewById(R.id.button0);

            final Button buttonQ = (Button) view.findViewById(R.id.buttonQ);
            final Button buttonW = (Button) view.findViewById(R.id.buttonW);
            final Button buttonE = (Button) view.findViewById(R.id.buttonE);
            final Button buttonR = (Button) view.findViewById(R.id.buttonR);
            final Button buttonT = (Button) view.findViewById(R.id.buttonT);
            final Button buttonY = (Button) view.findViewById(R.id.buttonY);
            final Button buttonU = (Button) view.findViewById(R.id.buttonU);
            final Button buttonI = (Button) view.findViewById(R.id.buttonI);
            final Button buttonO = (Button) view.findViewById(R.id.buttonO);
            final Button buttonP = (Button) view.findViewById(R.id.buttonP);
            final Button buttonA = (Button) view.findViewById(R.id.buttonA);
            final Button buttonS = (Button) view.findViewById(R.id.buttonS);
            final Button buttonD = (Button) view.findViewById(R.id.buttonD);
            final Button buttonF = (Button) view.findViewById(R.id.buttonF);
            final Button buttonG = (Button) view.findViewById(R.id.buttonG);
            final Button buttonH = (Button) view.findViewById(R.id.buttonH);
            final Button buttonJ = (Button) view.findViewById(R.id.buttonJ);
            final Button buttonK = (Button) view.findViewById(R.id.buttonK);
            final Button buttonL = (Button) view.findViewById(R.id.buttonL);
            final Button buttonZ = (Button) view.findViewById(R.id.buttonZ);
            final Button buttonX = (Button) view.findViewById(R.id.buttonX);
            final Button buttonC = (Button) view.findViewById(R.id.buttonC);
            final Button buttonV = (Button) view.findViewById(R.id.buttonV);
            final Button buttonB = (Button) view.findViewById(R.id.buttonB);
            final Button buttonN = (Button) view.findViewById(R.id.buttonN);
            final Button buttonM = (Button) view.findViewById(R.id.buttonM);
            final Button button_back = (Button) view.findViewById(R.id.button_back);

            // Each button is looked up by id in the letter layout. A missing id would make its
            // setOnClickListener call throw before the dialog is built.
            button_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear empties the display and still reports, so the host receives an empty
                    // string with code 0.
                    input_alphabet_textview.setText("");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the displayed text, appends the key's character and writes it back.
                    // NowText is then re-read from the view so it always equals what is shown;
                    // pressing 1 on "AB" displays and reports "AB1".
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "1");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "2");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "3");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "4");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "5");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "6");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "7");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "8");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "9");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here 0 is appended like any other character. Unlike the number pad, this
                    // keyboard has no leading-zero handling, so "0" becomes "00".
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "0");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            // The letter keys run in keyboard row order: Q to P, A to L, then Z to M. Each appends
            // its uppercase letter with the same read, append and report sequence as the digit
            // keys.
            buttonQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "Q");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "W");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "E");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "R");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "T");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "Y");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "U");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "I");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "O");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "P");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "A");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "S");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "D");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "F");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "G");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "H");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "J");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "K");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "L");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "Z");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "X");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "C");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "V");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "B");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "N");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            buttonM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_alphabet_textview.setText(input_alphabet_textview.getText().toString() + "M");
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backspace drops the last character when there is one, so "AB1" becomes "AB".
                    // On empty text it changes nothing but still reports, and the host receives ""
                    // again.
                    int length = input_alphabet_textview.getText().toString().length();
                    if (length > 0) {
                        input_alphabet_textview.setText(input_alphabet_textview.getText().toString().substring(0, length - 1));
                    }
                    NowText = input_alphabet_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });




        } else { // NUMBER
            // Number pad: the digit, minus and dot handlers below keep the text in a signed
            // decimal shape. A lone "0" acts as a placeholder that the next digit replaces.
            input_number_textview.setText(NowText);
            // 【キーボードボタン】
            final Button button1 = (Button) view.findViewById(R.id.button1);
            final Button button2 = (Button) view.findViewById(R.id.button2);
            final Button button3 = (Button) view.findViewById(R.id.button3);
            final Button button4 = (Button) view.findViewById(R.id.button4);
            final Button button5 = (Button) view.findViewById(R.id.button5);
            final Button button6 = (Button) view.findViewById(R.id.button6);
            final Button button7 = (Button) view.findViewById(R.id.button7);
            final Button button8 = (Button) view.findViewById(R.id.button8);
            final Button button9 = (Button) view.findViewById(R.id.button9);
            final Button button0 = (Button) view.findViewById(R.id.button0);
            final Button button_back = (Button) view.findViewById(R.id.button_back);
            final Button button_minus = (Button) view.findViewById(R.id.button_minus);
            final Button button_dot = (Button) view.findViewById(R.id.button_dot);

            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After one character is deleted, any result that no longer holds a number is
                    // reset to "0". For example, "-5" becomes "-" and then "0", "-0" becomes "0",
                    // and deleting the only digit of "7" gives "" and then "0". The checks look at
                    // the already shortened text.
                    int length = input_number_textview.getText().toString().length();
                    if (length > 0) {
                        input_number_textview.setText(input_number_textview.getText().toString().substring(0, length - 1));
                    }
                    if (input_number_textview.getText().toString().equals("-0")) {
                        input_number_textview.setText("0");
                    }
                    if (input_number_textview.getText().toString().equals("-")) {
                        input_number_textview.setText("0");
                    }
                    if (input_number_textview.getText().toString().equals("")) {
                        input_number_textview.setText("0");
                    }

                    // Re-read after normalising, so NowText and the host both receive the
                    // corrected text, for example "0" rather than "-".
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A display of exactly "0" is cleared before appending, so pressing 1 on "0"
                    // gives "1", not "01". Any other text, including "0.", just gets the digit
                    // appended, as in "0." to "0.1".
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "1");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "2");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "3");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "4");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "5");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "6");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "7");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "8");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "9");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule keeps a lone zero from growing: "0" is cleared and then "0" is
                    // appended, leaving "0", while "10" becomes "100".
                    if (input_number_textview.getText().toString().equals("0")) {
                        input_number_textview.setText("");
                    }
                    input_number_textview.setText(input_number_textview.getText().toString() + "0");
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            // Minus toggles a sign at the front of the whole text, so "12" becomes "-12" and back
            // to "12", and "3.5" becomes "-3.5".
            button_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Measured before the sign is removed, so substring(1, length) keeps
                    // everything after the leading minus.
                    int length = input_number_textview.getText().toString().length();
                    //　数値が０の場合は後続処理を行わない
                    if (input_number_textview.getText().toString().equals("0")) {
                        // Exactly "0" stays unsigned, so this key never produces "-0". An empty
                        // display is not caught here and becomes "-".
                        return;
                    }
                    // マイナスの場合はマイナスを消し、それ以外はマイナスをつける
                    if (input_number_textview.getText().toString().startsWith("-")) {
                        input_number_textview.setText(input_number_textview.getText().toString().substring(1, length));
                    } else {
                        input_number_textview.setText("-" + input_number_textview.getText().toString());
                    }
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });

            button_dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_number_textview.getText().toString().length();
                    // 小数点がまだ無い場合のみ追加する
                    if (!input_number_textview.getText().toString().matches(".*\\..*")) {
                        input_number_textview.setText(input_number_textview.getText().toString() + ".");
                    }
                    NowText = input_number_textview.getText().toString();
                    activity.Dialog_IME_callback(0, NowText);
                }
            });







        }

        // Reads the final text from the active keyboard's view rather than from NowText, falling
        // back to "" if that view is missing. It reports the text with AfterTasks and argument, so
        // the host can tell a confirmed value from a key press.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userInput = "";
                if (whichKeyboard == ALPHABET) {
                    if (input_alphabet_textview != null) {
                        userInput = input_alphabet_textview.getText().toString();
                    }
                }
                // The two checks exclude each other. A whichKeyboard value other than NUMBER or
                // ALPHABET shows the number layout but leaves userInput empty here.
                if (whichKeyboard == NUMBER) {
                    if (input_number_textview != null) {
                        userInput = input_number_textview.getText().toString();
                    }
                }

                activity.Dialog_IME_callback(AfterTasks, userInput, argument);
                // Cleared after the callback. The AlertDialog dismisses itself once this handler
                // returns, and onDismiss then skips sending beforeEditText, which would otherwise
                // replace the value just confirmed.
                DoDismiss = false;
            }
        });
        // Cancel does nothing itself. The AlertDialog closes, and onDismiss finds DoDismiss still
        // true and sends beforeEditText back with code 0.
        builder.setNeutralButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Returns the dialog without showing it. The DialogFragment shows it, and onResume then
        // widens its window.
        return builder.create();
    }


}
