package com.velvozo;

/**
 * MainActivity's direct superclass. The shared helpers live in InitActivity.
 */
public class LoaderActivity extends InitActivity {
}
