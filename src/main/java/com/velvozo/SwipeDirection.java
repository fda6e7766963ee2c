package com.velvozo;

/**
 * The swipes a CustomViewPager lets through. Dialog_shohou_image picks one from the page it is on:
 * right lets the pager move on to the page on the right, left back to the page on the left.
 */
public enum SwipeDirection {
    none, right, left, all
}
