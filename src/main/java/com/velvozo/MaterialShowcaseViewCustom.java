/*
 * Subclasses the library's MaterialShowcaseView, adding only a constructor that passes the context
 * to it.
 */
package com.velvozo;

import android.content.Context;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MaterialShowcaseViewCustom extends MaterialShowcaseView {

	public MaterialShowcaseViewCustom(Context context) {
		super(context);
	}
	
}
