/*
 * Stand-in for the materialshowcaseview library's MaterialShowcaseView (uk.co.deanwild, served by
 * no registry): a plain FrameLayout; the app only subclasses it (MaterialShowcaseViewCustom).
 */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialShowcaseView extends FrameLayout {

    public MaterialShowcaseView(Context context) {
        super(context);
    }

    public MaterialShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
