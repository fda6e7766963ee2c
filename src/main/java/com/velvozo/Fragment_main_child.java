/*
 * Builds the app's main menu as a list of cards and shows it in a card recycler view found in the
 * activity's layout. The list is rebuilt in onStart, so it is recreated each time the fragment
 * becomes visible. Three of the cards open another fragment in R.id.container and add that change
 * to the back stack. The Globals application object holds the shared state: onStart sets
 * Fragment_main and ROTATIONTrue, and onStop clears Fragment_main. The inner card classes supply
 * layouts and fill their views when the library calls setupInnerViewElements.
 */
package com.velvozo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quinny898.library.persistentsearch.SearchBox;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardExpand;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.CardThumbnail;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;
import it.gmariotti.cardslib.library.recyclerview.internal.CardArrayRecyclerViewAdapter;
import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class Fragment_main_child extends Fragment {
    /**
     * Application-wide state object, assigned in onCreateView and read or written in onStart and
     * onStop; it is null until onCreateView has run.
     */
    Globals globals;
    View rootView;
    MainActivity main = new MainActivity ();
    private BluetoothAdapter mBluetoothAdapter = null;
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    Toolbar mToolbar;
    private CoordinatorLayout mLayout;
    private SearchBox search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the app's Application class to be Globals; with any other class this
        // throws ClassCastException.
        globals = ((Globals) getActivity().getApplication());
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main_child, container, false);

        return rootView;
    }

    @Override
    public  void onStop()
    {
        super.onStop();

    // Clears the flag that onStart sets, so code reading Fragment_main sees this menu as no longer
    // on screen.
    globals.Fragment_main = false;}
    @Override
    public void onStart() {
        super.onStart();



        // A fresh list on every start, so cards from an earlier visit are never reused or
        // duplicated.
        ArrayList<Card> cards = new ArrayList<Card>();

//Init a simple card
        //Create a Card
        CustomCard card = new CustomCard (getContext(), "ピッキング");
        // The thumbnail resource must be set before init(), because init reads resourceIdThumbnail
        // once to build the thumbnail; left at -1 it falls back to R.drawable.main1.
        card.resourceIdThumbnail = R.drawable.main1;
        card.init();



        card.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                FragmentManager fManager = getFragmentManager();
                FragmentTransaction transaction = fManager.beginTransaction();
                Fragment fragment = new Fragment_pick();
                // replace removes whatever fragment is in R.id.container, and addToBackStack lets
                // the Back button return to this menu.
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Cards appear in the order they are added to this list.
        cards.add(card);



        CustomCard card1 = new CustomCard (getContext(), "ピッキング");
        int randomNumber = 1;
        CardThumbnail thumbnail = new CardThumbnail(getContext());

        card1.resourceIdThumbnail = R.drawable.main1;
        card1.init();
//set Expand
        CardExpand expand = new CardExpandInsideSquare(getActivity(), randomNumber);

        card1.addCardExpand(expand);
        // Sets the initial state so the expand area is open when the card is first drawn.
        card1.setExpanded(true);

        // Makes the whole card the tap target for expand and collapse, with no highlight on touch.
        card1.setViewToClickToExpand(ViewToClickToExpand.builder()
                .highlightView(false)
                .setupCardElement(ViewToClickToExpand.CardElementUI.CARD));


        card1.setOnExpandAnimatorEndListener(new Card.OnExpandAnimatorEndListener() {
            @Override
            public void onExpandEnd(Card card) {
                // Runs after the expand animation ends; the toast reads the card's title.
                Toast.makeText(getActivity(), "Expand "+card.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        card1.setOnCollapseAnimatorEndListener(new Card.OnCollapseAnimatorEndListener() {
            @Override
            public void onCollapseEnd(Card card) {
                Toast.makeText(getActivity(), "Collpase "+card.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        CustomCard card2 = new CustomCard (getContext(), "患者情報");

        card2.resourceIdThumbnail = R.drawable.voice_women;
        card2.init();


        // Opens the patient fragment the same way as the first card: replace the container, then
        // push onto the back stack.
        card2.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                FragmentManager fManager = getFragmentManager();
                FragmentTransaction transaction = fManager.beginTransaction();
                Fragment fragment = new Fragment_patient_main();
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cards.add(card2);


        CustomCard card3 = new CustomCard (getContext(), "在庫管理");
        card3.resourceIdThumbnail = R.drawable.main1;
        card3.init();

        // Opens the stock fragment with the same replace-and-back-stack steps.
        card3.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                FragmentManager fManager = getFragmentManager();
                FragmentTransaction transaction = fManager.beginTransaction();
                Fragment fragment = new Fragment_stock_main();
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        cards.add(card3);


        CustomCard card4 = new CustomCard (getContext(), "患者情報2");
        // This card gets a header with an expand button instead of a thumbnail, because init() is
        // not called for it.
        CardHeader cardHeader = new CardHeader(getActivity());
        cardHeader.setButtonExpandVisible(true);
        card4.addCardHeader(cardHeader);
        card4.addCardExpand(new CardExpandInsideSquare(getActivity(), 1));

        card4.setOnExpandAnimatorEndListener(new Card.OnExpandAnimatorEndListener() {
            @Override
            public void onExpandEnd(Card card) {
                // Reads the title from the card header, so it depends on the header added above.
                Toast.makeText(getActivity(), "Expand "+card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        card4.setOnCollapseAnimatorEndListener(new Card.OnCollapseAnimatorEndListener() {
            @Override
            public void onCollapseEnd(Card card) {
                Toast.makeText(getActivity(), "Collpase "+card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
            }
        });
        card4.isExpanded();
        cards.add(card4);

        Card card5 = new CustomCard (getContext(), "ピッキング");
        CardExpand expand1 = new CardExpand(getActivity(),1);
        expand1.setTitle("");
        card5.addCardExpand(expand1);


        // The adapter wraps the same list, so cards must be fully set up before this point.
        CardArrayRecyclerViewAdapter mCardArrayAdapter = new CardArrayRecyclerViewAdapter(getActivity(), cards);

        // Looks the view up in the activity's hierarchy rather than rootView, so the activity's
        // layout must contain carddemo_list_gplaycard.
        CardRecyclerView mRecyclerView = (CardRecyclerView) getActivity().findViewById(R.id.carddemo_list_gplaycard);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

if (mRecyclerView != null) {
mRecyclerView.setAdapter(mCardArrayAdapter);
        }



            CardArrayAdapter mCardArrayAdapter1 = new CardArrayAdapter(getActivity(),cards);




            boolean native_expand_enabled = true;
            try {
                // Reads the boolean key "rotate" from the private "user_data" preferences, with
                // globals.回転を許可するDefault as the fallback when the key is absent; if anything
                // throws, the value stays true.
                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                native_expand_enabled = pref.getBoolean("rotate", globals.回転を許可するDefault);

            } catch (Exception ex) {
            }
            // Sets the shared rotation flag on Globals.
            globals.ROTATIONTrue = true;

        // Set last, after the list is built; onStop clears it again.
        globals.Fragment_main = true;

    }


    @Override
    public void onResume(){
        super.onResume();





    }




    /**
     * Builds a card with a titled header, an expand button and a CustomExpandCard body. For
     * example, randomNumber 7 makes the card start expanded, because only 2, 7 and 9 do so, and
     * the odd count makes its body show "aaa".
     */
    private Card init_standard_header_with_expandcollapse_button_custom_area(String title,int randomNumber) {
        Card Lcard = new Card(getActivity());

//default header
        CardHeader cardHeader = new CardHeader(getActivity()); //header
        cardHeader.setTitle(title);
        cardHeader.setButtonExpandVisible(true);

        Lcard.addCardHeader(cardHeader);


        CardExpand expand = new CustomExpandCard(getActivity(),randomNumber);
        Lcard.addCardExpand(expand);
        if (randomNumber == 2 || randomNumber == 7 || randomNumber == 9) Lcard.setExpanded(true);

        // Lets the user remove the card with a swipe when it is shown in a list that supports
        // swiping.
        Lcard.setSwipeable(true);

        Lcard.setOnExpandAnimatorEndListener(new Card.OnExpandAnimatorEndListener() {
            @Override
            public void onExpandEnd(Card card) {
                Toast.makeText(getActivity(), "Expand "+card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        Lcard.setOnCollapseAnimatorEndListener(new Card.OnCollapseAnimatorEndListener() {
            @Override
            public void onCollapseEnd(Card card) {
                Toast.makeText(getActivity(), "Collpase "+card.getCardHeader().getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        return Lcard;
    }



    /**
     * Card with a fixed inner layout. The title passed in is kept in Title and written into the
     * title view each time the library binds the card.
     */
    public class CustomCard extends Card {
        protected String Title;
        public CustomCard(Context context, String Strtitle) {
            // Delegates to the layout constructor first; Title is then stored and used later, when
            // the card's views are bound.
            this(context, R.layout.carddemo_example_inner_content);
            Title = Strtitle;
        }
        public CustomCard(Context context, int innerLayout) {
            super(context, innerLayout);
        }
        private void init(){
//Set resource for Thumbnail
            GplayGridThumb thumb = new GplayGridThumb(getContext());
            // -1 is the "not set" marker; any other value is used as the drawable id.
            if (resourceIdThumbnail > -1)
                thumb.setDrawableResource(resourceIdThumbnail);
            else
                thumb.setDrawableResource(R.drawable.main1);

//Add thumbnail to a card
            addCardThumbnail(thumb);
        }
        /**
         * Thumbnail drawable id. The default -1 selects R.drawable.main1 in init().
         */
        protected int resourceIdThumbnail = -1;
        protected TextView mTitle;
        protected TextView mSecondaryTitle;
        protected RatingBar mRatingBar;
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
//Retrieve TextViews
            mTitle = (TextView) parent.findViewById(R.id.card_main_inner_simple_title);
            // The lookup goes through parent, so a layout without card_main_inner_simple_title
            // leaves the title unset instead of failing.
            if (mTitle != null)
                mTitle.setText(Title);
            if (mSecondaryTitle != null)
                mSecondaryTitle.setText("");
        }
        /**
         * Thumbnail that leaves the inner-view hook empty, so the thumbnail view gets no extra
         * setup.
         */
        class GplayGridThumb extends CardThumbnail {
            public GplayGridThumb(Context context) {
                super(context);
            }
            @Override
            public void setupInnerViewElements(ViewGroup parent, View viewImage) {
            }
        }
    }

    /**
     * Expand area that shows the stored number as text on a blue background, plus a fixed detail
     * label.
     */
    class CardExpandInsideSquare extends CardExpand {
        int randomNumber;
        public CardExpandInsideSquare(Context context,int urandomNumber) {
            super(context, R.layout.carddemo_extras_list_card_expandinside_expand_square_inner);
            randomNumber = urandomNumber;
        }
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
//Retrieve textview
            TextView mTitleTextView1 = (TextView) view.findViewById(R.id.carddemo_inside_text);
            TextView mTitleTextView2 = (TextView) view.findViewById(R.id.carddemo_inside_image_title1);
            // The text is built as "" plus the number, so 3 becomes "3".
            if (mTitleTextView1 != null)
                mTitleTextView1.setText("" + randomNumber);
            // The cast assumes the text view's background is a GradientDrawable (a shape
            // drawable); a different drawable type throws ClassCastException here.
            GradientDrawable gradientDrawable = (GradientDrawable)mTitleTextView1.getBackground();
            if (gradientDrawable != null) gradientDrawable.setColor(getResources().getColor(R.color.blue));

            if (mTitleTextView2 != null)
                mTitleTextView2.setText("" +"Detail............");



        }
    }




    /**
     * Expand area whose first line depends on whether count is even, for example 4 shows "aa" and
     * 5 shows "aaa"; the second line is always "ada".
     */
    public class CustomExpandCard extends CardExpand {
        public CustomExpandCard(Context context) {
            // Leaves count at 0, which is even, so this constructor yields "aa".
            super(context, R.layout.carddemo_example_native_inner_expand);
        }
        int count;
        public CustomExpandCard(Context context,int countIn) {
            super(context, R.layout.carddemo_example_native_inner_expand);
            count = countIn;
        }
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            TextView mTitleTextView;
            TextView mTitleTextView2;

            // Returns early when no view is given, so nothing is looked up on null.
            if (view == null) return;
//Retrieve inner view elements
            mTitleTextView = (TextView) view.findViewById(R.id.carddemo_expand_text1);
            mTitleTextView2 = (TextView) view.findViewById(R.id.carddemo_expand_text2);
            if (mTitleTextView != null) {
                if (count % 2 == 0) mTitleTextView.setText("aa");
                else mTitleTextView.setText("aaa");


            }
            if (mTitleTextView2 != null) mTitleTextView2.setText("ada");
        }
    }





    /**
     * Card whose title, secondary title and rating are fixed values, filled in when the library
     * binds its inner layout.
     */
    public class CustomCard2 extends Card {
        public CustomCard2(Context context) {
            this(context, R.layout.carddemo_mycard_inner_content);
        }
        public CustomCard2(Context context, int innerLayout) {
            super(context, innerLayout);
            init();
        }
        private void init(){
        }
        protected TextView mTitle;
        protected TextView mSecondaryTitle;
        protected RatingBar mRatingBar;
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
//Retrieve TextViews
            mTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_title);
            mSecondaryTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_secondaryTitle);
            mRatingBar = (RatingBar) parent.findViewById(R.id.carddemo_myapps_main_inner_ratingBar);
            if (mTitle != null)
                mTitle.setText("aa");
            if (mSecondaryTitle != null)
                mSecondaryTitle.setText("bbb");
            if (mRatingBar != null) {
                // Sets five stars with half-star steps before the rating is applied.
                mRatingBar.setNumStars(5);
                mRatingBar.setMax(5);
                mRatingBar.setStepSize(0.5f);
                mRatingBar.setRating(4.7f);
            }
        }



    }}
